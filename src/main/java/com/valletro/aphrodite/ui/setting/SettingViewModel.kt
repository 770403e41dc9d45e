/*
 * Each call builds a request carrying the signed-in user's id and passes it to sendRequest with a
 * command name, a response parser and a reader for the response's retCode. sendRequest then posts
 * the outcome as a DataResult into the given LiveData, and the request is tracked in the base
 * class's disposables.
 */
package com.valletro.aphrodite.ui.setting

import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Account
import com.aphrodite.model.pb.Setting
import com.aphrodite.model.pb.account.AccountSecurity
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.ui.audiotrackcenter.sendRequest

/**
 * The settings pages' server calls: the answer to the apply hint and the real-name info.
 */
class SettingViewModel : BaseViewModel() {
    /**
     * Public so that a settings page can observe it; it is filled only after loadRealNameInfo is
     * called.
     */
    val realNameInfo = MutableLiveData<DataResult<Account.GetRealNameInfoResp>>()
    private val submitResult = MutableLiveData<DataResult<Setting.SubmitApplyRsp>>()

    /**
     * accept carries the user's answer to the apply hint. The outcome goes into submitResult.
     */
    fun submit(accept: Boolean) {
        val req = Setting.SubmitApplyReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId).setAccept(accept).build()
        sendRequest(req, "aphrodite.setting.submitapply", Setting.SubmitApplyRsp.parser(), { it.retCode },
            submitResult, disposables)
    }

    fun loadRealNameInfo() {
        val req = AccountSecurity.GetRealNameInfoReq.newBuilder()
            .setUid(UserManager.getInstance().currentUserId).build()
        sendRequest(req, "aphrodite.account.getrealnameinfo", Account.GetRealNameInfoResp.parser(), { it.retCode },
            realNameInfo, disposables)
    }
}
