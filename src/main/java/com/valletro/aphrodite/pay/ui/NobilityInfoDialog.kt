/*
 * A plain dialog that shows the dialog_nobility_info layout and closes when its close view is
 * tapped.
 */
package com.valletro.aphrodite.pay.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.valletro.aphrodite.R

/** The nobility rules, shown from the page's tip icon. */
class NobilityInfoDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_nobility_info)
        findViewById<View>(R.id.tvNobilityInfoClose).setOnClickListener { dismiss() }
    }
}
