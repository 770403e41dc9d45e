/*
 * Keeps the keyword list in a private MutableLiveData and exposes it read-only. loadBqbList asks
 * for the current user's list; a reply with retCode 0 is stored both in GifKeywordCache and in the
 * live data, any other code or an error changes neither.
 */
package com.xiaomi.gamecenter.sdk

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Gif
import com.valletro.aphrodite.common.base.rxjava.NetObservable
import com.valletro.aphrodite.common.base.rxjava.RxUtil
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver
import com.valletro.aphrodite.common.data.manager.UserManager

/** The GIF (BQB) keyword lists of the chat's GIF panel and quick-hello row. */
object BqbRepository {
    private val bqbListData = MutableLiveData<List<Gif.GifKeywordInfo>>()

    fun getBqbListData(): LiveData<List<Gif.GifKeywordInfo>> = bqbListData

    fun loadBqbList() {
        val request = Gif.GetGifKeywordListReq.newBuilder().setUid(UserManager.getInstance().currentUserId).build()
        RxUtil.subscribeWith(NetObservable.requestAndParse(request, "aphrodite.emoticon.getgifkeywordlist",
            Gif.GetGifKeywordListRsp.parser()), object : SimpleObserver<Gif.GetGifKeywordListRsp>() {
            override fun handleNext(rsp: Gif.GetGifKeywordListRsp) {
                if (rsp.retCode == 0) {
                    // The cache is filled before the live data, so an observer woken by the next
                    // line already finds the same list there.
                    GifKeywordCache.holder.value.set(rsp.gifKeywordInfoList)
                    bqbListData.value = rsp.gifKeywordInfoList
                }
            }

            // Errors are dropped; the last list, if any, stays in place.
            override fun handleError(e: Throwable) {
            }
        })
    }
}
