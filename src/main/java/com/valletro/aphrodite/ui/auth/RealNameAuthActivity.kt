/*
 * Opens in one of two modes, chosen by the intent. With a name extra it shows the stored name and
 * ID number read-only and hides submit. Without one, the user types both and a submit click sends
 * them through the shared sendRequest helper. The screen closes on success and toasts the server's
 * message otherwise. Pending requests sit in one disposable set that is cleared when the activity
 * is destroyed.
 */
package com.valletro.aphrodite.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.account.AccountSecurity
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.ui.audiotrackcenter.sendRequest
import io.reactivex.disposables.CompositeDisposable

/**
 * Real-name authentication: an authenticated user sees the stored name and ID number; anyone
 * else enters them and submits.
 */
class RealNameAuthActivity : BaseCompatActivity() {
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_name_auth)
        val nameView = findViewById<EditText>(R.id.et_name)
        val idView = findViewById<EditText>(R.id.et_id_num)
        val submit = findViewById<View>(R.id.btn_submit)
        val name = intent.getStringExtra(EXTRA_NAME)
        // The name extra alone decides the mode: start(context, name, idNum) sets it and
        // start(context) does not. An empty name still counts as present, because getStringExtra
        // returns it as a non-null string.
        if (name != null) {
            nameView.setText(name)
            idView.setText(intent.getStringExtra(EXTRA_ID_NUM))
            nameView.isEnabled = false
            idView.isEnabled = false
            submit.visibility = View.GONE
            // Returning here leaves submit without a click listener, which matters little since it
            // is hidden.
            return
        }
        submit.setOnClickListener {
            // Each tap gets a new LiveData observed with this activity as owner, so each answer is
            // handled by its own observer; success calls finish.
            val result = MutableLiveData<DataResult<AccountSecurity.SetRealNameRsp>>()
            result.observe(this) { if (it.success) finish() else toast(it.message) }
            val req = AccountSecurity.SetRealNameReq.newBuilder().setUid(UserManager.getInstance().currentUserId)
                .setName(nameView.text.toString()).setIdNum(idView.text.toString()).build()
            // The field text goes exactly as typed, and the server's retCode alone decides between
            // finish and the toast.
            sendRequest(req, "aphrodite.account.setrealname", AccountSecurity.SetRealNameRsp.parser(), { it.retCode }, result, disposables)
        }
    }

    override fun onDestroy() {
        // Clearing disposes the pending requests, so no answer is delivered to a destroyed screen.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_NAME = "name"
        private const val EXTRA_ID_NUM = "id_num"

        fun start(context: Context) {
            context.startActivity(Intent(context, RealNameAuthActivity::class.java))
        }

        fun start(context: Context, name: String, idNum: String) {
            context.startActivity(Intent(context, RealNameAuthActivity::class.java)
                .putExtra(EXTRA_NAME, name).putExtra(EXTRA_ID_NUM, idNum))
        }
    }
}
