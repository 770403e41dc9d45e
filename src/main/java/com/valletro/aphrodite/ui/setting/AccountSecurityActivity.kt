/*
 * Shows the account-security screen, with rows for real-name verification, the teenager mode
 * entry, phone binding and account cancellation. Two view models fill the status labels. The
 * wallet view model reports whether a phone is bound. The setting view model's realNameInfo
 * LiveData drives the verification label through a nested observer. Both are loaded after init and
 * again on each later resume, so the labels refresh when the user returns from a sub-screen. A
 * LogoutEvent closes the screen.
 */
package com.valletro.aphrodite.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.aphrodite.model.pb.Account
import com.aphrodite.model.pb.account.Account.CheckAccountBindStateRsp
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseViewDataActivity
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.utils.PackageControllerUtil
import com.valletro.aphrodite.common.utils.connectivity.Connectivity
import com.valletro.aphrodite.pay.viewmodel.WalletViewModel
import com.valletro.aphrodite.ui.PhoneBindingInfoActivity
import com.valletro.aphrodite.ui.account.AccountRiskWarnActivity
import com.valletro.aphrodite.ui.account.LogoutEvent
import com.valletro.aphrodite.ui.auth.RealNameAuthActivity
import com.valletro.aphrodite.ui.teenager.TeenagerActivity
import com.xiaomi.gamecenter.sdk.ActivityAccountSecurityBinding
import androidx.core.content.ContextCompat as ColorCompat
import com.xiaomi.gamecenter.sdk.clicks
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountSecurityActivity : BaseViewDataActivity<ActivityAccountSecurityBinding>() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, AccountSecurityActivity::class.java)
            context.startActivity(starter)
        }
    }

    private val settingViewModel by lazy {
        ViewModelProviders.of(this).get(SettingViewModel::class.java)
    }

    private val walletViewModel by lazy {
        ViewModelProviders.of(this).get(WalletViewModel::class.java)
    }

    /**
     * Flipped to true by the first onResume. Only later resumes reload the states, because the
     * initial load is done in onAfterInit.
     */
    private var hasResumed = false

    override fun needEventBus(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_account_security
    }

    override fun initListeners() {
        //实名认证
        binding.layoutAuthentication.clicks {
            // The branch depends only on whether any data is stored, not on success or hasName.
            // Stored data is read as a verified user's name and ID number, and no data opens the
            // empty form.
            settingViewModel.realNameInfo.value?.data?.let{
                // 已经实名认证的用户
                val resp = it as Account.GetRealNameInfoResp
                RealNameAuthActivity.start(this, resp.name, resp.idNum)
            } ?: run {
                RealNameAuthActivity.start(this)
            }
        }
        //青少年模式入口
        binding.layoutTeenager.clicks {
            TeenagerActivity.start(this, false)
            trackClick("青少年模式入口点击", "5.35.0.1.238")
        }
        //绑定手机
        binding.layoutBindPhone.clicks {
            // When offline, the tap only shows a toast and opens nothing. Account cancellation
            // below follows the same rule.
            if (!Connectivity.isConnected()) {
                toast(R.string.connection_error)
            }else{
                PhoneBindingInfoActivity.start(this)
            }
        }
        //账号注销
        binding.layoutAccountCancel.clicks {
            if (!Connectivity.isConnected()) {
                toast(R.string.connection_error)
            }else {
                AccountRiskWarnActivity.start(this)
            }
        }
        // One observer instance stays attached for the activity's lifecycle, so every later
        // loadRealNameInfo result updates the label.
        settingViewModel.realNameInfo.observe(this, RealNameStateObserver(this))
    }

    override fun initView() {
        PackageControllerUtil.refresh()
        // The teenager row is hidden at setup, and a GONE view receives no clicks, so its listener
        // above only fires if the row is shown again.
        findViewById<View>(R.id.layoutTeenager).setVisibility(View.GONE)
    }

    override fun onAfterInit(loadData: Boolean) {
        super.onAfterInit(loadData)
        refreshBindPhoneState()
        settingViewModel.loadRealNameInfo()
    }

    override fun onResume() {
        super.onResume()
        if (hasResumed) {
            refreshBindPhoneState()
            settingViewModel.loadRealNameInfo()
        }
        hasResumed = true
    }

    /**
     * Sets the phone label from a bind-state check for the current user. It shows as bound only
     * when the call succeeds, returns data, hasBindPhone is true and bindPhone is non-empty. For
     * example, a successful reply whose bindPhone is "" falls through to the red unbound text.
     */
    private fun refreshBindPhoneState() {
        val currentUserId = UserManager.getInstance().getCurrentUserId()
        // -1 is treated as no signed-in user, so no check is made and the label keeps whatever
        // text it already has.
        if (currentUserId == -1L) {
            return
        }
        walletViewModel.checkAccountBindState(currentUserId).observe(this, Observer {
            if (it.success && it.data != null) {
                val resp = it.data as CheckAccountBindStateRsp
                if (resp.hasBindPhone()) {
                    if (!TextUtils.isEmpty(resp.bindPhone)) {
                        binding.tvBindPhoneState.setText(R.string.user_setting_bind)
                        binding.tvBindPhoneState.setTextColor(ColorCompat.getColor(this, R.color.color_black_p50))
                        return@Observer
                    }
                }
            }
            binding.tvBindPhoneState.setText(R.string.user_setting_bind_empty)
            binding.tvBindPhoneState.setTextColor(ColorCompat.getColor(this, R.color.color_FE4646))
        })
    }

    /**
     * Success plus a name in the reply gives the verified text in color_black_p50. Any other
     * result, whether a failure or a reply without a name, gives the red unverified text.
     */
    private class RealNameStateObserver(private val activity: AccountSecurityActivity) : Observer<Any>{
        override fun onChanged(it: Any?) {
            it as DataResult<*>
            if (it.success) {
                val resp = it.data as Account.GetRealNameInfoResp
                if (resp.hasName()) {
                    activity.binding.tvAuthenticationState.setText(R.string.user_setting_authentication)
                    activity.binding.tvAuthenticationState.setTextColor(ColorCompat.getColor(activity, R.color.color_black_p50))
                    return
                }
            }
            activity.binding.tvAuthenticationState.setText(R.string.user_setting_un_authentication)
            activity.binding.tvAuthenticationState.setTextColor(ColorCompat.getColor(activity, R.color.color_FE4646))
        }
    }

    /**
     * Delivered on the main thread, so finish() runs where Activity calls are expected, and any
     * logout closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutEvent(event: LogoutEvent?) {
        finish()
    }
}
