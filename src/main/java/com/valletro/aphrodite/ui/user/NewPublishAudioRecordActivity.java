/*
 * Runs a voice-recording screen: the user records a clip of 5 to 60 seconds, can preview it, and
 * returns it to the calling activity. The int recordState drives what a tap on recordLayout does:
 * 1 asks for microphone permission and starts recording, 2 stops recording, 3 plays the clip back,
 * and 4 pauses playback. The recorder and player listeners move recordState and switch the views
 * to match. During recording a RecordCountDownTimer updates recordDuration and the progress bar.
 * After a stop, the result is checked and kept in recordData, which the finish button returns with
 * result code 17. Leaving the screen plays an exit animation before the activity finishes.
 */
package com.valletro.aphrodite.ui.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseViewDataActivity;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.data.audiotrack.SubtitleBean;
import com.valletro.aphrodite.common.player.AphPlayer;
import com.xiaomi.audioengine.IFlyTekAudioManager;
import com.xiaomi.gamecenter.sdk.ActivityNewpublishAudiorecordBinding;
import com.xiaomi.mopermission.MoPermission;
import com.xiaomi.mopermission.OnRequestNecessaryPermissionListener;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description 发布动态-录音页面
 */
public class NewPublishAudioRecordActivity extends BaseViewDataActivity<ActivityNewpublishAudiorecordBinding> {
    // 1 初始状态  2 录音中状态  3 暂停状态  4 试听中
    int recordState = 1;

    /**
     * Both dialogs are built in initView and used only on the finish path when hasPics is true.
     */
    private NewPublishConfirmDialog confirmDialog;
    private NewPublishCreateVoiceDialog createVoiceDialog;
    /**
     * Read from the launch intent and false when the extra is missing; true adds a confirm step
     * and a "creating" dialog before the result is returned.
     */
    private boolean hasPics;

    /**
     * The in-animation plays once in initView. The out-animation is played by exitPage, and its
     * end listener finishes the activity.
     */
    private Animation recordInAnimation;
    private Animation recordOutAnimation;

    /**
     * Elapsed recording time in milliseconds. Timer ticks write it, and each restart or rejected
     * recording sets it back to 0. A clip is accepted only when this is at least 5000.
     */
    long recordDuration;
    /**
     * Set only by the delayed stop handler, after it has a non-null result and at least 5000 ms.
     * Every reset clears it to null, so a null value means there is nothing to preview or return.
     */
    SubtitleBean recordData;

    /**
     * Pads minutes and seconds to at least two digits, so 5 becomes "05".
     */
    private DecimalFormat timeFormat = new DecimalFormat("00");

    private AphPlayer player;

    /**
     * The caller receives result code 17 on requestPublish, with extras "data" (the recording) and
     * "duration" (milliseconds).
     */
    public static void launch(Activity activity, boolean hasPics, int requestPublish) {
        Intent intent = new Intent(activity, NewPublishAudioRecordActivity.class);
        intent.putExtra("hasPics", hasPics);
        activity.startActivityForResult(intent, requestPublish);
        activity.overridePendingTransition(0, 0); //去掉activity切换动画
    }

