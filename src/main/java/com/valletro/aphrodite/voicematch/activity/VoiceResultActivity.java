/*
 * Shows the current user's saved voice result, plays the recording back and starts a voice match.
 * Two launch extras decide the path: match right away, or show the cached waveform and feature
 * text first and then refresh them through the view model, writing the response back to
 * VoiceCacheUtil. AphPlayer listener callbacks keep the playing and resumePending flags, the play
 * button and the play-state broadcast in step. A successful match request starts an MTask
 * countdown whose length comes from the server. When it ends, the match result is fetched and the
 * user is routed to chat, going through MainActivity if none is open.
 */
package com.valletro.aphrodite.voicematch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Voice;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseViewDataActivity;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.player.AphPlayer;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.router.RouterHelper;
import com.valletro.aphrodite.common.utils.StringUtils;
import com.valletro.aphrodite.common.utils.URLUtils;
import com.valletro.aphrodite.ui.MainActivity;
import com.valletro.aphrodite.voicematch.bean.VoiceCacheBean;
import com.valletro.aphrodite.voicematch.utils.VoiceCacheUtil;
import com.valletro.aphrodite.voicematch.viewmodel.VoiceResultViewModel;
import com.valletro.aphrodite.voicematch.widget.VoiceDataLoadingView;
import com.valletro.aphrodite.voicematch.widget.VoiceVolumeView;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;
import com.xiaomi.gamecenter.sdk.ahx;
import com.xiaomi.gamecenter.sdk.mq;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoiceResultActivity extends BaseViewDataActivity<ahx> {
    /**
     * Obtained in shouldLoadData and shared with MTask, which reads it from outside through its
     * activity reference; release calls onCleared on it.
     */
    private VoiceResultViewModel viewModel;

    /**
     * Holds at most one live countdown; each new match replaces it, and cancelMatchTimer cancels
     * it and sets it to null.
     */
    private MTask matchTimer;

    /**
     * Read from the "isFirst" extra; when true, binding.m stays hidden and the back button is
     * ignored.
     */
    private boolean isFirstVisit = false;

    /**
     * Read from the "isStartMatch" extra; when true, onAfterInit skips the result display and
     * begins matching at once.
     */
    private boolean isStartMatch = false;

    private AphPlayer player;
    /**
     * Set only when a successful fetch is applied, so a play click before that takes the empty-URL
     * branch.
     */
    String voiceUrl;
    /**
     * Toggled by the play click before play or pause is called, and cleared by onStop and
     * onComplete; updatePlayButton draws from it.
     */
    boolean playing;
    /**
     * Set when playback pauses so the next onStart resumes the paused animator instead of
     * restarting the wave.
     */
    boolean resumePending = false;
    /**
     * The delayed display update posted on mHandler, kept so it can be removed before a newer one
     * is posted or at release.
     */
    Runnable pendingRunnable;

    /**
     * The extra keys must match the ones read in shouldLoadData, or both flags fall back to false.
     */
    public static void start(Context context,
                             boolean isFirst, boolean isStartMatch) {
        Intent intent = new Intent(context, VoiceResultActivity.class);
        intent.putExtra("isFirst", isFirst);
        intent.putExtra("isStartMatch", isStartMatch);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_voicematch_result;
    }

    @Override
    public final boolean shouldLoadData(Bundle savedInstanceState) {
        // Both flags stay false when there is no intent; initView and onAfterInit branch on them.
        if (getIntent() != null) {
            isFirstVisit = getIntent().getBooleanExtra("isFirst", false);
            isStartMatch = getIntent().getBooleanExtra("isStartMatch", false);
        }

        viewModel = ViewModelProviders.of(this).get(VoiceResultViewModel.class);

        // One player per activity; its callbacks connect playback events to the wave view, the
        // button and the broadcast.
        player = new AphPlayer();
        player.setListener(new AphPlayer.Listener() {
            @Override
            public void onLoading(AphPlayer aphPlayer, String url) {
                Log.d("aphPlayer", "onPlayerLoading: ");
            }

            @Override
            public void onStart(AphPlayer aphPlayer, String url) {
                Log.d("aphPlayer", "onPlayerStart: ");
                // The audio duration is handed to setAnimDuration so the wave animation spans the
                // same time as the sound.
                long length = aphPlayer.getDuration();
                binding.s.setAnimDuration(length);
                int[] stashData = binding.s.getData();
                // After a pause, onStart fires again on resume; the paused animator is resumed and
                // the method returns so playWave does not restart the wave from the beginning.
                if (resumePending) {
                    resumePending = false;
                    VoiceVolumeView volumeView = binding.s.volumeView;
                    if (volumeView.animator.isPaused()) {
                        volumeView.animator.resume();
                    }
                    return;
                }
                binding.s.playWave(stashData);
            }

            @Override
            public void onPause(AphPlayer aphPlayer, String url) {
                Log.d("aphPlayer", "onPlayerPause: ");
                VoiceVolumeView volumeView = binding.s.volumeView;
                if (volumeView.animator.isRunning()) {
                    volumeView.animator.pause();
                }
                // Marks that the next onStart is a resume, not a fresh play.
                resumePending = true;
            }

            @Override
            public void onStop(AphPlayer aphPlayer, String url) {
                Log.d("aphPlayer", "onPlayerStop: ");
                // A stop ends the session, so the next onStart must replay the wave from the
                // start.
                resumePending = false;
                playing = false;
                updatePlayButton();
                sendPlayStateBroadcast(false);
            }

            @Override
            public void onProgress(AphPlayer aphPlayer, String url, int currentPosition) {
                Log.d("aphPlayer", "onPlayerProgress: ");
            }

            @Override
            public void onComplete(AphPlayer aphPlayer, String url) {
                Log.d("aphPlayer", "onPlayerComplete: ");
                playing = false;
                updatePlayButton();
                sendPlayStateBroadcast(false);
            }

            @Override
            public void onPlayError(AphPlayer aphPlayer, Throwable throwable) {

            }

            @Override
            public void onError(AphPlayer aphPlayer, String url) {
                ToastUtils.showToast("播放失败");
                sendPlayStateBroadcast(false);
            }
        });
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground stops playback, and the not-playing state is broadcast even when
        // there is no player.
        if (player != null) {
            player.stop();
        }
        sendPlayStateBroadcast(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees resources as soon as the activity is finishing; onDestroy calls release again, and
        // the released flag makes that second call skip teardown.
        if (isFinishing()) {
            release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Guards release so the binding views and the player are torn down only once.
     */
    private boolean released = false;

    private void release() {
        if (!released) {
            cancelPendingRunnable();
            binding.j.cancelAnimation();
            viewModel.onCleared();
            binding.s.release();
            binding.t.hideLoading();
            binding.u.reset();
            binding.k.cancelAnimation();
            player.release();
            released = true;
            sendPlayStateBroadcast(false);
        }
        // Runs on every call, outside the guard; it does nothing when no timer is held.
        cancelMatchTimer();
    }

    /**
     * Does nothing when the handler or runnable is null, and setting the runnable to null makes
     * repeated calls no-ops.
     */
    final void cancelPendingRunnable() {
        if (mHandler != null && pendingRunnable != null) {
            mHandler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    @Override
    public final void initView() {
        // binding.g is hidden on both branches; only binding.m differs, becoming visible on later
        // visits.
        if (isFirstVisit) {
            binding.g.setVisibility(View.INVISIBLE);
            binding.m.setVisibility(View.INVISIBLE);
        } else {
            binding.g.setVisibility(View.INVISIBLE);
            binding.m.setVisibility(View.VISIBLE);
        }

        // With no current user, the avatar and nickname are left as the layout sets them; the
        // avatar is requested as a 240 by 240 thumbnail.
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            binding.l.setImageURI(URLUtils.appendThumbSize(user.getAvatar(), 240, 240));
            binding.o.setText(StringUtils.replaceNewlines(user.getNickname()));
        }

    }

    @Override
    public final void initListeners() {
        // The retry on binding.t reruns the fetch with loading UI, and the retry on binding.u
        // reruns matching.
        binding.t.setRetryListener(v -> fetchUserVoice(true));
        binding.u.setRetryListener(v -> startMatching());
        // Starts matching and stops any playback so the recording does not play during the match.
        binding.n.setOnClickListener(v -> {
            trackClick("电波图生成页声纹匹配点击", "5.61.0.1.2066");
            startMatching();
            player.stop();
        });
        binding.g.setOnClickListener(v -> exitToMain());
        binding.m.setOnClickListener(v -> {
            // 重新录制
            mq.a();
            // Passes the recorder route path to mq.a and finishes this activity so it does not
            // stay below the recorder.
            mq.a("/voicematch/recorder").navigation(this);
            finish();
        });

        // The playing-state broadcast with true is sent on every click, before the branch that
        // pauses or plays.
        binding.i.setOnClickListener(v -> {
            sendPlayStateBroadcast(true);
            if (player != null) {
                if (playing) {
                    playing = false;
                    updatePlayButton();
                    // The pause fires the player's onPause callback, which pauses the wave
                    // animator and sets resumePending.
                    player.pause();
                } else {
                    playing = true;
                    updatePlayButton();
                    if (TextUtils.isEmpty(voiceUrl)) {
                        ToastUtils.showToast("播放失败");
                        return;
                    }
                    player.play(voiceUrl);
                }
            }
        });
    }

    @Override
    public final void onAfterInit(boolean loadData) {
        super.onAfterInit(loadData);

        // The match path skips tracking, the cached display and the fetch completely.
        if (isStartMatch) {
            startMatching();
            return;
        }

        trackView("5.61.0.1.2063");
        // startMatching checks that binding.e is still visible to decide whether to track
        // exposure, so making it visible here enables that once.
        binding.e.setVisibility(View.VISIBLE);
        binding.u.reset();

        VoiceCacheBean voiceCache = VoiceCacheUtil
                .getCache(UserManager.getInstance().getCurrentUserId());
        // The cache is keyed by the current user id; with nothing cached, the fetch runs with
        // loading UI and the minimum display delay.
        if (voiceCache == null) {
            // 从网络拉取
            fetchUserVoice(true);
            return;
        }
        // 使用缓存
        binding.h.setVisibility(View.VISIBLE);
        // Cached feature text and waveform are shown at once, while binding.q and binding.r stay
        // hidden until a fetch fills in the counts.
        String voiceAnalyse = voiceCache.feature;
        int[] audioWaveform = voiceCache.waveform;

        binding.t.hideLoading();
        binding.h.setVisibility(View.VISIBLE);
        binding.q.setVisibility(View.INVISIBLE);
        binding.r.setVisibility(View.INVISIBLE);
        binding.p.setText(voiceAnalyse);

        binding.j.setImageAssetsFolder("anim/voice_bg_info/images/");
        binding.j.setAnimation("anim/voice_bg_info/anim.json");
        binding.j.playAnimation();

        // At most 300 samples are shown: a 450-sample cache gives the first 300, and a 120-sample
        // cache gives all 120.
        int size = Math.min(audioWaveform.length, 300);
        int[] targetBuffer = new int[size];
        for (int i = 0; i < targetBuffer.length; i++) {
            Integer value = audioWaveform[i];
            targetBuffer[i] = value == null ? 0 : value;
        }
        binding.s.playWave(targetBuffer);

        // 从网络拉取并对比更新
        fetchUserVoice(false);
    }

    /**
     * With needRetry true, the loading view stays up for at least three seconds and failures show
     * the error layout; with false, results update the screen silently.
     */
    private void fetchUserVoice(boolean needRetry) {
        if (needRetry) {
            binding.h.setVisibility(View.GONE);
            binding.t.showLoading();
        }
        // elapsedRealtime is monotonic, so a wall-clock change during the request cannot distort
        // the measured time.
        final long startTime = SystemClock.elapsedRealtime();
        // The observer is registered with this activity as owner, so LiveData stops delivering to
        // it once the activity is destroyed.
        viewModel.getUserVoice().observe(this, result -> {
            if (result == null) {
                return;
            }
            if (result.success) {
                Voice.GetUserVoiceRsp response = result.data;
                // A returned voice refreshes the cache; no voice clears it, so the next visit
                // fetches again with loading UI.
                if (response.hasUserVoice()) {
                    Integer[] data = response.getUserVoice().getVoiceContentList()
                            .toArray(new Integer[response.getUserVoice().getVoiceContentCount()]);
                    VoiceCacheUtil.saveCache(UserManager.getInstance()
                                    .getCurrentUserId(), response.getUserVoice().getVoiceFeature(),
                            data, false);
                } else {
                    VoiceCacheUtil.clearCache(UserManager.getInstance().getCurrentUserId());
                }
                long usedTime = SystemClock.elapsedRealtime() - startTime;
                // 加载不足3秒时，延迟到满3秒再展示
                if (usedTime < 3000 && needRetry) {
                    // Removes an earlier delayed update so only the latest response is shown.
                    cancelPendingRunnable();
                    pendingRunnable = () -> {
                        User currentUser = UserManager.getInstance().getCurrentUser();
                        if (currentUser != null && response.hasUserInfo()) {
                            String currentUrl = URLUtils.appendThumbSize(currentUser.getAvatar(), 240, 240);
                            String url = URLUtils.appendThumbSize(response.getUserInfo().getAvatar(), 240, 240);
                            // The avatar is replaced only when the server's thumbnail URL differs
                            // from the one already set for the current user.
                            if (!TextUtils.equals(currentUrl, url)) {
                                binding.l.setImageURI(url);
                            }
                        }

                        binding.t.hideLoading();
                        binding.h.setVisibility(View.VISIBLE);
                        binding.q.setText(String.format(getString(R.string.voice_match_usercount),
                                String.valueOf(response.getOppositeSexNum())));
                        binding.q.setVisibility(View.VISIBLE);
                        binding.r.setText(response.getMatchRate() + "%");
                        binding.r.setVisibility(View.VISIBLE);
                        voiceUrl = response.getUserVoice().getVoiceUrl();
                        // Feature text, animation and wave are filled only when binding.s has no
                        // data yet, so a wave shown from the cache is not replaced; setWave is
                        // used here rather than playWave.
                        if (binding.s.getData() == null || binding.s.getData().length == 0) {
                            if (response.hasUserVoice()) {
                                binding.p.setText(response.getUserVoice().getVoiceFeature());

                                binding.j.setImageAssetsFolder("anim/voice_bg_info/images/");
                                binding.j.setAnimation("anim/voice_bg_info/anim.json");
                                binding.j.playAnimation();

                                if (response.getUserVoice().getVoiceContentList() != null) {
                                    // Caps the samples at 300, the same as on the cached path.
                                    int size = Math.min(response.getUserVoice().getVoiceContentCount(), 300);
                                    int[] targetBuffer = new int[size];
                                    for (int i = 0; i < targetBuffer.length; i++) {
                                        Integer value = response.getUserVoice().getVoiceContentList().get(i);
                                        targetBuffer[i] = value == null ? 0 : value;
                                    }
                                    binding.s.setWave(targetBuffer);
                                }
                            }
                        }
                    };
                    // Delays by the time still missing from three seconds; release removes this
                    // runnable if the activity ends first.
                    mHandler.postDelayed(pendingRunnable, 3000 - usedTime);
                    return;
                }

                // Same display update as the delayed runnable, applied at once when no wait is
                // needed.
                User currentUser = UserManager.getInstance().getCurrentUser();
                if (currentUser != null && response.hasUserInfo()) {
                    String currentUrl = URLUtils.appendThumbSize(currentUser.getAvatar(), 240, 240);
                    String url = URLUtils.appendThumbSize(response.getUserInfo().getAvatar(), 240, 240);
                    if (!TextUtils.equals(currentUrl, url)) {
                        binding.l.setImageURI(url);
                    }
                }

                binding.t.hideLoading();
                binding.h.setVisibility(View.VISIBLE);
                binding.q.setText(String.format(getString(R.string.voice_match_usercount),
                        String.valueOf(response.getOppositeSexNum())));
                binding.q.setVisibility(View.VISIBLE);
                binding.r.setText(response.getMatchRate() + "%");
                binding.r.setVisibility(View.VISIBLE);
                voiceUrl = response.getUserVoice().getVoiceUrl();
                if (binding.s.getData() == null || binding.s.getData().length == 0) {
                    if (response.hasUserVoice()) {
                        binding.p.setText(response.getUserVoice().getVoiceFeature());

                        binding.j.setImageAssetsFolder("anim/voice_bg_info/images/");
                        binding.j.setAnimation("anim/voice_bg_info/anim.json");
                        binding.j.playAnimation();

                        if (response.getUserVoice().getVoiceContentList() != null) {
                            int size = Math.min(response.getUserVoice().getVoiceContentCount(), 300);
                            int[] targetBuffer = new int[size];
                            for (int i = 0; i < targetBuffer.length; i++) {
                                Integer value = response.getUserVoice().getVoiceContentList().get(i);
                                targetBuffer[i] = value == null ? 0 : value;
                            }
                            binding.s.setWave(targetBuffer);
                        }
                    }
                }
            } else {
                // Only a foreground fetch shows the error; a failed background refresh leaves the
                // cached display as it is.
                if (needRetry) {
                    binding.h.setVisibility(View.GONE);
                    VoiceDataLoadingView loadingView = binding.t;
                    loadingView.setVisibility(View.VISIBLE);
                    // Switches binding.t to its error state by hand: stops the loading animation,
                    // hides the loading layout and shows the server message.
                    loadingView.loadingAnim.cancelAnimation();
                    loadingView.loadingLayout.setVisibility(View.GONE);
                    loadingView.errorLayout.setVisibility(View.VISIBLE);
                    loadingView.errorText.setText(result.message);
                }
            }
        });
    }

    /**
     * Returns ten values in [0, 150), seeded from the current time, so two calls within the same
     * millisecond return the same list.
     */
    public static List<Double> randomWaveform() {
        Random random = new Random(System.currentTimeMillis());
        List<Double> list = new ArrayList<>();
        double value;
        for (int i = 0; i < 10; i++) {
            value = random.nextDouble() * 150;
            list.add(value);
        }
        return list;
    }

    private void startMatching() {
        // Exposure is tracked only when matching starts from the visible result view; later
        // retries through binding.u find binding.e already gone.
        if (binding.e.getVisibility() == View.VISIBLE) {
            trackExpose("电波匹配页曝光", "5.63.0.1.2068");
        }
        binding.e.setVisibility(View.GONE);
        binding.j.cancelAnimation();
        // Cancels any earlier countdown so a retry cannot leave two timers running.
        cancelMatchTimer();

        binding.u.showMatching(true);
        viewModel.startVoiceMatch().observe(this, result -> {
            if (result == null) {
                return;
            }
            if (result.success) {
                cancelMatchTimer();

                // The server's duration is passed to CountDownTimer as milliseconds, ticking each
                // second.
                matchTimer = new MTask(this, result.data.getDuration());
                matchTimer.start();
            } else {
                // The audit-failure code gets a fixed message; any other failure shows the
                // server's message.
                if (result.code == Constant.RetCode.USER_VOICE_AUDIT_NOT_PASS.getNumber()) {
                    binding.u.showError("此语音包含敏感内容不可用！");
                    cancelMatchTimer();
                    return;
                }
                binding.u.showError(result.message);
                cancelMatchTimer();
            }
        });
    }

    /**
     * Counts down the match duration while holding the activity only weakly, so a pending timer
     * does not keep a closed activity alive; once the activity is gone, it cancels itself.
     */
    static class MTask extends CountDownTimer {
        private WeakReference<VoiceResultActivity> activityRef;

        public MTask(VoiceResultActivity activity, long duration) {
            super(duration, 1000);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long l) {
            // Ticks do no work while the activity is alive; they only check whether to cancel.
            if (activityRef == null
                    || activityRef.get() == null
                    || activityRef.get().isFinishing()
                    || activityRef.get().isDestroyed()) {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            if (activityRef == null
                    || activityRef.get() == null
                    || activityRef.get().isFinishing()
                    || activityRef.get().isDestroyed()) {
                cancel();
            } else {
                VoiceResultActivity activity = activityRef.get();
                // Clears the activity's timer reference before requesting the match result.
                activity.cancelMatchTimer();
                activity.viewModel.getVoiceMatchResult().observe(activity, (result) -> {
                    if (result == null) {
                        return;
                    }
                    if (result.success) {
                        // The first-time flag goes out on the "first_voice_result" bus only when
                        // the server set it.
                        if (result.data.hasIsFirstTime()) {
                            LiveEventBus.get("first_voice_result").post(result
                                    .data.getIsFirstTime());
                        }
                        Voice.VoiceMatchInfo info = result.data.getMatchInfo();
                        Bundle bundle = new Bundle();
                        // The match info travels to the chat route as a Serializable under
                        // "im_voice_match".
                        bundle.putSerializable("im_voice_match", info);
                        // 是否有MainActivity
                        if (AppActivityManager.getInstance().hasMainActivity) {
                            Router.openImChatWithBundle(info.getMatchUid(), bundle);
                        } else {
                            String im_to_openInstance = RouterHelper.generateRouteUrl("enter_im",
                                    "userId", String.valueOf(info.getMatchUid()));
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("route_url", im_to_openInstance);
                            intent.putExtra("route_bundle", bundle);
                            activity.startActivity(intent);
                        }
                        // The activity finishes after either route so returning does not land on
                        // the result page.
                        activity.finish();
                    } else {
                        // A failed result shows the error on binding.u and drops the timer.
                        activity.binding.u.showError(result.message);
                        activity.cancelMatchTimer();
                    }
                });
            }
        }
    }

    /**
     * Starts MainActivity only when none exists, so a second copy is not stacked, and always
     * finishes this activity.
     */
    private void exitToMain() {
        if (!AppActivityManager.getInstance().hasMainActivity) {
            Intent intent = new Intent(VoiceResultActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on a first visit, so the user must leave through a button.
        if (isFirstVisit) {
            // 第一次进入，屏蔽返回
        } else {
            exitToMain();
        }
    }

    final void updatePlayButton() {
        // Cancelling and resetting progress makes the binding.v animation restart from zero each
        // time; it runs only while playing, and binding.f switches between the pause and play
        // images.
        binding.v.cancelAnimation();
        binding.v.setProgress(0);
        if (playing) {
            binding.v.playAnimation();
            binding.f.setImageResource(R.drawable.voice_result_pause);
        } else {
            binding.f.setImageResource(R.drawable.voice_result_play);
        }
    }

    final void cancelMatchTimer() {
        if (matchTimer != null) {
            // Setting the field to null lets later calls know no countdown is held.
            matchTimer.cancel();
            matchTimer = null;
        }
    }

    private void sendPlayStateBroadcast(boolean isPlaying) {
        // Broadcasts the playing state as a boolean extra under action "action.PLAY_VOICE".
        Intent it = new Intent();
        it.putExtra("extra_play_state", isPlaying);
        it.setAction("action.PLAY_VOICE");
        sendBroadcast(it);
    }
}
