/*
 * Uploads the post's recorded audio file, if there is one, as the first step of the publish chain,
 * and stores the returned URL on the bean's subtitle data for the request step. Each path emits
 * one value and completes, or emits an error.
 */
package com.valletro.aphrodite.ui.user;

import android.text.TextUtils;

import com.valletro.aphrodite.bean.NewPublishDataBean;
import com.valletro.aphrodite.common.data.manager.UserManager;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

final class PublishAudioUploader implements ObservableOnSubscribe<String> {

    final NewPublishAudioViewModel model;
    final NewPublishDataBean bean;

    PublishAudioUploader(NewPublishAudioViewModel model, NewPublishDataBean bean) {
        this.model = model;
        this.bean = bean;
    }

    @Override
    public final void subscribe(ObservableEmitter<String> e) throws Exception {
        // Having no audio is not an error: an empty string is emitted so the chain still moves on
        // to the image step.
        if (bean.subtitleBean == null || TextUtils.isEmpty(bean.subtitleBean.getFilePath())) {
            e.onNext("");
            e.onComplete();
            return;
        }
        File file = new File(bean.subtitleBean.getFilePath());
        if (!file.exists() || !file.isFile()) {
            e.onError(new Exception("音频文件丢失"));
            return;
        }
        try {
            // 上传到服务器
            String url = model.uploadManager
                .uploadFile(UserManager.getInstance().getCurrentUserId(), file);
            if (!TextUtils.isEmpty(url)) {
                // PublishRequestBuilder later checks this URL to decide whether the post carries
                // audio.
                bean.subtitleBean.setFileUrl(url);
                e.onNext(url);
                e.onComplete();
            } else {
                // This message has no '%' prefix, so PublishVoiceObserver shows its generic
                // network text instead.
                e.onError(new Exception("音频文件上传失败"));
            }
        } catch (Exception ex) {
            e.onError(new Exception("音频文件上传失败"));
        }

    }
}
