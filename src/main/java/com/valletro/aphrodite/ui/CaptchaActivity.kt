/*
 * Two buttons drive two requests that carry the same phone and the current user id: send asks for
 * a captcha, and confirm checks the typed one. Only a successful check opens the binding screen
 * and closes this one. Each request reports through its own LiveData observed here, and passes
 * sendRequest a lambda reading the response's retCode. Both share one CompositeDisposable that
 * onDestroy clears.
 */
package com.valletro.aphrodite.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.account.AccountSecurity
import com.valletro.aphrodite.R
import com.valletro.aphrodite.account.auth.ui.BindingPhoneActivity
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.utils.StringUtils
import com.valletro.aphrodite.ui.audiotrackcenter.sendRequest
import io.reactivex.disposables.CompositeDisposable

/**
 * Before the bound phone is changed: a captcha sent to it proves the user holds it, then the
 * binding screen opens for the new number.
 */
class CaptchaActivity : BaseCompatActivity() {
    private val disposables = CompositeDisposable()
    /**
     * Read once on first use; a missing extra becomes the empty string, which is then masked and
     * sent as it is.
     */
    private val phone by lazy { intent.getStringExtra(EXTRA_PHONE) ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_captcha)
        findViewById<TextView>(R.id.tv_phone).text = StringUtils.maskPhoneNumber(phone)
        val uid = UserManager.getInstance().currentUserId
        findViewById<TextView>(R.id.btn_send).setOnClickListener {
            // Each tap makes a fresh LiveData with its own observer, so one tap's result is never
            // replayed to another.
            val sent = MutableLiveData<DataResult<AccountSecurity.SendCaptchaRsp>>()
            // A successful send shows nothing; only a failure shows the result's message.
            sent.observe(this) { if (!it.success) toast(it.message) }
            sendRequest(AccountSecurity.SendCaptchaReq.newBuilder().setUid(uid).setPhone(phone).build(),
                "aphrodite.account.sendcaptcha", AccountSecurity.SendCaptchaRsp.parser(), { it.retCode }, sent, disposables)
        }
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // The captcha is sent exactly as typed, including when it is empty.
            val captcha = findViewById<EditText>(R.id.et_captcha).text.toString()
            val checked = MutableLiveData<DataResult<AccountSecurity.CheckCaptchaRsp>>()
            checked.observe(this) {
                if (it.success) {
                    BindingPhoneActivity.start(this, -1, 23)
                    // Finishing removes this screen, so going back from the binding screen does
                    // not return here.
                    finish()
                } else {
                    toast(R.string.captcha_wrong)
                }
            }
            sendRequest(AccountSecurity.CheckCaptchaReq.newBuilder().setUid(uid).setPhone(phone).setCaptcha(captcha).build(),
                "aphrodite.account.checkcaptcha", AccountSecurity.CheckCaptchaRsp.parser(), { it.retCode }, checked, disposables)
        }
    }

    override fun onDestroy() {
        // Clears the composite given to both sendRequest calls before super ends the screen.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_PHONE = "phone"

        fun start(context: Context, phone: String) {
            context.startActivity(Intent(context, CaptchaActivity::class.java).putExtra(EXTRA_PHONE, phone))
        }
    }
}
