/*
 * Observer of the audio recording state. For each non-null state it logs the value under the
 * irecord tag and calls sendPlayVoiceBroadcast with true only when recordState is START, and false
 * for any other state.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.im.presenter.AudioMessageRecordState;
import com.valletro.aphrodite.im.presenter.RecordState;

final class PersonalChatActivity$32 implements Observer {
    final PersonalChatActivity this$0;

    PersonalChatActivity$32(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        AudioMessageRecordState audioMessageRecordState = (AudioMessageRecordState) obj;
        // Null updates are skipped, so they neither log nor broadcast.
        if (audioMessageRecordState != null) {
            LogInfo.log("irecord", String.valueOf(audioMessageRecordState.recordState));
            PersonalChatActivity.sendPlayVoiceBroadcast(this.this$0, audioMessageRecordState.recordState == RecordState.START);
        }
    }
}
