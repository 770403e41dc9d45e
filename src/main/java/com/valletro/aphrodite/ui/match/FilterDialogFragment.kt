/*
 * Builds a bottom sheet with three gender options and marks the one that equals the saved match
 * gender. A tap saves that option, notifies the dialog listener and closes the dialog. The saved
 * preference is the only source of the selection: it is read each time the view is created, so the
 * dialog opens on the last choice.
 */
package com.valletro.aphrodite.ui.match

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.data.share.PreferencesManager
import com.zyyoona7.cozydfrag.base.BaseDialogFragment

/**
 * The voice-match filter: which gender's cards to match (1 male, 2 female, 3 both). A choice is
 * saved as the match gender and reported to the listening parent with the request id, which
 * reloads the pages.
 */
class FilterDialogFragment : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window settings are applied only on first creation; when the fragment is recreated with
        // saved state, these calls are skipped.
        if (savedInstanceState == null) {
            setMatchWidth()
            setWrapHeight()
            setBottomGravity()
            setDimAmount(0.7f)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_match_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val current = PreferencesManager.getInstance().matchHomeGender
        bind(view.findViewById<TextView>(R.id.tv_filter_male)!!, GENDER_MALE, current)
        bind(view.findViewById<TextView>(R.id.tv_filter_female)!!, GENDER_FEMALE, current)
        bind(view.findViewById<TextView>(R.id.tv_filter_all)!!, GENDER_ALL, current)
    }

    private fun bind(option: TextView, gender: Int, current: Int) {
        // Exactly one option is selected when the saved value is 1, 2 or 3; any other value
        // selects none.
        option.isSelected = gender == current
        option.setOnClickListener {
            // The choice is saved before the listener runs, so a reload triggered by it reads the
            // new gender, as MatchViewModel's card request does. Tapping the option already
            // selected still saves it and notifies the listener.
            PreferencesManager.getInstance().setMatchHomeGender(gender)
            // BUTTON_POSITIVE plus this dialog's request id tell the listener which dialog
            // answered; with no listener, the choice is only saved.
            dialogClickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE, requestId)
            // Closes the dialog even after the host's state has been saved.
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2
        const val GENDER_ALL = 3

        @JvmStatic
        fun newInstance(): FilterDialogFragment = FilterDialogFragment()
    }
}