    /**
     * Loads the intent flag, both animations and both listeners before delegating to the base
     * class. initView and initListeners use the animations loaded here, so they rely on this
     * running first.
     */
    @Override
    public final boolean shouldLoadData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            hasPics = intent.getBooleanExtra("hasPics", false);
        }
        recordInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_newpublish_audiorecord_in);
        recordOutAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_newpublish_audiorecord_out);

        // The callbacks of this recorder listener are the only places that move the state to 2
        // (onStart) or, after a successful recording, to 3.
        IFlyTekAudioManager.INSTANCE.init(this, new IFlyTekAudioManager.OnRecordListener() {
            @Override
            public void onStart() {
                // Hides rerecord and finish while recording, so a clip cannot be submitted or
                // restarted mid-take.
                recordState = 2;
                // 开始录音
                binding.rerecordButton.setVisibility(View.INVISIBLE);
                binding.finishButton.setVisibility(View.INVISIBLE);
                binding.waveAnimationView.playAnimation();
                binding.waveAnimationView.setVisibility(View.VISIBLE);
                binding.recordIcon.setImageResource(R.drawable.icon_newpublish_record_2);
                binding.stateText.setText(R.string.activity_newpublish_audiorecord_2);

                // Any earlier timer is cancelled first, so only one timer ever writes
                // recordDuration. The new timer runs for 60000 ms and ticks every 80 ms.
                cancelTimer();
                countDownTimer = new RecordCountDownTimer(60000L, NewPublishAudioRecordActivity.this);
                countDownTimer.start();
            }

            @Override
            public void onStop(boolean timeOver) {
                // 结束录音
                if (timeOver && recordDuration < 55000L) {
                    ToastUtils.showToast("由于您长时间不说话，录音自动停止啦!");
                    cancelTimer();
                    // 初始化
                    resetUi();

                    recordDuration = 0;
                    recordData = null;
                    binding.progressView.setCurProgress(recordDuration);
                    return;
                }

                // cancelTimer nulls the field, so a null timer means no timed session is active
                // and only the views are reset.
                if (countDownTimer == null) {
                    resetUi();
                    return;
                }

                // Cancelling here freezes recordDuration at the last tick before the delayed
                // checks read it.
                cancelTimer();
                // The result is read and checked 500 ms later on the activity handler, not inside
                // this callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A missing result discards the take and returns to state 1.
                        if (IFlyTekAudioManager.INSTANCE.getResult() == null) {
                            ToastUtils.showToast("未知异常");
                            // 初始化
                            resetUi();

                            recordDuration = 0;
                            recordData = null;
                            binding.progressView.setCurProgress(recordDuration);
                            return;
                        }

                        // The same 5000 ms floor is checked again by the finish button. A take of
                        // 4960 ms ends here and is discarded.
                        if (recordDuration < 5000) {
                            ToastUtils.showToast("录制时间不少于5秒~");
                            // 初始化
                            resetUi();

                            recordDuration = 0;
                            recordData = null;
                            binding.progressView.setCurProgress(recordDuration);
                            return;
                        }
                        // Only the accepted path stores the result and moves to state 3, where
                        // rerecord, finish and preview become available.
                        recordData = IFlyTekAudioManager.INSTANCE.getResult();
                        recordState = 3;
                        // 暂停录音
                        binding.rerecordButton.setVisibility(View.VISIBLE);
                        binding.finishButton.setVisibility(View.VISIBLE);
                        binding.waveAnimationView.pauseAnimation();
                        binding.waveAnimationView.setVisibility(View.GONE);
                        binding.recordIcon.setImageResource(R.drawable.icon_newpublish_record_3);
                        binding.stateText.setText(R.string.activity_newpublish_audiorecord_3);
                        // Shows the final length against the 60 s cap. For example, 12345 ms
                        // prints "00:13" over "01:00", because formatTime rounds seconds up.
                        binding.timeText.setText(String.format(getResources().getString(R.string.activity_newpublish_audiorecord_time), formatTime(recordDuration), formatTime(60000L)));
                        binding.progressView.setCurProgress(recordDuration);
                    }
                }, 500);
            }

            // Resets the views to state 1. recordDuration and recordData are not touched here.
            @Override
            public void onError(String result) {
                ToastUtils.showToast(result);

                cancelTimer();
                // 初始化
                resetUi();
            }

            // Partial results from the recorder are ignored.
            @Override
            public void onDynamicResult(String result) {
             }
        });

        player = new AphPlayer();
        // The player is kept for the whole activity and is used only to preview recordData's file.
        player.enableAudioManager = false;
        player.setPlayerListener(new AphPlayer.Listener() {
            @Override
            public void onLoading(AphPlayer mediaPlayer, String playUrl) {

            }

            @Override
            public void onStart(AphPlayer mediaPlayer, String playUrl) {

            }

            // Entering playback is the only transition to state 4. The wave animation then runs as
            // it does while recording.
            @Override
            public void onPlaying(AphPlayer mediaPlayer, String playUrl) {
                recordState = 4;
                // 开始播放
                binding.rerecordButton.setVisibility(View.VISIBLE);
                binding.finishButton.setVisibility(View.VISIBLE);
                binding.waveAnimationView.playAnimation();
                binding.waveAnimationView.setVisibility(View.VISIBLE);
                binding.recordIcon.setImageResource(R.drawable.icon_newpublish_record_4);
                binding.stateText.setText(R.string.activity_newpublish_audiorecord_4);
            }

            // Pause, stop and both error callbacks all return to state 3 with the same views, so
            // the clip can be played again.
            @Override
            public void onPause(AphPlayer mediaPlayer, String playUrl) {
                recordState = 3;
                // 暂停播放
                binding.rerecordButton.setVisibility(View.VISIBLE);
                binding.finishButton.setVisibility(View.VISIBLE);
                binding.waveAnimationView.pauseAnimation();
                binding.waveAnimationView.setVisibility(View.GONE);
                binding.recordIcon.setImageResource(R.drawable.icon_newpublish_record_3);
                binding.stateText.setText(R.string.activity_newpublish_audiorecord_3);
            }

            @Override
            public void onStop(AphPlayer mediaPlayer, String playUrl) {
                recordState = 3;
                // 播放结束
                binding.rerecordButton.setVisibility(View.VISIBLE);
                binding.finishButton.setVisibility(View.VISIBLE);
                binding.waveAnimationView.pauseAnimation();
                binding.waveAnimationView.setVisibility(View.GONE);
                binding.recordIcon.setImageResource(R.drawable.icon_newpublish_record_3);
                binding.stateText.setText(R.string.activity_newpublish_audiorecord_3);
            }

            @Override
            public void onError(AphPlayer mediaPlayer, String playUrl) {
                toast("播放异常");
                recordState = 3;
                // 播放出错  不能播放了
                binding.rerecordButton.setVisibility(View.VISIBLE);
                binding.finishButton.setVisibility(View.VISIBLE);
                binding.waveAnimationView.pauseAnimation();
                binding.waveAnimationView.setVisibility(View.GONE);
                binding.recordIcon.setImageResource(R.drawable.icon_newpublish_record_3);
                binding.stateText.setText(R.string.activity_newpublish_audiorecord_3);
            }

            @Override
            public void onPlayError(AphPlayer mediaPlayer, Throwable throwable) {
                toast("播放异常");
                recordState = 3;
                // 播放失败  算播放出错
                binding.rerecordButton.setVisibility(View.VISIBLE);
                binding.finishButton.setVisibility(View.VISIBLE);
                binding.waveAnimationView.pauseAnimation();
                binding.waveAnimationView.setVisibility(View.GONE);
                binding.recordIcon.setImageResource(R.drawable.icon_newpublish_record_3);
                binding.stateText.setText(R.string.activity_newpublish_audiorecord_3);
            }

            @Override
            public void onProgress(AphPlayer mediaPlayer, String playUrl, int progress) {

            }
        });
        // The base class decides the return value after all setup above is done.
        return super.shouldLoadData(savedInstanceState);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_newpublish_audiorecord;
    }

    @Override
    public final void initView() {
        // The progress bar's maximum of 60000 matches the timer length, so a full bar means a full
        // minute.
        confirmDialog = new NewPublishConfirmDialog(this);
        createVoiceDialog = new NewPublishCreateVoiceDialog(this);
        binding.contentLayout.startAnimation(recordInAnimation);
        binding.progressView.setMaxProgress(60000L);

        // Puts the screen in state 1 before the first tap can arrive.
        resetUi();
        trackExpose("添加语音弹窗曝光", "5.74.2.1.7072");
    }

    @Override
    public final void initListeners() {
        // Closing goes through exitPage so the exit animation plays.
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        recordOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the field makes any later exitPage call finish immediately instead of
                // starting the animation again.
                if (recordOutAnimation != null) {
                    recordOutAnimation.cancel();
                    recordOutAnimation = null;
                }
                finish();
                overridePendingTransition(0, 0); // 覆盖本来的activity切换动画
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Rerecord stops any preview and starts a new take only if the recorder is not already
        // listening. Duration and data are cleared first, so the old clip cannot be returned.
        binding.rerecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新录音
                trackClick("重新录音点击", "5.74.2.1.7045");

                if (player != null && player.isPlaying()) {
                    player.stop();
                }

                if (!IFlyTekAudioManager.INSTANCE.isListening()) {
                    recordDuration = 0;
                    recordData = null;
                    binding.progressView.setCurProgress(recordDuration);
                    IFlyTekAudioManager.INSTANCE.startRecord();
                }
            }
        });

        binding.finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 完成
                trackClick("完成录音点击", "5.74.2.1.7047");

                // With pictures, the result is sent only after confirmation and after the creating
                // dialog is dismissed.
                if (hasPics) {
                    confirmDialog.showConfirm("请确认你所输入的语音", "(点击“确认合成”声音和图片将自动合成声音动态)", "我再想想", "确认合成", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm dialog closes before validation, so a rejected clip
                            // leaves the user back on the recorder screen.
                            confirmDialog.dismiss();

                            // Validation runs again here because the confirm dialog can be
                            // answered after the state has changed.
                            if (recordDuration < 5000 || recordData == null) {
                                ToastUtils.showToast("录制文件异常，请重新录制");
                                return;
                            }

                            createVoiceDialog.showCreating(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent resultData = new Intent();
                                    // Subtitles are replaced with an empty list when null, so the
                                    // receiver always gets a non-null list.
                                    if (recordData.getSubtitles() == null) {
                                        recordData.setSubtitles(new ArrayList<>());
                                    }

                                    resultData.putExtra("data", recordData);
                                    resultData.putExtra("duration", recordDuration);
                                    // Result code 17 is what the caller's onActivityResult sees.
                                    // Leaving the screen goes through the animated exit.
                                    setResult(17, resultData);
                                    exitPage();
                                }
                            });
                        }
                    });
                } else {
                    // Without pictures, a valid clip is returned at once with no dialogs.
                    if (recordDuration >= 5000 && recordData != null) {
                        Intent resultData = new Intent();
                        if (recordData.getSubtitles() == null) {
                            recordData.setSubtitles(new ArrayList<>());
                        }
                        resultData.putExtra("data", recordData);
                        resultData.putExtra("duration", recordDuration);
                        setResult(17, resultData);
                        exitPage();
                    } else {
                        ToastUtils.showToast("录制文件异常，请重新录制");
                    }
                }
            }
        });

        // Dispatches taps by recordState. Any value other than 1, 2 or 3 (that is, 4) pauses
        // playback.
        binding.recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordState == 1) {
                    // Recording starts only after RECORD_AUDIO is granted. A denial shows a toast
                    // and the state stays at 1.
                    MoPermission.requestNecessaryPermission(NewPublishAudioRecordActivity.this,
                            "需要获取录音权限",
                            "取消", new OnRequestNecessaryPermissionListener() {
                        @Override
                        public void success(List<String> list) {
                            // success  开始录音
                            trackClick("开始录音点击", "5.74.2.1.7041");

                            if (player != null && player.isPlaying()) {
                                player.stop();
                            }

                            // The isListening guard stops a second startRecord while a take is
                            // already running.
                            if (!IFlyTekAudioManager.INSTANCE.isListening()) {
                                recordDuration = 0;
                                recordData = null;
                                binding.progressView.setCurProgress(recordDuration);
                                IFlyTekAudioManager.INSTANCE.startRecord();
                            }
                        }

                        @Override
                        public void fail(List<String> list) {
                            ToastUtils.showToast("请获取录音权限后使用~");
                        }
                    }, "android.permission.RECORD_AUDIO");
                } else if (recordState == 2) {
                    // 暂停录音
                    trackClick("暂停录音点击", "5.74.2.1.7042");
                    // Stopping triggers the listener's onStop, which validates the clip and moves
                    // to state 3 or 1.
                    if (IFlyTekAudioManager.INSTANCE.isListening()) {
                        IFlyTekAudioManager.INSTANCE.stopRecord();
                    }
                } else if (recordState == 3) {
                    // 暂停中  点击播放
                    trackClick("试听点击", "5.74.2.1.7044");
                    // Without an accepted clip there is no file path to play.
                    if (recordData == null) {
                        ToastUtils.showToast("录制文件丢失，请重新录制");
                        return;
                    }

                    // Any current playback is stopped before the same file is played again from
                    // the start.
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.play(recordData.getFilePath());
                } else {
                    if (player.isPlaying()) {
                        // The player's onPause callback then moves the state back to 3.
                        player.pause();
                    }

                }
            }
        });
    }

    /**
     * Null whenever no recording is being timed. The recorder's onStop reads this to decide
     * whether to process a result.
     */
    private RecordCountDownTimer countDownTimer;

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts a play-state extra of true when the page resumes and false when it pauses
        // (see sendPlayStateBroadcast).
        sendPlayStateBroadcast(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A running preview is paused when the page leaves the foreground.
        if (player.isPlaying()) {
            player.pause();
        }
        sendPlayStateBroadcast(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared recorder, detaches the player listener, pauses any playback and
        // stops animations and the timer.
        IFlyTekAudioManager.INSTANCE.destroy();
        player.setPlayerListener(null);
        if (player.isPlaying()) {
            player.pause();
        }
        binding.contentLayout.clearAnimation();
        binding.waveAnimationView.cancelAnimation();
        cancelTimer();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the creating dialog is showing, so that dialog's dismiss path is
        // the only exit at that point.
        if (createVoiceDialog != null && createVoiceDialog.isShowing()) {
            return;
        }

        exitPage();
    }

    public final void exitPage() {
        // While the out-animation exists, exiting starts it and its end listener finishes the
        // activity. Once it has been nulled, the activity finishes directly.
        if (recordOutAnimation != null) {
            binding.contentLayout.clearAnimation();
            binding.contentLayout.startAnimation(recordOutAnimation);
            return;
        }

        finish();
        overridePendingTransition(0, 0); //去掉activity切换动画
    }


    // 恢复页面
    final void resetUi() {
        // Resets only state and views. Callers that discard a take also set recordDuration to 0
        // and recordData to null themselves.
        recordState = 1;
        // 初始化
        binding.rerecordButton.setVisibility(View.INVISIBLE);
        binding.finishButton.setVisibility(View.INVISIBLE);
        binding.waveAnimationView.pauseAnimation();
        binding.waveAnimationView.setVisibility(View.GONE);
        binding.recordIcon.setImageResource(R.drawable.icon_newpublish_record_1);
        binding.stateText.setText(R.string.activity_newpublish_audiorecord_1);
        // The initial time text shows "00:00" against the 60 s cap, "01:00".
        binding.timeText.setText(String.format(getResources().getString(R.string.activity_newpublish_audiorecord_time), "00:00", formatTime(60000L)));
    }

    // 取消计时器
    final void cancelTimer() {
        // Safe to call repeatedly: after the first call the field is null and nothing more
        // happens.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * A countdown that reports elapsed time to the activity through a weak reference, so ticks
     * stop doing anything once the activity is gone. When it finishes, it marks the full length
     * and stops the recorder.
     */
    static class RecordCountDownTimer extends CountDownTimer {
        private WeakReference<NewPublishAudioRecordActivity> activityRef;
        private long totalMillis;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param activity          The page whose progress and time text are updated.
         */
        public RecordCountDownTimer(long millisInFuture, NewPublishAudioRecordActivity activity) {
            // Ticks every 80 ms. For a 60000 ms run that is roughly 750 view updates.
            super(millisInFuture, 80);
            this.totalMillis = millisInFuture;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (activityRef != null && activityRef.get() != null) {
                NewPublishAudioRecordActivity activity = activityRef.get();
                // Elapsed time is the total minus the time left. For example, 60000 − 47000 =
                // 13000 ms.
                activity.recordDuration = totalMillis - millisUntilFinished;
                activityRef.get().binding.timeText.setText(String.format(activity.getResources().getString(R.string.activity_newpublish_audiorecord_time), activity.formatTime(totalMillis - millisUntilFinished), activity.formatTime(totalMillis)));
                activityRef.get().binding.progressView.setCurProgress(totalMillis - millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (activityRef != null && activityRef.get() != null) {
                NewPublishAudioRecordActivity activity = activityRef.get();
                // On finish the duration is set to the full total. That lets the recorder's onStop
                // treat this as a complete take rather than a silence stop.
                activity.recordDuration = totalMillis;
                activityRef.get().binding.timeText.setText(String.format(activity.getResources().getString(R.string.activity_newpublish_audiorecord_time), activity.formatTime(totalMillis), activity.formatTime(totalMillis)));
                activityRef.get().binding.progressView.setCurProgress(totalMillis);
                // Stopping the recorder here ends the take at the cap, and the recorder's onStop
                // then handles the result.
                if (IFlyTekAudioManager.INSTANCE.isListening()) {
                    IFlyTekAudioManager.INSTANCE.stopRecord();
                }
            }
        }
    }

    private String formatTime(long millis) {
        // Seconds are rounded up. For example, 59001 ms becomes ceil(59.001) = 60, which prints
        // "01:00", and 0 prints "00:00".
        long realMillis = (long) Math.ceil(millis * 1.0f / 1000);
        // Minutes come from dividing the whole seconds by 60 and seconds from the remainder: 75
        // becomes "01:15".
        return timeFormat.format(realMillis / 60) + ":" + timeFormat.format(realMillis % 60);
    }

    /**
     * 广播通知播放状态
     *
     * @param isResume 页面恢复时为 true，暂停时为 false
     */
    private void sendPlayStateBroadcast(boolean isResume) {
        // Sends a broadcast with action "action.PLAY_VOICE" and the boolean extra
        // "extra_play_state". onResume passes true and onPause passes false.
        Intent intent = new Intent();
        intent.putExtra("extra_play_state", isResume);
        intent.setAction("action.PLAY_VOICE");
        sendBroadcast(intent);
    }
}
