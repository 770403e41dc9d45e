/*
 * Shows whether the current user has a bound phone number and lets them bind one or change it. On
 * each resume the activity checks connectivity and then asks WalletViewModel for the account's
 * bind state. BindPhoneObserver passes the result to updateUi, which stores the number and
 * restyles the message and button. The button's click handler reads that stored number to pick the
 * next screen. Being offline, a failed response and a missing number all lead to the same unbound
 * display.
 */
package com.valletro.aphrodite.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.aphrodite.model.pb.account.Account
import com.valletro.aphrodite.R
import com.valletro.aphrodite.account.auth.ui.BindingPhoneActivity
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.utils.StringUtils
import com.valletro.aphrodite.common.utils.connectivity.Connectivity
import com.valletro.aphrodite.pay.viewmodel.WalletViewModel

class PhoneBindingInfoActivity : BaseCompatActivity() {
    /**
     * Holds the number last passed to updateUi and stays empty until the first result arrives, so
     * a click before then opens the binding flow.
     */
    private var phoneNumber: String = ""
    private lateinit var viewModel: WalletViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_bind_info)
        viewModel = ViewModelProviders.of(this).get(WalletViewModel::class.java)
        val bindBtn = findViewById<TextView>(R.id.btn_bind)
        bindBtn.setOnClickListener {
            // A bound number leads to captcha verification for changing it, and an empty one leads
            // to the binding screen.
            if (!TextUtils.isEmpty(phoneNumber)) {
                CaptchaActivity.start(this, phoneNumber)
            } else {
                BindingPhoneActivity.start(this, -1, 23)
            }
        }
    }

    /**
     * Both branches rewrite the message and the button, so the screen always matches the stored
     * number. A bound number is shown masked after the phone_bind_info prefix.
     */
    private fun updateUi(phoneNumber: String) {
        this.phoneNumber = phoneNumber
        if (TextUtils.isEmpty(phoneNumber)) {
            findViewById<TextView>(R.id.tv_bind_message).text = getString(R.string.phone_bind_empty)
            findViewById<TextView>(R.id.btn_bind).apply {
                setBackgroundResource(R.drawable.shape_corner_77_solid_8c75ff)
                setTextColor(Color.WHITE)
                text = getString(R.string.phone_bind_number)
            }
        } else {
            findViewById<TextView>(R.id.tv_bind_message).text = getString(R.string.phone_bind_info) + StringUtils.maskPhoneNumber(phoneNumber)
            findViewById<TextView>(R.id.btn_bind).apply {
                setBackgroundResource(R.drawable.shape_round_stroke_8c75ff)
                setTextColor(ContextCompat.getColor(this@PhoneBindingInfoActivity, R.color.color_8C75FF))
                text = getString(R.string.phone_bing_change)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val userId = UserManager.getInstance().currentUserId
        // When offline, the screen shows the unbound state instead of a stale number, and no
        // request is made.
        if (!Connectivity.isConnected()) {
            toast(R.string.connection_error)
            updateUi("")
            return
        }
        // A new observer is attached on every resume, bound to this activity's lifecycle.
        viewModel.checkAccountBindState(userId).observe(this, BindPhoneObserver())
    }

    private inner class BindPhoneObserver : Observer<DataResult<Account.CheckAccountBindStateRsp>> {
        override fun onChanged(dataResult: DataResult<Account.CheckAccountBindStateRsp>?) {
            // Starts empty, so a failure, a null result or a null bindPhone all fall back to the
            // unbound display.
            var phone: String? = ""
            if (dataResult?.success == true) {
                phone = dataResult.data?.bindPhone
            } else {
                toast(dataResult?.message)
            }
            updateUi(phone ?: "")
        }
    }

    companion object{
        fun start(context: Context) {
            context.startActivity(Intent(context, PhoneBindingInfoActivity::class.java))
        }
    }
}
