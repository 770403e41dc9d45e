package com.valletro.aphrodite.ui.user;

import com.valletro.aphrodite.account.upload.UploadManager;
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel;

public class NewPublishAudioViewModel extends BaseViewModel {

    UploadManager uploadManager;

    @Override
    public final void resetDisposables() {
        super.resetDisposables();
        // The upload manager is rebuilt here, so any upload code that runs after a reset uses a
        // fresh instance and not one tied to the disposables just cleared.
        uploadManager = new UploadManager();
    }
}
