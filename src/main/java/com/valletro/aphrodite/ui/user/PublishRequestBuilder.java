/*
 * Builds the publish request as the third step of the publish chain from the bean, the topics, the
 * location and the image step's map. It returns the observable of the network call, which parses a
 * PublishVoiceTrackRsp. The audio fields come from the bean, where the audio step has already
 * stored the uploaded URL.
 */
package com.valletro.aphrodite.ui.user;

import android.text.TextUtils;

import com.aphrodite.model.pb.Voice;
import com.google.gson.Gson;
import com.valletro.aphrodite.bean.NewPublishDataBean;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.xiaomi.gamecenter.sdk.agk;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

final class PublishRequestBuilder implements Function {

    final NewPublishAudioViewModel model;
    final NewPublishDataBean bean;
    final List topics;
    final Voice.LocationInfo location;

    PublishRequestBuilder(NewPublishAudioViewModel model,
        NewPublishDataBean bean, List topics, Voice.LocationInfo location) {
        this.model = model;
        this.bean = bean;
        this.topics = topics;
        this.location = location;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        // Unchecked cast; the image step emits either a map keyed "local" and "net" or an empty
        // map.
        Map<String, List<String>> urlMap = (Map<String, List<String>>) o;

        Gson gson = new Gson();

        // req parma build
        Voice.PublishVoiceTrackReqV2.Builder builder = Voice.PublishVoiceTrackReqV2
            .newBuilder()
            .setUid(UserManager.getInstance().getCurrentUserId())
            .setVersion(112);

        if (bean.desc != null) {
            builder.setTrackDesc(bean.desc);
        }

        boolean hasAudio = false;
        // Audio counts only when both an uploaded URL and subtitles exist; otherwise the text, URL
        // and duration fields stay unset.
        if (bean.subtitleBean != null && !TextUtils.isEmpty(bean.subtitleBean.getFileUrl()) &&
            bean.subtitleBean.getSubtitles() != null) {
            builder.setTrackText(gson.toJson(bean.subtitleBean));
            builder.setTrackAudioUrl(bean.subtitleBean.getFileUrl());
            // The bean's duration is narrowed to int for the request.
            builder.setTrackDuration((int) bean.duration);
            hasAudio = true;
        }

        if (topics != null && topics.size() > 0) {
            builder.addAllTopicName(topics);
        }

        if (location != null) {
            builder.setLocationInfo(location);
        }

        builder.setVisible(bean.visible);

        boolean hasPicture = false;
        if (urlMap != null && !urlMap.isEmpty()) {
            List<String> localUrls = urlMap.get("local");
            List<String> uploadedUrls = urlMap.get("net");

            // Both lists must be non-empty. The image step fills them to equal length, and the
            // loop below relies on that when it reads uploadedUrls at each local index.
            if (uploadedUrls != null && localUrls != null && uploadedUrls.size() > 0
                && localUrls.size() > 0) {
                hasPicture = true;
                List<Voice.VoiceTrackPicture> pictures = new ArrayList<>();
                for (int i = 0; i < localUrls.size(); i++) {
                    String localImageFilePath = localUrls.get(i);
                    // Width and height come from the first and second values of the pair that
                    // agk.c returns for the local file path, not for the uploaded file.
                    Pair<Integer, Integer> imageSize = agk
                        .c(localImageFilePath);
                    pictures.add(Voice.VoiceTrackPicture.newBuilder()
                        .setPictureUrl(uploadedUrls.get(i))
                        .setWidth(imageSize.getFirst())
                        .setHeight(imageSize.getSecond())
                        .build());
                }
                builder.addAllPictures(pictures);
            }
        }

        // 设置type
        if (hasAudio) {
            builder.setType(2);
        } else if (hasPicture) {
            builder.setType(3);
        } else {
            builder.setType(4);
        }

        return NetObservable
            .requestAndParse(builder.build(),
                "aphrodite.voice.publishvoicetrackV2",
                Voice.PublishVoiceTrackRsp.parser());
    }
}
