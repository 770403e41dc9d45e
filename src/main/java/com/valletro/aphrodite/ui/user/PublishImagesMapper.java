/*
 * Handles the pictures as the second step of the publish chain and ignores the value from the
 * audio step. For each chosen picture it checks the local file, passes it through agk.a, uploads
 * the result and collects the URL. It emits one map whose "local" and "net" lists match index for
 * index, or an empty map when there are no pictures. The first picture that fails stops the step
 * with an error.
 */
package com.valletro.aphrodite.ui.user;

import android.text.TextUtils;

import com.valletro.aphrodite.bean.NewPublishDataBean;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.imagepicker.AphImagePicker;
import com.xiaomi.gamecenter.sdk.agk;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

final class PublishImagesMapper implements Function {

    final NewPublishAudioViewModel model;
    final NewPublishDataBean bean;

    PublishImagesMapper(NewPublishAudioViewModel model, NewPublishDataBean bean) {
        this.model = model;
        this.bean = bean;
    }

    @Override
    public final Observable apply(Object o) throws Exception {
        return Observable.create(new ObservableOnSubscribe<Map<String, List<String>>>() {
            @Override
            public final void subscribe(ObservableEmitter<Map<String, List<String>>> e) throws Exception {
                // An empty map, not an error, tells PublishRequestBuilder that there are no
                // pictures.
                if (bean.images == null || bean.images.size() == 0) {
                    e.onNext(new HashMap<String, List<String>>());
                    e.onComplete();
                    return;
                }
                try {

                    // 本地图片文件
                    List<String> localFiles = AphImagePicker
                        .getFilePathList(bean.images);
                    // A missing path list, or one whose length differs from the images list, fails
                    // the whole step, because the later lists must match the images one to one.
                    if (localFiles == null || localFiles.size() != bean.images.size()) {
                        // The leading '%' marks the message for display: PublishVoiceObserver
                        // strips it and shows the rest to the user.
                        e.onError(new Exception("%图片文件丢失"));
                        return;
                    }
                    // Every file is checked before any upload starts, so a missing file fails the
                    // post before anything is uploaded.
                    for (String localfile : localFiles) {
                        File file = new File(localfile);
                        if (!file.exists() || !file.isFile()) {
                            e.onError(new Exception("%图片文件丢失"));
                            return;
                        }
                    }

                    // 压缩并上传到服务器
                    List<String> uploadedUrls = new ArrayList<>();
                    for (String localfile : localFiles) {
                        File file = agk
                            .a(localfile, null, null, 3);
                        // A null or non-file result from agk.a fails the step at this picture, and
                        // no partial list is emitted.
                        if (file == null || !file.exists() || !file.isFile()) {
                            e.onError(new Exception("%图片压缩失败"));
                            return;
                        }
                        String url = model.uploadManager
                            .uploadImageFile(UserManager.getInstance().getCurrentUserId(),
                                file,
                                // 文件路径是否以压缩目录开头
                                StringsKt.startsWith(file.getAbsolutePath(), agk.a(), false));
                        if (!TextUtils.isEmpty(url)) {
                            // URLs are appended in localFiles order, which keeps each URL at the
                            // same index as its local file.
                            uploadedUrls.add(url);
                        } else {
                            e.onError(new Exception("%图片上传失败"));
                            return;
                        }
                    }

                    Map<String, List<String>> result = new HashMap<>();
                    // PublishRequestBuilder reads the keys "local" and "net", so they must stay in
                    // step with it.
                    result.put("local", localFiles);
                    result.put("net", uploadedUrls);

                    e.onNext(result);
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(new Exception("图片文件丢失"));
                }
            }
        });
    }
}
