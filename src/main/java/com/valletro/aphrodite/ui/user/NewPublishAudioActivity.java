/*
 * Edits one post draft held in bean, and either publishes it or keeps it, per user, as JSON in
 * shared preferences. initView restores the draft, and the edit view's listener callbacks open the
 * recorder or the picker. Their answers come back through onActivityResult, are put into bean, and
 * are pushed back to the edit view with setData. The text field and the switch are copied into
 * bean only by readForm, so publish and onBackPressed call it before they read bean. A successful
 * publish removes the stored draft, posts an event and closes the screen.
 */
package com.valletro.aphrodite.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.qingmei2.rximagepicker.entity.Result;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.bean.NewPublishDataBean;
import com.valletro.aphrodite.common.base.BaseViewDataActivity;
import com.valletro.aphrodite.common.data.audiotrack.SubtitleBean;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.imagepicker.AphImagePicker;
import com.valletro.aphrodite.databinding.ActivityNewpublishAudioBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The publish editor: text, a recorded voice or up to nine pictures, topics and visibility. It
 * starts from the saved draft, and leaving it with content asks whether to keep the draft.
 */
public class NewPublishAudioActivity extends BaseViewDataActivity<ActivityNewpublishAudioBinding>
    implements NewPublishEditView.PublishEditListener {
    /**
     * Request codes that onActivityResult matches; MAX_PICTURES caps bean.images when picker
     * results arrive.
     */
    static final int REQUEST_RECORD = 1;
    static final int REQUEST_PICTURES = 2;
    static final int MAX_PICTURES = 9;
    private static final String DRAFTS = "newpublish_draft";

    private NewPublishAudioViewModel viewModel;
    /**
     * The draft being edited, the single source for the form, the edit view and the saved JSON.
     */
    NewPublishDataBean bean;
    private EditText descText;
    private EditText topicText;
    private CompoundButton visibleSwitch;
    private NewPublishEditView editView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewPublishAudioActivity.class));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_newpublish_audio;
    }

    @Override
    public void initView() {
        viewModel = new ViewModelProvider(this).get(NewPublishAudioViewModel.class);
        descText = findViewById(R.id.publishDescEt);
        topicText = findViewById(R.id.publishTopicEt);
        visibleSwitch = findViewById(R.id.publishVisibleSw);
        editView = findViewById(R.id.publishEditView);
        // With no stored draft for this user, getString gives null, Gson returns null for it, and
        // a fresh bean is made below.
        bean = new Gson().fromJson(drafts().getString(draftKey(), null), NewPublishDataBean.class);
        if (bean == null) {
            bean = new NewPublishDataBean();
        }
        descText.setText(bean.desc);
        visibleSwitch.setChecked(bean.visible);
        editView.setData(bean.images, bean.subtitleBean, bean.duration);
    }

    @Override
    public void initListeners() {
        editView.setDataListener(this);
        findViewById(R.id.publishBackIv).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.publishSendTv).setOnClickListener(v -> publish());
    }

    private void publish() {
        readForm();
        List<String> topics = new ArrayList<>();
        // Runs of '#', whitespace, ASCII comma or full-width comma split the topics, so "#love,
        // music" gives "", "love", "music", and the empty check keeps love and music.
        for (String topic : Arrays.asList(topicText.getText().toString().split("[#\\s,，]+"))) {
            if (!topic.isEmpty()) {
                topics.add(topic);
            }
        }
        // Playback of the recorded voice stops before the loading state starts.
        editView.stopVoice();
        showLoading();
        viewModel.publish(bean, topics, null).observe(this, result -> {
            hideLoading();
            if (result.success) {
                // The draft is removed only on success; on failure bean still holds the form, so a
                // retry sends the same content.
                drafts().edit().remove(draftKey()).apply();
                toast(R.string.newpublish_published);
                // Other screens listening on "audioTrackSubmitSuccess" learn of the new post; the
                // activity result tells the caller too.
                LiveEventBus.get("audioTrackSubmitSuccess", Integer.class).post(RESULT_OK);
                setResult(RESULT_OK);
                finish();
            } else {
                toast(result.message);
            }
        });
    }

    private void readForm() {
        bean.desc = descText.getText().toString();
        bean.visible = visibleSwitch.isChecked();
    }

    @Override
    public void onBackPressed() {
        readForm();
        // Nothing to keep (no text, voice or pictures), so the screen closes without the dialog
        // and any stored draft is left as it is.
        if (TextUtils.isEmpty(bean.desc) && bean.subtitleBean == null && bean.images.isEmpty()) {
            super.onBackPressed();
            return;
        }
        NewPublishDraftDialog dialog = new NewPublishDraftDialog(this);
        // The first listener stores bean as the user's draft and the second removes it; both close
        // the screen.
        dialog.showWithListeners(v -> {
            drafts().edit().putString(draftKey(), new Gson().toJson(bean)).apply();
            dialog.dismiss();
            finish();
        }, v -> {
            drafts().edit().remove(draftKey()).apply();
            dialog.dismiss();
            finish();
        });
    }

    private SharedPreferences drafts() {
        return getSharedPreferences(DRAFTS, MODE_PRIVATE);
    }

    /**
     * One key per user, e.g. "draft_42" for user 42, so one account never restores another's
     * draft.
     */
    private String draftKey() {
        return "draft_" + UserManager.getInstance().getCurrentUserId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A recording is taken only with result code 17 and an intent; it replaces any earlier
        // voice and its duration.
        if (requestCode == REQUEST_RECORD && resultCode == 17 && data != null) {
            bean.subtitleBean = (SubtitleBean) data.getSerializableExtra("data");
            bean.duration = data.getLongExtra("duration", 0L);
        } else if (requestCode == REQUEST_PICTURES && resultCode == RESULT_OK) {
            // Pictures are appended until MAX_PICTURES: with 7 already there and 4 picked, the
            // first 2 are kept and the rest dropped.
            for (Result picture : AphImagePicker.obtainResults(data)) {
                if (bean.images.size() < MAX_PICTURES) {
                    bean.images.add(picture);
                }
            }
        } else {
            // Other results leave bean as it was and skip the refresh below.
            return;
        }
        editView.setData(bean.images, bean.subtitleBean, bean.duration);
    }

    @Override
    public void onVoiceAdd() {
        // The recorder is told whether the post already has pictures.
        NewPublishAudioRecordActivity.launch(this, !bean.images.isEmpty(), REQUEST_RECORD);
    }

    @Override
    public void onPictureAdd(ArrayList<Result> result) {
        // The picked pictures arrive in onActivityResult under REQUEST_PICTURES.
        AphImagePicker.pick(this, REQUEST_PICTURES);
    }

    @Override
    public void onPictureRemoved() {
    }

    @Override
    public void onVoiceClosed() {
        // Clearing the duration too means a draft saved afterwards carries no length for a voice
        // it no longer has.
        bean.subtitleBean = null;
        bean.duration = 0L;
    }

    @Override
    public void onPictureClick(ArrayList<Result> results) {
    }

    @Override
    public void onVoicePreview(ArrayList<Result> results, SubtitleBean subtitle) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any voice still playing when the screen is destroyed.
        editView.stopVoice();
    }
}
