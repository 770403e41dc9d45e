package com.valletro.aphrodite.ui.audiotrackcenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.RelationC2S
import com.aphrodite.model.pb.Voice
import com.google.protobuf.GeneratedMessage
import com.google.protobuf.Parser
import com.valletro.aphrodite.common.base.rxjava.NetObservable
import com.valletro.aphrodite.common.base.rxjava.RxUtil
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import io.reactivex.disposables.CompositeDisposable

/**
 * The audio-track centre's server calls: the square and following feeds, a track's detail and
 * comments, like and follow. A like or follow remembers the list position it was made from, so
 * the answer can update that row.
 */
class AudioTrackCenterViewModel : BaseViewModel() {

    /**
     * Made on first use. The getters below return this same instance typed as read-only LiveData,
     * so only this model posts results.
     */
    private val trackListResult by lazy(TrackListResultLiveDataFactory.instance)
    private val followListResult by lazy(FollowListResultLiveDataFactory.instance)
    private val likeResult by lazy(LikeResultLiveDataFactory.instance)
    private val followResult by lazy(DataResultLiveDataFactory.instance)
    private val detailResult by lazy(TrackDetailLiveDataFactory.instance)
    /** Set when a track was changed here (liked or unliked). */
    private val trackChanged by lazy(CountLiveDataFactory.instance)
    /** Set by the VOICE_TRACK_PUBLISH push: a followed user has a new track. */
    val newTrackState by lazy(StatusLiveDataFactory.instance)
    /**
     * Maps a track id to the list position of its latest like. Liking the same track again
     * overwrites the stored position.
     */
    private val likeCache by lazy(StringKeyMapFactory.instance)
    private val commentListResult = MutableLiveData<DataResult<Voice.GetVoiceTrackCommentListRsp>>()
    private val addCommentResult = MutableLiveData<DataResult<Voice.AddVoiceTrackCommentRsp>>()

    /** Forgets the positions of earlier likes. */
    fun init() {
        // Stored positions belong to the list they were taken from. After clearing, likeCacheOf
        // answers -1 for every track until the next like.
        likeCache.clear()
    }

    fun getTrackListResult(): LiveData<DataResult<Voice.GetVoiceTrackListRspV2>> = trackListResult
    fun getFollowListResult(): LiveData<DataResult<Voice.GetVoiceTrackFollowListRsp>> = followListResult
    fun getLikeResult(): LiveData<DataResult<Voice.LikeVoiceTrackRsp>> = likeResult
    fun getFollowResult(): LiveData<DataResult<Long>> = followResult
    fun getDetailResult(): LiveData<DataResult<Voice.GetVoiceTrackDetailRsp>> = detailResult
    fun getTrackChanged(): LiveData<Boolean> = trackChanged
    fun getCommentListResult(): LiveData<DataResult<Voice.GetVoiceTrackCommentListRsp>> = commentListResult
    fun getAddCommentResult(): LiveData<DataResult<Voice.AddVoiceTrackCommentRsp>> = addCommentResult

    /** The square: everyone's tracks (or a topic's), newest first, from the offset cursor. */
    fun loadSquare(cursor: Long, pageSize: Int, topicId: Long = 0) {
        val req = Voice.GetVoiceTrackListReqV2.newBuilder()
            .setUid(UserManager.getInstance().currentUserId).setCursor(cursor).setPageSize(pageSize).setTopicId(topicId).build()
        // cursor and pageSize go to the server unchanged. topicId defaults to 0, which is the call
        // used for the whole square.
        sendRequest(req, CMD_TRACK_LIST, Voice.GetVoiceTrackListRspV2.parser(), { it.retCode }, trackListResult, disposables)
    }

