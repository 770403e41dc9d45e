/*
 * Screen where the user binds a phone number: the send button asks for a captcha for the typed
 * number, and the bind button submits the number with the captcha. Each tap creates its own
 * LiveData, observed by this activity, and hands it to sendRequest together with the shared
 * CompositeDisposable that onDestroy clears. A successful bind sets RESULT_OK and finishes, and a
 * caller that used start with a non-negative requestCode receives that result.
 */
package com.valletro.aphrodite.account.auth.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.account.AccountSecurity
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.ui.audiotrackcenter.sendRequest
import io.reactivex.disposables.CompositeDisposable

/**
 * Binds a phone to the account: a captcha is sent to the number, and the number is bound with it.
 */
class BindingPhoneActivity : BaseCompatActivity() {
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binding_phone)
        // Read once at creation, so every later tap sends this uid even if the signed-in user
        // changes while the screen is open.
        val uid = UserManager.getInstance().currentUserId
        val phoneView = findViewById<EditText>(R.id.et_phone)
        findViewById<TextView>(R.id.btn_send).setOnClickListener {
            // A new LiveData per tap gives each request its own observer instead of stacking
            // observers on one shared stream.
            val sent = MutableLiveData<DataResult<AccountSecurity.SendCaptchaRsp>>()
            // Only failures are reported here; a successful send shows nothing.
            sent.observe(this) { if (!it.success) toast(it.message) }
            sendRequest(AccountSecurity.SendCaptchaReq.newBuilder().setUid(uid).setPhone(phoneView.text.toString()).build(),
                "aphrodite.account.sendcaptcha", AccountSecurity.SendCaptchaRsp.parser(), { it.retCode }, sent, disposables)
        }
        findViewById<TextView>(R.id.btn_bind).setOnClickListener {
            val bound = MutableLiveData<DataResult<AccountSecurity.BindPhoneRsp>>()
            bound.observe(this) {
                if (it.success) {
                    toast(R.string.phone_bind_success)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // Every failed bind result shows the wrong-captcha message, whatever the
                    // server's actual reason was.
                    toast(R.string.captcha_wrong)
                }
            }
            val req = AccountSecurity.BindPhoneReq.newBuilder().setUid(uid).setPhone(phoneView.text.toString())
                .setCaptcha(findViewById<EditText>(R.id.et_captcha).text.toString()).build()
            sendRequest(req, "aphrodite.account.bindphone", AccountSecurity.BindPhoneRsp.parser(), { it.retCode }, bound, disposables)
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        /** A requestCode below 0 starts the screen without waiting for its result. */
        @JvmStatic
        fun start(activity: Activity, requestCode: Int, source: Int) {
            val intent = Intent(activity, BindingPhoneActivity::class.java).putExtra("source", source)
            if (requestCode < 0) activity.startActivity(intent) else activity.startActivityForResult(intent, requestCode)
        }
    }
}
