/*
 * Opens a web page passed by URL in a full-screen activity after refreshing the current account's
 * H5 token, and plays voice clips that the page asks for. The URL comes in through start, is
 * URL-decoded in onCreate, and the web fragment is only added once a token refresh request
 * succeeds. Any failure along the way shows a toast and closes the screen. Bridge events from the
 * page arrive on the main thread: type 6 toggles or switches audio through H5AudioPlayManager, and
 * each playback state change is sent back to the page as a JavaScript call.
 */
package com.valletro.aphrodite.chat.room.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aphrodite.model.pb.account.Account.RefreshH5TokenReq;
import com.aphrodite.model.pb.account.Account.RefreshH5TokenRsp;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.rpc.RPCCommand;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.DensityUtil;
import com.valletro.aphrodite.common.utils.DownloadManager;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.SystemUtil;
import com.valletro.aphrodite.common.utils.connectivity.Connectivity;
import com.valletro.aphrodite.webview.base.BaseWebViewFragment;
import com.valletro.aphrodite.webview.base.CommonWebViewFragment;
import com.valletro.aphrodite.webview.event.JsBridgeEvent;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.TaskExecutor;

import java.net.URLDecoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public class RoomOperateActivity extends BaseCompatActivity {
    private RelativeLayout toolbar;
    private ImageView backButton;
    /**
     * Tag used to find an existing web fragment, so that a recreated activity reuses it instead of
     * adding a second one.
     */
    private static String FRAGMENT_TAG = "WebViewFragment";
    private BaseWebViewFragment webFragment;
    private String url;

    /**
     * A null or empty URL starts nothing. The URL is passed as the "url" extra and decoded later
     * in onCreate.
     */
    public static void start(Context context, String url) {
        if (url == null || url.isEmpty()) return;
        Intent intent = new Intent(context, RoomOperateActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate);
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.ivBack);

        StatusBarCompat.b(this);
        StatusBarCompat.a(this, true);
        // When the reported status bar height is 0, a 24dp fallback is used. The toolbar gets this
        // as top padding so its content sits below the status bar.
        int heightPixels = SystemUtil.getStatusBarHeight(this);
        if (heightPixels == 0) {
            heightPixels = DensityUtil.dp2px(24);
        }
        toolbar.setPadding(0, heightPixels, 0, 0);


        String url = getIntent().getStringExtra("url");
        // If decoding throws, the raw extra is kept. A missing extra therefore ends up as a null
        // URL and is caught by the check below.
        try {
            this.url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            this.url = url;
            e.printStackTrace();
        }

        if (this.url == null || this.url.isEmpty()) {
            ToastUtils.showToast("打开活动错误");
            finish();
            return;
        } else {

            if (Connectivity.isConnected(this)) {

                // The token request needs an account for its pass token and user id, so without
                // one the screen closes.
                Account currentAccount = AccountManager.getInstance().getCurrentAccount();

                if (currentAccount != null) {
                    final RefreshH5TokenReq initReq = RefreshH5TokenReq.newBuilder()
                            .setAppid(AppContextProvider.getAppId())
                            .setPassToken(currentAccount.getPassToken())
                            .setUid(currentAccount.getUserId())
                            .build();

                    final PacketData packetData = new PacketData();
                    packetData.setData(initReq.toByteArray());
                    packetData.setCommand(RPCCommand.Login.REFRESH_H5_TOKEN);

                    // The answer arrives in this listener. initWebView runs only on the success
                    // path, so the page never loads without a fresh token.
                    RequestSender.getInstance().send(packetData, new ResponseListener() {
                        @Override
                        public void onDataSendSuccess(int i, PacketData packetData) {
                            // A code of 0 counts as accepted. Any other code is passed to
                            // onDataSendFailed, so every failure gets the same toast, log line and
                            // finish.
                            if (i == 0) {
                                try {
                                    RefreshH5TokenRsp response = RefreshH5TokenRsp.parseFrom(packetData.getData());
                                    if (!TextUtils.isEmpty(response.getH5Token())) {
                                        // The new token is stored on the account and the account
                                        // is set as current again before the page loads.
                                        currentAccount.setH5serviceToken(response.getH5Token());
                                        AccountManager.getInstance().setCurrentAccount(currentAccount);
                                        // Posted to the main thread because initWebView touches
                                        // views and the fragment manager.
                                        TaskExecutor.getInstance().postToMainThread(() -> {
                                            initWebView();
                                        });
                                    } else {
                                        onDataSendFailed(i, "empty h5 token");
                                    }
                                } catch (InvalidProtocolBufferException e) {
                                    ToastUtils.showToast("获取用户信息失败");
                                    e.printStackTrace();
                                    LogInfo.log("refreshToken failed" + e.getMessage());
                                    finish();
                                }
                            } else {
                                onDataSendFailed(i, "refresh h5 token refused");
                            }
                        }

                        @Override
                        public void onDataSendFailed(int i, String s) {
                            ToastUtils.showToast("获取用户信息失败");
                            LogInfo.log("refreshToken failed i : " + i + " s: " + s);
                            finish();
                        }
                    });
                } else {
                    ToastUtils.showToast("获取用户信息失败");
                    finish();
                }
            } else {
                ToastUtils.showToast(R.string.connection_error);
                finish();
            }
        }

        // The audio manager's state is observed with this activity as lifecycle owner, so updates
        // stop when the activity is destroyed.
        audioManager = new H5AudioPlayManager(getApplicationContext());
        audioManager.playState.observe(this, this::onAudioStateChanged);
    }

    private H5AudioPlayManager audioManager;

    /**
     * Maps PLAY, STOP and ERROR to the names of page functions and passes the clip URL to the
     * page. Any other status leaves the name empty.
     */
    private void onAudioStateChanged(H5AudioPlayManager.AudioPlayState state) {
        LogInfo.log("h5Audio", "onChanged state: " + state.status + " url: " + state.url);
        String name = "";
        switch (state.status) {

            case PLAY: {
                name = "starPlayVoice";
                break;
            }
            case STOP: {
                name = "endPlayVoice";
                break;
            }
            case ERROR: {
                name = "errorPlayVoice";
                break;
            }
        }

        webFragment.callJsFunction(name, state.url);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Also attaches the back button listener here, so back works only once the page is set up.
     */
    public final void initWebView() {
        backButton.setOnClickListener(this::onBackClicked);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            webFragment = (BaseWebViewFragment) fragment;
        } else {
            webFragment = CommonWebViewFragment.newInstance(url);
            // The token answer can come after the screen was left or its state saved.
            fragmentManager.beginTransaction().add(com.valletro.aphrodite.common.R.id.container, webFragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JsBridgeEvent event) {
        if (event != null) {
            // Type 5 carries a user id as text. A value that Long.parseLong rejects, or a failure
            // while opening the profile, shows a toast instead.
            if (event.type == 5) {
                try {
                    Router.openUserProfileDefault("/account/userProfile", Long.parseLong(event.data), null);
                } catch (Exception e) {
                    ToastUtils.showToast("找不到该用户");
                }
            } else if (event.type == 6) {
                String url = event.data;
                if (audioManager != null && !TextUtils.isEmpty(url)) {
                    if (url.equals(audioManager.lastUrl)) {
                        // Tapping the clip that is already playing stops it
                        if (audioManager.isPlaying) {
                            audioManager.audioManager.stopPlay();
                            return;
                        }

                    } else {
                        audioManager.audioManager.stopPlay();
                    }
                    audioManager.lastUrl = url;
                    // A clip that is already downloaded plays from its local path after the
                    // permission request. Otherwise it is handed to the manager's downloader.
                    if (DownloadManager.isDownloaded(url)) {
                        String playUrl = DownloadManager.getDownloadedPath(url);
                        audioManager.requestPermissionAndPlay(playUrl);
                    } else {
                        DownloadManager.download(url, audioManager.downLoader);
                    }
                }
            }
        }
    }

    @Override
    public boolean needEventBus() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioManager != null) {
            if (audioManager.audioManager != null) {
                audioManager.audioManager.stopPlay();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Stops the player and then drops the reference to it before the base class tears down, so
        // later checks in this class see null and skip it.
        if (audioManager != null) {
            if (audioManager.audioManager != null) {
                audioManager.audioManager.stopPlay();
                audioManager.audioManager = null;
            }
        }
        super.onDestroy();
    }
}