    /** The tracks of the users the signed-in user follows. */
    fun loadFollowing(cursor: Long, pageSize: Int) {
        val req = Voice.GetVoiceTrackFollowListReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId).setCursor(cursor).setPageSize(pageSize).build()
        sendRequest(req, CMD_FOLLOW_LIST, Voice.GetVoiceTrackFollowListRsp.parser(), { it.retCode }, followListResult, disposables)
    }

    fun loadDetail(trackId: String?) {
        val req = Voice.GetVoiceTrackDetailReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId).setTrackId(trackId ?: "").build()
        sendRequest(req, CMD_TRACK_DETAIL, Voice.GetVoiceTrackDetailRsp.parser(), { it.retCode }, detailResult, disposables)
    }

    /** type 0 likes, 1 takes the like back; position is the row the like was made from. */
    fun like(trackId: String?, type: Int, position: Int) {
        // Without an id there is nothing to like or to key a position by, so no request is sent
        // and no position is stored.
        trackId ?: return
        // Stored before the request so the position is ready when the answer arrives. It stays
        // stored even if the like fails.
        likeCache[trackId] = position
        val req = Voice.LikeVoiceTrackReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId).setTrackId(trackId).setType(type).build()
        sendRequest(req, CMD_LIKE, Voice.LikeVoiceTrackRsp.parser(), { it.retCode }, likeResult, disposables)
    }

    /** The row position the last like of the track was made from, or -1. */
    fun likeCacheOf(trackId: String?): Int = likeCache[trackId ?: ""] ?: -1

    /** Follows uid; the answer carries uid. sourceType is the page the follow came from. */
    fun follow(uid: Long, position: Int, sourceType: Int) {
        val req = RelationC2S.FollowReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId).setTargetUid(uid).setFollowSourceType(sourceType).build()
        // Not sendRequest: the success result carries uid instead of the response, so an observer
        // of followResult can tell which user was followed.
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, CMD_FOLLOW, RelationC2S.FollowRsp.parser()),
            object : SimpleNetObserver<RelationC2S.FollowRsp>(disposables) {
                override fun onSuccess(t: RelationC2S.FollowRsp) {
                    followResult.value = DataResult.success(uid)
                }

                override fun handleFailure(code: Int, msg: String?) {
                    followResult.value = DataResult.errorWithCode(code, msg)
                }

                override fun handleException(e: Throwable) {
                    followResult.value = DataResult.error(e.message)
                }

                override fun extractCode(t: RelationC2S.FollowRsp): Int = t.retCode
            })
    }

    fun markTrackChanged(trackId: String?) {
        // Posts true for any track id and false for null. The id itself is not kept.
        trackChanged.value = trackId != null
    }

    fun loadComments(trackId: String?) {
        val req = Voice.GetVoiceTrackCommentListReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId).setTrackId(trackId ?: "").build()
        sendRequest(req, CMD_COMMENTS, Voice.GetVoiceTrackCommentListRsp.parser(), { it.retCode }, commentListResult, disposables)
    }

    fun addComment(trackId: String?, content: String) {
        val req = Voice.AddVoiceTrackCommentReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId).setTrackId(trackId ?: "").setContent(content).build()
        sendRequest(req, CMD_ADD_COMMENT, Voice.AddVoiceTrackCommentRsp.parser(), { it.retCode }, addCommentResult, disposables)
    }

    companion object {
        const val CMD_TRACK_LIST = "aphrodite.voice.getvoicetracklist"
        const val CMD_FOLLOW_LIST = "aphrodite.voice.getvoicetrackfollowlist"
        const val CMD_TRACK_DETAIL = "aphrodite.voice.getvoicetrackdetail"
        const val CMD_LIKE = "aphrodite.voice.likevoicetrack"
        const val CMD_COMMENTS = "aphrodite.voice.getvoicetrackcomments"
        const val CMD_ADD_COMMENT = "aphrodite.voice.addvoicetrackcomment"
        const val CMD_FOLLOW = "aphrodite.relation.follow"
    }
}

/**
 * Sends req and puts the parsed answer on result: a success when its retCode is 0, else an error
 * with the code and the server's text.
 */
internal fun <T> sendRequest(
    req: GeneratedMessage, command: String, parser: Parser<T>, retCode: (T) -> Int,
    result: MutableLiveData<DataResult<T>>, disposables: CompositeDisposable
) {
    // The response types share no interface, so each caller passes a lambda to read retCode, which
    // extractCode hands to the observer. Every outcome sets result.value, so these callbacks must
    // run on the main thread, as LiveData.setValue requires.
    RxUtil.subscribeWith(NetObservable.requestAndParse(req, command, parser), object : SimpleNetObserver<T>(disposables) {
        override fun onSuccess(t: T) {
            result.value = DataResult.success(t)
        }

        override fun handleFailure(code: Int, msg: String?) {
            result.value = DataResult.errorWithCode(code, msg)
        }

        override fun handleException(e: Throwable) {
            result.value = DataResult.error(e.message)
        }

        override fun extractCode(t: T): Int = retCode(t)
    })
}
