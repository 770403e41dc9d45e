package com.valletro.aphrodite.ui.match

import com.valletro.aphrodite.R

/** Tells a user without a voice of their own that liking a card needs one. */
class NoVoiceDialogFragment : MatchTipDialogFragment() {

    /**
     * The text is fixed, and this dialog takes no arguments.
     */
    override fun message(): String = getString(R.string.match_no_voice_message)

    companion object {
        @JvmStatic
        fun newInstance(): NoVoiceDialogFragment = NoVoiceDialogFragment()
    }
}
