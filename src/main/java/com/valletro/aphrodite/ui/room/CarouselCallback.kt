/*
 * Receives the reply to the room page's template request and publishes its carousel as a
 * DataResult. On success only the carousel part of the template data is passed on. On failure the
 * code is kept, with the view model's text for it or the default message.
 */
package com.valletro.aphrodite.ui.room

import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Feed
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.rpc.milink.SimpleResponseListener

/** The answer to the room page's banner template. */
class CarouselCallback(
    private val viewModel: RoomsViewModel,
    private val result: MutableLiveData<DataResult<Feed.CarouselTemplate>>
) : SimpleResponseListener<Feed.GetTemplateDataRsp>(Feed.GetTemplateDataRsp.parser()) {

    /**
     * Gives the listener base the response's own return code.
     */
    override fun getRetCode(rsp: Feed.GetTemplateDataRsp): Int = rsp.retCode

    override fun onSuccess(rsp: Feed.GetTemplateDataRsp) {
        result.value = DataResult.success(rsp.templateData.carousel)
    }

    override fun onFailed(retCode: Int, rsp: Feed.GetTemplateDataRsp?, defErrorMsg: String) {
        // The code is widened to Long for the lookup; when the view model has no text for it,
        // defErrorMsg is used.
        result.value = DataResult.errorWithCode(retCode, viewModel.getMessageForCode(retCode.toLong()) ?: defErrorMsg)
    }
}
