/*
 * Loads report reasons in the background and lists them as single-choice rows; a tap on a row
 * stores that reason's code in reasonCode. submit reads that code, the description and the target
 * uid from the intent, then sends the report. The screen closes only on a non-null answer.
 */
package com.valletro.aphrodite.account.user.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.valletro.aphrodite.R
import com.valletro.aphrodite.account.user.data.ReportUserRepository
import com.valletro.aphrodite.common.AppExecutors
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.common.data.manager.UserManager

/**
 * Reports a user: the reasons the server offers (one is chosen), a description, and submit. Both
 * calls run off the main thread; a report without a chosen reason is refused before any request.
 */
class ReportActivity : BaseCompatActivity() {
    companion object {
        private const val EXTRA_UID = "uid"

        @JvmStatic
        fun start(context: Context?, uid: Long) {
            context?.startActivity(Intent(context, ReportActivity::class.java).putExtra(EXTRA_UID, uid))
        }
    }

    /**
     * Null until a reason row is tapped; after that it holds the code of the last row tapped.
     */
    private var reasonCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        val llReasons = findViewById<LinearLayout>(R.id.llReasons)
        AppExecutors.executeInBackground {
            val rsp = ReportUserRepository.getReportReasons()
            AppExecutors.runOnMainThread {
                if (rsp == null) {
                    toast("获取举报原因失败")
                    // This returns from the main-thread block only, and no reasons are shown.
                    return@runOnMainThread
                }
                for (reason in rsp.reasonsList) {
                    // Inflated against llReasons so it gets that parent's layout params, but it is
                    // attached only by addView below.
                    val reasonTv = layoutInflater.inflate(R.layout.item_app_option, llReasons, false) as TextView
                    reasonTv.text = reason.text
                    reasonTv.setOnClickListener {
                        // Clears the selection on every child of llReasons before marking this
                        // one, so only one row stays selected.
                        for (i in 0 until llReasons.childCount) llReasons.getChildAt(i).isSelected = false
                        reasonTv.isSelected = true
                        reasonCode = reason.code
                    }
                    llReasons.addView(reasonTv)
                }
            }
        }
        findViewById<TextView>(R.id.reportSubmitTv).setOnClickListener { submit() }
    }

    private fun submit() {
        // Copied to a local so the background block sends the code chosen at the time of the tap,
        // even if another reason is picked meanwhile.
        val code = reasonCode
        // An empty code is refused in the same way as a missing one.
        if (code.isNullOrEmpty()) {
            toast("请选择举报原因")
            return
        }
        val desc = findViewById<EditText>(R.id.reportDescEt).text.toString()
        // 0 when the activity was started without the extra.
        val targetUid = intent.getLongExtra(EXTRA_UID, 0)
        val uid = UserManager.getInstance().currentUserId
        AppExecutors.executeInBackground {
            val rsp = ReportUserRepository.report(uid, targetUid, code, desc)
            AppExecutors.runOnMainThread {
                if (rsp == null) {
                    toast("举报失败")
                } else {
                    toast("举报成功")
                    finish()
                }
            }
        }
    }
}
