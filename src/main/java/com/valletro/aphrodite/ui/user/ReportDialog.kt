/*
 * Shows report reasons in a bottom dialog and files a report against a user. onViewCreated fetches
 * the reasons on a background thread, then adds one row per reason on the main thread. A tap on a
 * row calls report, which builds the desc from the arguments and sends it on a background thread.
 * The result appears as a toast only, because the dialog is already dismissed by then.
 */
package com.valletro.aphrodite.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valletro.aphrodite.R
import com.valletro.aphrodite.account.user.data.ReportUserRepository
import com.valletro.aphrodite.common.AppExecutors
import com.valletro.aphrodite.common.base.ToastUtils
import com.valletro.aphrodite.common.data.manager.UserManager
import com.zyyoona7.cozydfrag.base.BaseDialogFragment

/**
 * Bottom list of the report reasons the server offers; a tap files the report against the user,
 * with "<type>:<target id>" as its desc, and closes the dialog. Both calls run off the main thread.
 */
class ReportDialog : BaseDialogFragment() {
    companion object {
        /**
         * Argument keys set by show and read by report.
         */
        private const val KEY_REPORT_UID = "reportUid"
        private const val KEY_TYPE = "type"
        private const val KEY_TARGET_ID = "targetId"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, reportUid: Long, type: String, targetId: String?) {
            val args = Bundle()
            args.putLong(KEY_REPORT_UID, reportUid)
            args.putString(KEY_TYPE, type)
            args.putString(KEY_TARGET_ID, targetId)
            val dialog = ReportDialog()
            dialog.arguments = args
            // Allowing state loss means a call after the host saved its state still shows the
            // dialog instead of throwing.
            dialog.showAllowingStateLoss(fragmentManager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style and size are set only on first creation; on a restore, savedInstanceState is not
        // null and these calls are skipped.
        if (savedInstanceState == null) {
            setAnimationStyle(R.style.DialogPopBottom)
            setMatchWidth()
            setWrapHeight()
            setBottomGravity()
            setDimAmount(0.3f)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val llReasons = view.findViewById<LinearLayout>(R.id.llReasons)!!
        // The reasons request runs off the main thread, and the views are touched only in the
        // posted main-thread block.
        AppExecutors.executeInBackground {
            val rsp = ReportUserRepository.getReportReasons()
            AppExecutors.runOnMainThread {
                // A null answer means the fetch failed: a toast is shown and the dialog closes, as
                // it has nothing to offer.
                if (rsp == null) {
                    ToastUtils.showToast("获取举报原因失败")
                    dismissAllowingStateLoss()
                    return@runOnMainThread
                }
                // The dialog may have closed while the reasons were on their way.
                if (this.view == null) return@runOnMainThread
                // One row per reason, in the server's order; the row's text is the reason's text
                // and its code is what gets reported.
                for (reason in rsp.reasonsList) {
                    val reasonTv = layoutInflater.inflate(R.layout.item_app_option, llReasons, false) as TextView
                    reasonTv.text = reason.text
                    // The dialog closes at once, without waiting for the report; the outcome
                    // arrives later as a toast.
                    reasonTv.setOnClickListener {
                        report(reason.code)
                        dismissAllowingStateLoss()
                    }
                    llReasons.addView(reasonTv)
                }
            }
        }
    }

    private fun report(reasonCode: String) {
        val args = requireArguments()
        val reportUid = args.getLong(KEY_REPORT_UID)
        // The desc is "<type>:<targetId>", e.g. "track:123"; with no target it is "track:".
        val desc = args.getString(KEY_TYPE) + ":" + (args.getString(KEY_TARGET_ID) ?: "")
        // The reporter is the signed-in user and the reported user is reportUid from the
        // arguments.
        val uid = UserManager.getInstance().currentUserId
        AppExecutors.executeInBackground {
            val rsp = ReportUserRepository.report(uid, reportUid, reasonCode, desc)
            AppExecutors.runOnMainThread {
                // The toast shows whether the report call returned an answer.
                ToastUtils.showToast(if (rsp != null) "举报成功" else "举报失败")
            }
        }
    }
}
