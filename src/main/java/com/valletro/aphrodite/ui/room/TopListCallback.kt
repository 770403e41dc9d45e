/*
 * Receives the reply to the top list request and publishes it whole as a DataResult. On failure
 * the code is kept, with the view model's text for it or the default message.
 */
package com.valletro.aphrodite.ui.room

import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.PageData
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.rpc.milink.SimpleResponseListener

/** The answer to the day's top list. */
class TopListCallback(
    private val viewModel: RoomsViewModel,
    private val result: MutableLiveData<DataResult<PageData.GetTopListRsp>>
) : SimpleResponseListener<PageData.GetTopListRsp>(PageData.GetTopListRsp.parser()) {

    /**
     * Gives the listener base the response's own return code.
     */
    override fun getRetCode(rsp: PageData.GetTopListRsp): Int = rsp.retCode

    override fun onSuccess(rsp: PageData.GetTopListRsp) {
        result.value = DataResult.success(rsp)
    }

    override fun onFailed(retCode: Int, rsp: PageData.GetTopListRsp?, defErrorMsg: String) {
        // The code is widened to Long for the lookup; when the view model has no text for it,
        // defErrorMsg is used.
        result.value = DataResult.errorWithCode(retCode, viewModel.getMessageForCode(retCode.toLong()) ?: defErrorMsg)
    }
}
