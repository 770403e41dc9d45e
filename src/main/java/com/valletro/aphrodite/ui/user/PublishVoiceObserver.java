/*
 * Receives the outcome of the publish chain as its final subscriber and turns a successful
 * response, a failed return code or a thrown error into a DataResult on the LiveData that publish
 * returned.
 */
package com.valletro.aphrodite.ui.user;

import androidx.lifecycle.ExternalLiveData;

import com.aphrodite.model.pb.Voice;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;

final class PublishVoiceObserver extends
    SimpleNetObserver<Voice.PublishVoiceTrackRsp> {

    final NewPublishAudioViewModel model;
    final ExternalLiveData data;

    PublishVoiceObserver(
        NewPublishAudioViewModel model,
        ExternalLiveData data) {
        this.model = model;
        this.data = data;
    }

    @Override
    public final int extractCode(Voice.PublishVoiceTrackRsp rsp) {
        return rsp.getRetCode();
    }

    @Override
    public final void onResultFailed(Voice.PublishVoiceTrackRsp rsp, int retCode,
        String retMsg) {
        super.onResultFailed(rsp, retCode, retMsg);

        // 这两个错误码优先使用服务端返回的提示
        if (retCode == 7001) {
            if (rsp != null) {
                data.setValue(DataResult.errorWithCode(retCode, rsp.getMsg()));
            } else {
                data.setValue(DataResult.errorWithCode(retCode, retMsg));
            }
        } else if (retCode == 14004) {
            if (rsp != null) {
                data.setValue(DataResult.errorWithCode(retCode, rsp.getMsg()));
            } else {
                data.setValue(DataResult.errorWithCode(retCode, retMsg));
            }
        } else {
            data.setValue(DataResult.errorWithCode(retCode, retMsg));
        }
    }

    @Override
    public final void onSuccess(Voice.PublishVoiceTrackRsp rsp) {
        data.setValue(DataResult.success(rsp));
    }

    @Override
    public final void handleException(Throwable e) {
        // An error whose message starts with '%', as the image step's messages do, is shown with
        // every '%' removed, so "%图片上传失败" becomes "图片上传失败". Any other error, including the audio
        // step's, shows the generic network text.
        if (e != null && e instanceof Exception &&
            e.getMessage() != null && e.getMessage().startsWith("%")) {
            data.setValue(DataResult.error(e.getMessage().replace("%", "")));
        } else {
            data.setValue(DataResult.error("网络异常,请稍后再试~"));
        }
    }

    @Override
    public final void handleFailure(int failCode, String errorMsg) { }
}
