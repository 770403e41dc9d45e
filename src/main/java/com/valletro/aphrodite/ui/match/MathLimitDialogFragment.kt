package com.valletro.aphrodite.ui.match

import android.os.Bundle
import com.valletro.aphrodite.R

/**
 * Tells the user that today's likes are used up: the server's message, or the default one with
 * the day's number of likes.
 */
class MathLimitDialogFragment : MatchTipDialogFragment() {

    override fun message(): String {
        val message = arguments?.getString(KEY_MESSAGE)
        // An empty server message counts as none, so the default text with the day's count is
        // shown instead.
        if (!message.isNullOrEmpty()) {
            return message
        }
        // Without arguments the count shown is 0.
        return getString(R.string.match_limit_message, arguments?.getInt(KEY_TIMES) ?: 0)
    }

    companion object {
        private const val KEY_TIMES = "times"
        private const val KEY_MESSAGE = "message"

        @JvmStatic
        fun newInstance(times: Int, message: String): MathLimitDialogFragment {
            val fragment = MathLimitDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_TIMES, times)
                putString(KEY_MESSAGE, message)
            }
            return fragment
        }
    }
}
