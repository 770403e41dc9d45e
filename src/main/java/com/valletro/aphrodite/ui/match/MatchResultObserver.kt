/*
 * Handles the server's answer to a swipe match for one user and direction, and writes the result
 * back into MatchCardFragment. A successful response with the over-limit return code sets isLimit
 * and calls matchOverLimit with the server's total and message, which rewinds the card and shows
 * the limit dialog. Any other successful code clears isLimit. A failed result is only logged and
 * leaves isLimit as it was, and a null result is ignored.
 */
package com.valletro.aphrodite.ui.match

import androidx.lifecycle.Observer

import com.aphrodite.model.pb.Constant
import com.aphrodite.model.pb.User
import com.aphrodite.model.pb.Voice
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.utils.LogInfo
import com.yuyakaido.android.cardstackview.Direction

internal class MatchResultObserver(private val fragment: MatchCardFragment,
                                   private val info: User.UserInfo,
                                   private val direction: Direction) : Observer<DataResult<Voice.VoiceCardMatchRsp>> {
    override fun onChanged(it: DataResult<Voice.VoiceCardMatchRsp>?) {
        if (it != null) {
            if (it.isSuccess) {
                LogInfo.log(fragment.TAG, "getMatchResult success: ${info.nickname},ID = ${info.uid},type = $direction")
                val rsp = it.data
                if (rsp.retCode == Constant.RetCode.VOICE_CARD_MATCH_OVER_LIMIT.number) {
                    fragment.isLimit = true
                    LogInfo.log(fragment.TAG, "like is limit")
                    fragment.matchOverLimit(direction, rsp.totalTimes, rsp.msg)
                    return
                } else {
                    LogInfo.log(fragment.TAG, "like is not limit")
                    fragment.isLimit = false
                }
            } else {
                LogInfo.log(fragment.TAG, "getMatchResult failed :" + it.message)
            }
        }
    }
}
