/*
 * Polls one room's messages in a loop. Construction posts message 17; the handler then calls
 * fetchData, which asks RoomPullModel for up to 10 messages from lastMsgSeq. A non-empty reply is
 * passed message by message to the callback, advances lastMsgSeq and posts the next fetch at once.
 * An empty or failed reply posts it after 2000 ms, and release stops the loop.
 */
package com.valletro.aphrodite.chat.room.view.message

import android.os.Message
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.aphrodite.model.pb.Room
import com.valletro.aphrodite.chat.room.bean.MsgStructure
import com.valletro.aphrodite.chat.room2.strategy.IRoomPullMessageCallback
import com.valletro.aphrodite.chat.room2.strategy.IRoomStrategy
import com.valletro.aphrodite.chat.room2.strategy.RoomPullModel
import com.valletro.aphrodite.common.BaseHandler
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.utils.CommonUtils
import com.valletro.aphrodite.common.utils.LogInfo

/**
 * 房间消息拉取策略，拉取成功后立即继续拉取，失败则2秒后重试
 */
class RoomMessagePullStrategy(val roomId: Long, var lastMsgSeq: Long, val owner: Fragment) : IRoomStrategy {

    companion object

    private val handler = StrategyHandler(this)

    /**
     * Lazy, so the view model is first looked up when the first fetch runs.
     */
    private val roomPullModelLazy = lazy {
        ViewModelProviders.of(owner).get(RoomPullModel::class.java)
    }

    private var messageCallback: IRoomPullMessageCallback? = null

    /**
     * Checked in each reply observer; once true, replies neither deliver messages nor schedule
     * another fetch.
     */
    private var released = false



    /**
     * Reaches the strategy through weakReference, so a fetch is skipped once the strategy is gone.
     */
    class StrategyHandler(strategy: RoomMessagePullStrategy) : BaseHandler<RoomMessagePullStrategy>(strategy) {
        override fun disposeMessage(msg: Message) {
            if (msg.what == 17) {
                weakReference.get()?.fetchData()
            }
        }
    }


    init {
        // The first fetch goes through the handler rather than running inside the constructor.
        handler.sendEmptyMessage(17)
    }

    override fun setCallback(callback: IRoomPullMessageCallback?) {
        messageCallback = callback
    }

    override fun getLastSeq(): Long {
        return lastMsgSeq
    }

    override fun fetchData() {
        LogInfo.log("请求循环请求 getRoomMessageListSync lastMsgSeq = " + lastMsgSeq)
        val dataResult =
                roomPullModelLazy.value.pullMessages(UserManager.getInstance().currentUserId,
                        roomId, lastMsgSeq, 10)
        // Each fetch observes a new result, tied to the owner's lifecycle.
        dataResult.observe(owner, Observer {
            if (it != null && !released) {
                if (it.isSuccess && !CommonUtils.isEmpty((it.data as Room.PullMessageRsp).msgsList)) {
                    LogInfo.log("getRoomMessageListSync 请求成功 lastMsgSeq = " + lastMsgSeq)
                    for (msg in (it.data as Room.PullMessageRsp).msgsList) {
                        messageCallback?.roomMessage(MsgStructure.parseMichatMessage(msg, roomId, true), false)
                    }
                    // If the last message has msgSeq 57, the next request starts from 57.
                    lastMsgSeq = (it.data as Room.PullMessageRsp).msgsList[(it.data as Room.PullMessageRsp).msgsList.size - 1].msgSeq
                    handler.sendEmptyMessage(17)
                } else {
                    LogInfo.log("getRoomMessageListSync 请求失败 lastMsgSeq = " + lastMsgSeq + " ,错误原因" + it.message)
                    // An empty message list takes this branch too.
                    handler.sendEmptyMessageDelayed(17, 2000L)
                }
            }
        })
    }

    override fun release() {
        released = true
        // Drops queued fetches; a reply already on its way is ignored through released.
        handler.removeMessages(17)
    }
}
