/*
 * A bottom-sheet dialog that lists text options and reports the tapped one. newInstance stores the
 * texts in the arguments, onCreate sets up the window, and onViewCreated inflates one row per text
 * into llOptions. Each row's click calls onOptionsClickListener with the row's index and an Item
 * holding its text, then closes the dialog. The listener is not saved with the arguments, so a
 * recreated dialog has none until the caller sets it again.
 */
package com.valletro.aphrodite.common.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.valletro.aphrodite.common.R
import com.zyyoona7.cozydfrag.base.BaseDialogFragment

/**
 * Bottom list of options. The texts travel in the arguments; the listener lives only in a field.
 * A tap hands the option to the listener and closes the dialog.
 */
class AppOptionsDialogFragment : BaseDialogFragment() {
    companion object {
        private const val KEY_OPTIONS = "options"

        fun newInstance(options: List<String>): AppOptionsDialogFragment {
            val args = Bundle()
            // putStringArrayList takes an ArrayList, so the list is copied into one.
            args.putStringArrayList(KEY_OPTIONS, ArrayList(options))
            val dialog = AppOptionsDialogFragment()
            dialog.arguments = args
            return dialog
        }
    }

    /** One option: its text. */
    class Item(val text: String)

    interface OnOptionsClickListener {
        fun onOptionsClick(position: Int, item: Item)
    }

    var onOptionsClickListener: OnOptionsClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window settings are applied only on first creation, when savedInstanceState is null.
        if (savedInstanceState == null) {
            setAnimationStyle(R.style.DialogPopBottom)
            setMatchWidth()
            setWrapHeight()
            setBottomGravity()
            setDimAmount(0.3f)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_app_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws at once if dialog_app_options has no llOptions view.
        val llOptions = view.findViewById<LinearLayout>(R.id.llOptions)!!
        // Missing arguments give an empty list, so the dialog shows no rows instead of failing.
        val options = arguments?.getStringArrayList(KEY_OPTIONS) ?: arrayListOf()
        options.forEachIndexed { position, text ->
            val optionTv = layoutInflater.inflate(R.layout.item_app_option, llOptions, false) as TextView
            optionTv.text = text
            // Position is the text's index in the options list, e.g. 1 for the second row.
            optionTv.setOnClickListener {
                onOptionsClickListener?.onOptionsClick(position, Item(text))
                // dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws
                // when a tap arrives after the state has been saved.
                dismissAllowingStateLoss()
            }
            llOptions.addView(optionTv)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener drops the fragment's reference to the caller once the fragment is
        // destroyed.
        onOptionsClickListener = null
    }
}
