/*
 * Loads a user's profile and business info for the profile pages and holds LiveData for their play
 * events. loadUserInfo may post the signed-in user's local copy at once to userLiveData. It always
 * sends a user-info request, and the reply is mapped through toUser into userResult. Requests go
 * through sendRequest with a reader of retCode, the target LiveData and the view model's
 * disposables.
 */
package com.valletro.aphrodite.account.user.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Account
import com.aphrodite.model.pb.Setting
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.data.model.User
import com.valletro.aphrodite.common.utils.DateUtils
import com.valletro.aphrodite.ui.audiotrackcenter.sendRequest
import io.reactivex.disposables.CompositeDisposable

/**
 * A user's profile as its pages show it: the user (the signed-in user at once from the local
 * account, anyone from the server) and the business info, plus the profile's play events.
 */
class UserViewModel : BaseViewModel() {
    private val userLiveData = MutableLiveData<User>()
    private val userResult = MutableLiveData<DataResult<User>>()
    private val businessInfoResult = MutableLiveData<DataResult<Account.BusinessInfoRsp>>()
    private val audioTrackViewerEvent = MutableLiveData<Boolean>()

    /** True asks the pages to stop their players. */
    val stopPlayEvent = MutableLiveData<Boolean>()

    fun userLiveData(): LiveData<User> = userLiveData
    fun userResult(): LiveData<DataResult<User>> = userResult
    fun businessInfoResult(): LiveData<DataResult<Account.BusinessInfoRsp>> = businessInfoResult
    /**
     * Exposed as MutableLiveData, so callers can set it as well as observe it.
     */
    fun audioTrackViewerEvent(): MutableLiveData<Boolean> = audioTrackViewerEvent

    fun loadUserInfo(uid: Long) {
        if (uid == UserManager.getInstance().currentUserId) {
            // Only for the signed-in user with a local account; userResult still gets the server's
            // answer afterwards.
            UserManager.getInstance().currentUser?.let { userLiveData.value = it }
        }
        val req = com.aphrodite.model.pb.User.GetUserInfoReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId).setTargetUid(uid).build()
        // Each call gets its own answer LiveData and forever observer. The observer converts a
        // success into a User and passes a failure's code and message on unchanged.
        val answer = MutableLiveData<DataResult<com.aphrodite.model.pb.User.GetUserInfoRsp>>()
        sendRequest(req, "aphrodite.user.getuserinfo", com.aphrodite.model.pb.User.GetUserInfoRsp.parser(),
            { it.retCode }, answer, disposables)
        answer.observeForever { result ->
            userResult.value = if (result.isSuccess) DataResult.success(toUser(result.data.userInfo))
            else DataResult.errorWithCode(result.code, result.message)
        }
    }

    fun loadBusinessInfo(uid: Long) {
        val req = Account.BusinessInfoReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId).setTargetUid(uid).build()
        // Writes straight into businessInfoResult with no conversion.
        sendRequest(req, "aphrodite.user.getbusinessinfo", Account.BusinessInfoRsp.parser(),
            { it.retCode }, businessInfoResult, disposables)
    }

    private fun toUser(info: com.aphrodite.model.pb.User.UserInfo): User {
        val user = User()
        user.id = info.uid
        user.nickname = info.nickname
        user.avatar = info.avatar
        user.gender = info.gender
        user.signature = info.signature
        // An empty birthday leaves the field at User's default instead of being parsed.
        if (info.birthday.isNotEmpty()) {
            user.birthday = DateUtils.parseDate(info.birthday)
        }
        return user
    }

    companion object {
        /** Sends whether the user enters rooms unseen; the answer comes on the returned data. */
        @JvmStatic
        fun setRoomInvisible(uid: Long, invisible: Boolean): LiveData<DataResult<Setting.SetRoomInvisibleRsp>> {
            val result = MutableLiveData<DataResult<Setting.SetRoomInvisibleRsp>>()
            val req = Setting.SetRoomInvisibleReq.newBuilder().setUid(uid).setInvisible(invisible).build()
            // Being static, it has no view model's disposables, so it passes a new
            // CompositeDisposable that nothing else holds.
            sendRequest(req, "aphrodite.setting.setroominvisible", Setting.SetRoomInvisibleRsp.parser(),
                { it.retCode }, result, CompositeDisposable())
            return result
        }
    }
}
