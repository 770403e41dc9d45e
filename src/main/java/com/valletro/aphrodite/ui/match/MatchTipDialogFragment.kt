/*
 * Sets up a dimmed dialog 300 wide with wrap height and inflates the tip layout. It fills the
 * message from message(), which a subclass such as MathLimitDialogFragment provides; the OK text
 * only dismisses the dialog.
 */
package com.valletro.aphrodite.ui.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valletro.aphrodite.R
import com.zyyoona7.cozydfrag.base.BaseDialogFragment

/**
 * A centred dialog of the voice-match tab with one message and one button that closes it; the
 * message is the subclass's.
 */
abstract class MatchTipDialogFragment : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; a dialog recreated from saved state skips these calls.
        if (savedInstanceState == null) {
            setWidth(300f)
            setWrapHeight()
            setDimAmount(0.7f)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_match_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // message() runs once the view exists, so a subclass that reads its arguments has them by
        // then.
        view.findViewById<TextView>(R.id.tv_match_tip_message)!!.text = message()
        view.findViewById<TextView>(R.id.tv_match_tip_ok)!!.setOnClickListener { dismissAllowingStateLoss() }
    }

    abstract fun message(): String
}
