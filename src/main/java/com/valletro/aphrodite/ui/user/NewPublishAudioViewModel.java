/*
 * Builds and starts the publish chain for a post: the audio upload runs first, its completion
 * feeds the image step, and that step's map of local and uploaded picture paths feeds the request
 * build. A PublishVoiceObserver writes the outcome into the returned LiveData. All three steps
 * share the bean and this model's uploadManager.
 */
package com.valletro.aphrodite.ui.user;

import androidx.lifecycle.ExternalLiveData;
import androidx.lifecycle.LiveData;

import com.aphrodite.model.pb.Voice;
import com.valletro.aphrodite.account.upload.UploadManager;
import com.valletro.aphrodite.bean.NewPublishDataBean;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;

import java.util.List;

import io.reactivex.Observable;

public class NewPublishAudioViewModel extends BaseViewModel {

    /**
     * Read by the upload steps when they run, not when they are built, and replaced on each
     * resetDisposables call.
     */
    UploadManager uploadManager;

    @Override
    public final void resetDisposables() {
        super.resetDisposables();
        uploadManager = new UploadManager();
    }

    /**
     * Publishes the post: the audio file is uploaded, then the pictures are compressed and
     * uploaded, then the request is sent; the answer or the first failure comes to the LiveData.
     */
    @SuppressWarnings("unchecked")
    public final LiveData<DataResult<Voice.PublishVoiceTrackRsp>> publish(NewPublishDataBean bean, List<String> topics,
                                                                         Voice.LocationInfo location) {
        // Called first so that the chain built below uploads through a fresh UploadManager.
        resetDisposables();
        ExternalLiveData<DataResult<Voice.PublishVoiceTrackRsp>> data = new ExternalLiveData<>();
        Observable<Voice.PublishVoiceTrackRsp> chain = Observable.create(new PublishAudioUploader(this, bean))
            .flatMap(new PublishImagesMapper(this, bean))
            .flatMap(new PublishRequestBuilder(this, bean, topics, location));
        RxUtil.subscribeWith(chain, new PublishVoiceObserver(this, data));
        return data;
    }
}
