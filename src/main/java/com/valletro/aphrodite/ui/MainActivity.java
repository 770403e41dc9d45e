/*
 * Runs the app's main screen, a bottom bar of four tabs each paired with a fragment, plus app-wide
 * listeners for fast login, ban checks, token expiry, network state, location upload and server
 * log requests. In onCreate, addTab fills tabViews and fragments side by side, so a tab's position
 * in the bar is also its fragment's index in the list. tabIndexByName maps route names to those
 * positions, and tabTypeByIndex maps each bar position to a tab index. Clicks, intents and router
 * URIs all reach switchTab, which hides the current fragment, shows or adds the target, and
 * updates the bar's selection, dark mode and status bar. The tabs and both maps must exist before
 * addFragments and the first switchTab run. currentFragment is saved in onSaveInstanceState and
 * used to restore the selected tab after recreation.
 */
package com.valletro.aphrodite.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.aphrodite.model.pb.Feed;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.account.auth.viewmodel.SignInViewModel;
import com.valletro.aphrodite.account.upload.LogReport;
import com.valletro.aphrodite.chat.RoomService;
import com.valletro.aphrodite.common.AppsFlyerManager;
import com.valletro.aphrodite.common.Constants;
import com.valletro.aphrodite.common.LogoutHelper;
import com.valletro.aphrodite.common.base.BaseFragment;
import com.valletro.aphrodite.common.base.BaseMessageActivity;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.BanData;
import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.data.share.PreferencesManager;
import com.valletro.aphrodite.common.location.LocationManager;
import com.valletro.aphrodite.common.router.RouterHelper;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.valletro.aphrodite.common.rpc.msg.MiMsgEvent;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.DensityUtil;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.PackageControllerUtil;
import com.valletro.aphrodite.common.widget.AppPopupWindow;
import com.valletro.aphrodite.event.AppEventTrack;
import com.valletro.aphrodite.im.MessageCentral;
import com.valletro.aphrodite.order.OrderChangeHelper;
import com.valletro.aphrodite.order.OrderManager;
import com.valletro.aphrodite.push.NotificationHelper;
import com.valletro.aphrodite.push.NotificationPushManager;
import com.valletro.aphrodite.room.signal.agora.RtcSdkManager;
import com.valletro.aphrodite.ui.audiotrackcenter.AudioTrackCenterFragment;
import com.valletro.aphrodite.ui.match.MatchViewModel;
import com.valletro.aphrodite.ui.match.MatchWrapperFragment;
import com.valletro.aphrodite.ui.match.ShowTeenagerEvent;
import com.valletro.aphrodite.ui.message.MessageListFragment;
import com.valletro.aphrodite.ui.push.LogReportPush;
import com.valletro.aphrodite.ui.user.NewMeFragment;
import com.valletro.aphrodite.ui.widget.tab.ITabView;
import com.valletro.aphrodite.ui.widget.tab.SimpleTabView;
import com.valletro.aphrodite.ui.widget.tab.TabView;
import com.valletro.aphrodite.voicematch.activity.VoiceMatchRouterActivity;
import com.valletro.aphrodite.voicematch.viewmodel.VoiceResultViewModel;
import com.valletro.upgrade.aphrodite.activity.UpdateActivity;
import com.valletro.upgrade.aphrodite.event.UpdateEvent;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;
import com.qiyukf.unicorn.api.Unicorn;
import com.xiaomi.assemble.control.HmsPushConfig;
import com.xiaomi.gamecenter.sdk.acc;
import com.xiaomi.gamecenter.sdk.acx;
import com.xiaomi.gamecenter.sdk.adk;
import com.xiaomi.gamecenter.sdk.agc;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.agi;
import com.xiaomi.gamecenter.sdk.ail;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mopermission.MoPermission;
import com.xiaomi.mopermission.OnRequestNecessaryPermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

import timber.log.Timber;

public class MainActivity extends BaseMessageActivity {

	/**
	 * Tab fragments in bar order, kept parallel to tabViews by addTab; switchTab reads it by
	 * index, so both lists must grow together.
	 */
	private final List<BaseFragment> fragments          = new ArrayList<>();
	/**
	 * Route name to bar position. "home" and "voiceMatch" both map to the first tab, so one
	 * position can have several names.
	 */
	private final Map<String, Integer> tabIndexByName   = new HashMap<>();
	private HomeViewModel homeViewModel;
	private List<ITabView> tabViews;
	private FragmentManager fragmentManager;
	/**
	 * Fragment currently shown. It is set only after a switchTab commit and saved under the key
	 * "fragment" so onCreate can find it again.
	 */
	private BaseFragment currentFragment;
	private MatchViewModel matchViewModel;
	private AudioTrackCenterFragment audioTrackCenterFragment;
	private RoomAndPlayHomeFragment roomAndPlayFragment;
	private MessageListFragment messageListFragment;
	private NewMeFragment newMeFragment;
	private MatchWrapperFragment matchWrapperFragment;
	private LinearLayout bottomTabLayout;
	private ImageView bottomBgImage;
	/**
	 * Tab index of the last switch, compared in onTabClicked to detect a second tap on the
	 * selected tab.
	 */
	private int currentTabIndex;
	private int updateVersionCode;
	/**
	 * Starts false, so setBottomDarkMode(false) does nothing until a dark call has happened first.
	 */
	private boolean darkMode;
	private boolean hasCheckedLogin = false;
	private RouterHelper routerHelper;
	SignInViewModel signInViewModel;
	private boolean isAutoPlayEnabled = true;
	private HashMap<String, Feed.UserMatchingTemplate> userMatchingTemplates = new HashMap<>();
	private boolean isBanDialogShowing = false;
	/**
	 * Tab index to the only fragment class that gets the c status-bar style. Only the voiceMatch
	 * position is put here, so every other tab gets the b style.
	 */
	private final Map<Integer, Class<?>> fragmentClassByTab = new HashMap<>();
	/**
	 * Caches the last status-bar style so updateStatusBar calls StatusBarCompat only when the
	 * style actually flips.
	 */
	private boolean isStatusBarLight = true;

	/**
	 * Key is the position in the bar and value is the tab index used by switchTab. With the
	 * current add order it is 0→0, 1→1, 2→2, 3→3.
	 */
	private final SparseIntArray tabTypeByIndex = new SparseIntArray();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before the findViewById calls below, and the ViewModels must
		// exist before handleIntent or the observers use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Cleared again in onDestroy, so the flag covers exactly this activity's lifetime.
		AppActivityManager.getInstance().isMainActivityAlive = true;
		StatusBarCompat.a(this);
		if (Constants.PUSH.pushEnabledTertiary) {
			HmsPushConfig.configActivity(this);
		}
		// These ViewModels are scoped to this activity, so fragments that ask for the same
		// activity scope share these instances.
		matchViewModel = ViewModelProviders.of(this).get(MatchViewModel.class);
		signInViewModel = ViewModelProviders.of(this).get(SignInViewModel.class);
		homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

		handleIntent(getIntent());
		fragmentManager = getSupportFragmentManager();
		bottomTabLayout = findViewById(R.id.llBottom);
		bottomBgImage = findViewById(R.id.ivBottomBg);
		tabViews = new ArrayList<>();
		fragments.clear();
		tabIndexByName.clear();

		// After recreation the fragment manager has already reattached the tab fragments, tagged
		// by class name in addFragments or switchTab. Looking them up here reuses them instead of
		// adding a second copy.
		if (savedInstanceState != null) {
			currentFragment = (BaseFragment) fragmentManager.getFragment(savedInstanceState, "fragment");

			roomAndPlayFragment = (RoomAndPlayHomeFragment) fragmentManager.findFragmentByTag(RoomAndPlayHomeFragment.class.getName());
			audioTrackCenterFragment = (AudioTrackCenterFragment) fragmentManager.findFragmentByTag(
					AudioTrackCenterFragment.class.getName());
			messageListFragment = (MessageListFragment) fragmentManager.findFragmentByTag(MessageListFragment.class.getName());
			newMeFragment = (NewMeFragment) fragmentManager.findFragmentByTag(NewMeFragment.class.getName());
			matchWrapperFragment = (MatchWrapperFragment) fragmentManager.findFragmentByTag(MatchWrapperFragment.class.getName());
		}

		TabView voiceMatch, msg, me, audioTrackCenter;
		LinearLayout.LayoutParams itemParams;
		SimpleTabView voiceTabView = new SimpleTabView(this);
		voiceTabView.playLoopAnim();
		voiceTabView.setSelectAnimJsonName("tab_voice_match");
		voiceTabView.setTag("voiceMatch");
		// Each createTab call builds a TabView from a label, an animation name, a dark icon, a
		// normal icon and a selected icon. The setTag value is what indexOfTag later matches.
		voiceMatch = createTab(R.string.tab_voice_match, "tab_voice_match_home", R.drawable.icon_tab_community_dark,
				R.drawable.icon_tab_play, R.drawable.icon_tab_play_select);
		voiceMatch.setTag("voiceMatch");
		audioTrackCenter = createTab(R.string.tab_room_name, "tab_community", R.drawable.icon_tab_community_dark, R.drawable.icon_tab_community,
				R.drawable.icon_tab_community_select);
		audioTrackCenter.setTag("room");
		audioTrackCenter = createTab(R.string.tab_audio_track_center, "tab_audio_track_center", R.drawable.icon_tab_audio_dark, R.drawable.icon_tab_community,
				R.drawable.icon_tab_community_select);
		audioTrackCenter.setTag("audio_track_center");
		msg = createTab(R.string.tab_message_name, "tab_msg", R.drawable.icon_tab_msg_dark, R.drawable.icon_tab_msg, R.drawable.icon_tab_msg_select);
		msg.setTag("message");
		me = createTab(R.string.tab_mine_name, "tab_me", R.drawable.icon_tab_me_dark, R.drawable.icon_tab_me, R.drawable.icon_tab_me_select);
		me.setTag("me");

		// The order of the addTab calls below fixes the bar positions: voiceMatch 0,
		// audio_track_center 1, message 2, me 3.
		PackageControllerUtil.getController();
		itemParams = createTabLayoutParams();
		// A fragment is created only when none was restored, so the same instance is paired with
		// its tab after a rotation.
		if (matchWrapperFragment == null){
			matchWrapperFragment = new MatchWrapperFragment();
		}
		addTab(voiceMatch, itemParams, voiceMatch, matchWrapperFragment);
		// Each tab gets its own LayoutParams object, because a LayoutParams instance is attached
		// to a single child view.
		itemParams = createTabLayoutParams();
		if (audioTrackCenterFragment == null) {
			audioTrackCenterFragment = AudioTrackCenterFragment.newInstance();
		}
		addTab(audioTrackCenter, itemParams, audioTrackCenter, audioTrackCenterFragment);
		itemParams = createTabLayoutParams();
		if (messageListFragment == null) {
			messageListFragment = MessageListFragment.newInstance();
		}
		addTab(msg, itemParams, msg, messageListFragment);
		itemParams = createTabLayoutParams();
		if (newMeFragment == null) {
			newMeFragment = NewMeFragment.newInstance();
		}
		addTab(me, itemParams, me, newMeFragment);

		PackageControllerUtil.getController();

		// The initial background is set directly at a fixed height; setBottomDarkMode swaps only
		// the image later.
		bottomBgImage.setImageResource(R.drawable.image_main_bottom_normal);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomBgImage.getLayoutParams();
		lp.height = this.getResources().getDimensionPixelOffset(R.dimen.view_dimen_167);
		bottomBgImage.setLayoutParams(lp);

		// Names are resolved against the tags just set, so this must run after every addTab. For
		// example, "message" resolves to 2.
		tabIndexByName.put("home", indexOfTag("voiceMatch"));
		tabIndexByName.put("voiceMatch", indexOfTag("voiceMatch"));
		tabIndexByName.put("room", indexOfTag("room"));
		tabIndexByName.put("audio_track_center", indexOfTag("audio_track_center"));
		tabIndexByName.put("message", indexOfTag("message"));
		tabIndexByName.put("me", indexOfTag("me"));

		PackageControllerUtil.getController();
		// Built with getTabIndex, whose default is 0, so a name that is missing maps its position
		// to the first tab rather than to -1.
		tabTypeByIndex.put(0, getTabIndex("voiceMatch", 0));
		tabTypeByIndex.put(1, getTabIndex("audio_track_center", 0));
		tabTypeByIndex.put(2, getTabIndex("message", 0));
		tabTypeByIndex.put(3, getTabIndex("me", 0));

		fragmentClassByTab.put(indexOfTag("voiceMatch"), MatchWrapperFragment.class);
		/* setup listeners */
		for (int i = 0; i < tabViews.size(); i++) {
			ITabView view = tabViews.get(i);
			int index = i;
			view.setOnClickListener(view1 -> onTabClicked(index, view, view1));
		}

		MessageCentral.getInstance();
		// Two unread counters drive the badges: one feeds the message tab's count and the other
		// feeds the me tab's dot.
		ail.b().c().observe(this,
				(Integer) -> updateMessageReadPoint(Integer));
		homeViewModel.unreadCount.observe(this,
				(Integer) -> updateMeReadPoint(Integer));
		OrderManager.getInstance().init();
		OrderChangeHelper.getInstance().getOrderChange().observe(this, this::onOrderChanged);

		// Runs once all four tabs exist, so every fragment is attached hidden before the first
		// switchTab shows one.
		addFragments();

		/*---------------------------- 恢复位置 ----------------------------*/
		if (currentFragment == null) {
			// On a fresh start the voiceMatch tab is shown. Its lookup falls back to 0, which is
			// the first tab anyway.
			int voiceMatchType = getTabIndex("voiceMatch", 0);

			switchTab(voiceMatchType, null);

		} else {
			// If the saved fragment is not in the list, indexOf gives -1 and selectTabForFragment
			// finds no matching value, so no tab is highlighted.
			int tabIndex = fragments.indexOf(currentFragment);
			currentTabIndex = tabIndex;
			selectTabForFragment(tabIndex);

			BaseFragment fragment = currentFragment;
			Class tabFragmentClass = fragmentClassByTab.get(tabIndex);
			// The style is applied unconditionally here, unlike updateStatusBar, so that
			// isStatusBarLight starts out matching the screen.
			if (tabFragmentClass != null && fragment != null && fragment.getClass() == tabFragmentClass) {
				StatusBarCompat.c(this);
				isStatusBarLight = true;
			} else {
				StatusBarCompat.b(this);
				isStatusBarLight = false;
			}
		}
		/*---------------------------- 恢复位置 ----------------------------*/

		PackageControllerUtil.getController();
		/* 监听 token_expired */
		agc.a_2.a()
			.a("aphrodite.local.token_expired")
			.observe(this, this::onTokenExpired);

		// Runs after the token observer is registered. A session that is already kicked out shows
		// its dialog immediately rather than waiting for a later push.
		RtcSdkManager.INSTANCE.init();
		PackageControllerUtil.getController();
		if (RequestSender.getInstance().isKickedOut()) {
			showKickOutDialog(1);
		}
		// Kept in a local so the foreground listener below can read its latest value.
		LiveData<Integer> networkStateData = agi.a().c();

		networkStateData.observe(this, this::onNetworkStateChanged);
		AppActivityManager.getInstance().addForBackListener(AppActivityManager.ForBackType.MAIN_ACTIVITY, new AppActivityManager.ForBackListener() {
			@Override
			public void onBackground() {

			}

			@Override
			public void onForeground() {
                if(networkStateData.getValue()!=null){
                    int status = networkStateData.getValue();
                }
			}
		});

		// Registered once per activity and removed in onDestroy. When the server requests logs,
		// the upload uses the application context.
		RequestSender.getInstance().register(PushType.LOG_REPORT, new LogReportPush() {
			@Override
			public void handleFetchLog() {
				LogInfo.log("report log from server");
				LogReport.uploadAphLogs(getApplicationContext());
			}
		});

		// Each successful fast login binds the push alias to the current user id and then asks the
		// server whether the account or device is banned.
		agi.a().b().observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean isSuccess) {
				if (isSuccess) {
					MiPushClient.setAlias(getApplicationContext(), String.valueOf(
							UserManager.getInstance().getCurrentUserId()), null);
					Timber.d("MainActivity fast login success...");
					// 检查当前账号、设备是否被封禁
					Timber.d("MainActivity verifyLoginPermission ,,,");
					signInViewModel.verifyLoginPermission().observe(MainActivity.this, new Observer<DataResult>() {
						@Override
						public void onChanged(DataResult result) {
							// Only a failed check carries a BanData. Shumei and Black use fixed
							// dialogs, while IP, Device and Multiple get an appeal text built
							// below from the ban type, key and optional why.
							if (!result.success) {
								BanData banData = (BanData) result.data;
								if (banData.type == BanData.Type.Shumei) {
									showBanDataEvent(banData.reason);
									showBanDialog(banData.reason, true, getString(R.string.device_ban_appeal), banData.banUid, true);
								} else if(banData.type == BanData.Type.Black) {
									showBanDataEvent(banData.reason);
									showBanDialog(banData.reason, false, "", banData.banUid, true);
								} else if (banData.type == BanData.Type.IP
										|| banData.type == BanData.Type.Device
										|| banData.type == BanData.Type.Multiple) {
									showBanDataEvent(banData.reason);
									String reason = "";
									String appealStrTypeName = "";
									String appealStrTypeContent = "";
									boolean isShowAppeal = true;
									// Single-type bans put one label and one key into the appeal
									// string. The ban_reason_appeal format is used only when why
									// is non-empty, and ban_no_reason_appeal otherwise.
									switch (banData.type) {
										case IP:
											appealStrTypeName = getString(R.string.ban_IP);
											appealStrTypeContent = banData.key;
											if (!banData.why.isEmpty())
												reason = getString(R.string.ban_reason_appeal,
														appealStrTypeName, appealStrTypeContent, banData.why);
											else
												reason = getString(R.string.ban_no_reason_appeal,
														appealStrTypeName, appealStrTypeContent);
											break;
										case Device:
											appealStrTypeName = getString(R.string.ban_device);
											appealStrTypeContent = banData.key;
											if (!banData.why.isEmpty())
												reason = getString(R.string.ban_reason_appeal,
														appealStrTypeName, appealStrTypeContent, banData.why);
											else
												reason = getString(R.string.ban_no_reason_appeal,
														appealStrTypeName, appealStrTypeContent);
											break;
										case Account:
											appealStrTypeName = getString(R.string.ban_account);
											appealStrTypeContent = String.valueOf(AccountManager.getInstance().getUserId());
											if (!banData.why.isEmpty())
												reason = getString(R.string.ban_reason_appeal,
														appealStrTypeName, appealStrTypeContent, banData.why);
											else
												reason = getString(R.string.ban_no_reason_appeal,
														appealStrTypeName, appealStrTypeContent);
											break;
										case Multiple:
											int i = 0;
											String keys = "";
											String types = "";
											// types and keys are parallel lists, walked together
											// by counter i, and labels and keys are joined with a
											// full-width comma. For example, types [IP, Device]
											// with keys ["k1","k2"] give "<IP label>，<device
											// label>" and "k1，k2".
											for (BanData.Type type:banData.types) {
												switch (type) {
													case IP:
														if (types.isEmpty()) {
															types = getString(R.string.ban_IP);
															keys = banData.keys.get(i);
														} else {
															types = String.format("%s，%s", types, getString(R.string.ban_IP));
															keys = String.format("%s，%s", keys, banData.keys.get(i));
														}
														break;
													case Device:
														if (types.isEmpty()) {
															keys = banData.keys.get(i);
															types = getString(R.string.ban_device);
														} else {
															keys = String.format("%s，%s", keys, banData.keys.get(i));
															types = String.format("%s，%s", types, getString(R.string.ban_device));
														}
														break;
													case Account:
														if (types.isEmpty()) {
															keys = banData.keys.get(i);
															types = getString(R.string.ban_account);
														} else {
															keys = String.format("%s，%s", keys, banData.keys.get(i));
															types = String.format("%s，%s", types, getString(R.string.ban_account));
														}
														break;
												}
												i++;
											}
											if (!banData.why.isEmpty())
												reason = getString(R.string.ban_reason_appeal,
														types, keys, banData.why);
											else
												reason = getString(R.string.ban_no_reason_appeal,
														types, keys);
											break;
										case Black:
											isShowAppeal = false;
											reason = "";
											appealStrTypeName = "";
											appealStrTypeContent = "";
											break;
									}
									// The ban's reason is the dialog's first argument and the
									// assembled appeal text is its third.
									showBanDialog(banData.reason, isShowAppeal, reason, banData.banUid, true);
								}

                            }
                        }

                        // Asks RoomService to stop its foreground mode, then records an exposure
                        // event carrying the ban reason that the caller passes in as type.
                        private void showBanDataEvent(String type) {
                            Intent intent = new Intent(MainActivity.this, RoomService.class);
                            intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                            startService(intent);

                            trackExpose("首页", "5.1.7.1.7075",
                                    new Pair<>("element_name", type));
                        }
                    });
                }
            }
        });

		// Each location fix is uploaded for the current user. Without a signed-in user it is
		// dropped.
		LocationManager.Companion.getInstance().requestLocation(this).observe(this, new Observer<BDLocation>() {
			@Override
			public void onChanged(BDLocation location) {
				User currentUser = UserManager.getInstance().getCurrentUser();
				if (currentUser == null) {
					Timber.i("startLocation  >>>>>>  user is null");
					return;
				}
				// Result code 167 is ignored silently and 62 is logged and skipped; any other
				// non-null fix is uploaded.
				if (location != null && location.a != 167) {
					if (location.a == 62) {
						Timber.w("定位失败： code:%s", location.a);
						return;
					}
					SignInViewModel.uploadLocation(currentUser.getId(), location).observe(MainActivity.this, result -> {
						if (result.success) {
							Timber.i("位置信息上传成功");
						}
					});
				}
			}
		});

		acx.a.c();

		// An account error sends RoomService the same stop-foreground action used when a ban is
		// shown.
		LiveEventBus.get("account_error", Boolean.class).observe(this, aBoolean -> {
			Intent intent = new Intent(this, RoomService.class);
			intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
			startService(intent);
		});

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// The home-view event carries the current user id as "uid" each time the activity reaches
		// post-create.
		super.onPostCreate(savedInstanceState);
		//埋点 首页浏览

		Map<String, Object> map = new HashMap<>();
		map.put("uid", UserManager.getInstance().getCurrentUserId());
		AppsFlyerManager.trackEventWithParams(getApplicationContext(), "首页浏览", map);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MiMsgEvent event) {
		if (event != null) {
			if (event.needReconnectTip) {
				LogInfo.log("MainActivity 收到milink 重连提示");
				PackageControllerUtil.getController();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ShowTeenagerEvent event) {
		PackageControllerUtil.getController();
	}

	/**
	 * Only network state 2 triggers a storage permission request. If the user refuses, the
	 * activity finishes, and the success callback does nothing.
	 */
	private void onNetworkStateChanged(Integer networkState) {
		if (networkState == 2) {
			LogInfo.log("有网络的时候重新请求一次升级,网络状态:" + networkState);

			//获取存储权限
			MoPermission.Companion.requestNecessaryPermission( this,
					"申请手机存储权限",
					new OnRequestNecessaryPermissionListener() {
						@Override
						public void success(List<String> successList) {

						}

						@Override
						public void fail(List<String> failList) {
							finish();
						}
					},
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

		}
	}

	@Override
	public void onResume() {
		// Coming to the foreground clears both the push notifications and every notification
		// posted through the helper's manager.
		super.onResume();
		MiPushClient.clearNotification(getApplicationContext());
		NotificationHelper notificationHelper = NotificationPushManager.Companion.getNotificationHelper();
		if (notificationHelper.getNotificationManager() != null) {
			notificationHelper.getNotificationManager().cancelAll();
		}
		adk floatRoomView = adk.a();
		// For example, on a 1080 px wide screen at density 3, 60 dp is 180 px, so edgeOffset is
		// 900. e.a() runs only when e exists and h is neither 0 nor that offset.
		int edgeOffset = DensityUtil.getScreenWidth() - DensityUtil.dp2px(60);
		if (floatRoomView.e != null && floatRoomView.h != 0 && floatRoomView.h != edgeOffset) {
			LogInfo.log("FloatRoomView", "不在边缘，手动执行动画");
			floatRoomView.e.a();
		}

	}

	@Override
	public boolean needEventBus() {
		// The @Subscribe handlers in this class depend on this activity receiving event-bus
		// events.
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// currentFragment may still be null here if no switch has committed yet.
		if (fragmentManager != null) {
			fragmentManager.putFragment(outState, "fragment", currentFragment);
		}
	}

	/**
	 * A non-empty route_url takes precedence and goes through RouterHelper, which calls back into
	 * handleRouterUri. Otherwise, a non-empty "index" extra opens a tab by name, with "indexChild"
	 * passed on as the nested route.
	 */
	private void handleIntent(Intent intent) {
		String routeUrl = intent.getStringExtra("route_url");
		String tabIndex = intent.getStringExtra("index");
		String tabIndexChild = intent.getStringExtra("indexChild");
		Bundle bundle = intent.getBundleExtra("route_bundle");
		LogInfo.log("MainActivity", "open home with push: " + routeUrl);
		if (routeUrl != null && !routeUrl.isEmpty()) {
			if (routerHelper == null) {
				routerHelper = new RouterHelper(this);
			}
			routerHelper.navigation(Uri.parse(routeUrl), bundle, this::handleRouterUri);
		} else if (!TextUtils.isEmpty(tabIndex)) {
			openTabByName(tabIndex, tabIndexChild);
		}
	}

	private boolean handleRouterUri(Uri uri, String action) {
		// Returns true only for "enter_home", meaning this activity handled the URI. The tab name
		// and nested route are read from the URI's "index" and "indexChild" query parameters.
		if ("enter_home".equals(action)) {
			openTabByName(uri.getQueryParameter("index"), uri.getQueryParameter("indexChild"));
			return true;
		}
		return false;
	}

	private void openTabByName(String name, String indexChild) {
		// Unknown names give -1 and out-of-range positions are ignored, so a bad route leaves the
		// current tab as it is.
		int index = getTabIndex(name, -1);
		if (index >= 0 && index < fragments.size()) {
			switchTab(index, indexChild);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
	}

	/**
	 * 点击底部导航栏按钮
	 */
	private void onTabClicked(int index, ITabView view, View v) {

		// Tapping the selected tab again posts its name on "main_tab_double_click" instead of
		// switching. Several names map to position 0, so which of them is posted depends on
		// HashMap iteration order.
		if (index == currentTabIndex) {
			String name = null;
			for (Map.Entry<String, Integer> entry : tabIndexByName.entrySet()) {
				if (entry.getValue() == index) {
					name = entry.getKey();
					break;
				}
			}
			if (!TextUtils.isEmpty(name)) {
				LiveEventBus.get("main_tab_double_click").post(name);
			}
			return;
		}

		// The bar position is translated through tabTypeByIndex. SparseIntArray.get returns 0 for
		// a missing key.
		int realIndex = tabTypeByIndex.get(index);
		if (realIndex != -1) {
			switchTab(realIndex, null);
			//添加点击事件埋点

			String location = "unknown";
			String elementCode = "5.20.1.0.20";
			// Positions 0 and 1 swap their tracking code and label depending on the channel flag.
			// For example, with the flag set, position 0 reports "5.20.1.1.20".
			switch (realIndex) {
				case 0: {
					if (Constants.checkChannelFlag()) {
						elementCode = "5.20.1.1.20";
						location = "陪玩";
					} else {
						elementCode = "5.20.1.0.20";
						location = "聊天室";
					}
					break;
				}
				case 1: {
					if (Constants.checkChannelFlag()) {
						elementCode = "5.20.1.0.20";
						location = "聊天室";
					} else {
						elementCode = "5.20.1.1.20";
						location = "陪玩";
					}
					break;
				}
				case 2: {
					elementCode = "5.20.1.2.20";
					location = "消息";
					break;
				}
				case 3: {
					elementCode = "5.20.1.3.20";
					location = "个人中心";
					break;
				}
			}
			// The tracking label goes under "element_name", the same key the ban exposure event
			// uses.
			ArrayMap<String, String> properties = new ArrayMap<>();
			properties.put("element_name", location);

			AppEventTrack.getInstance().trackClick(elementCode, properties);

		} else {
			// Reached only when the translated index is -1. The tab is marked selected, and
			// position 2 opens the voice match screen.
			view.setSelected(true);

			if (index == 2)
			{
				VoiceMatchRouterActivity.start(this);
			}

		}

	}

	/**
	 * Each fragment is committed on its own with commitNow, hidden and tagged by class name. The
	 * next isAdded check then sees it, and restoration can find it by that tag. A failed commit is
	 * logged and the loop continues.
	 */
	private void addFragments() {
		for (BaseFragment fragment : fragments) {
			if (fragment != null && !fragment.isAdded()) {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(R.id.container, fragment, fragment.getClass().getName());
				transaction.hide(fragment);
				try {
					transaction.commitNow();
				} catch (Exception ex) {
					LogInfo.log(ex.getMessage());
				}
			}
		}
	}

	/**
	 * The only place tabs are added; it keeps the bar's child views, tabViews and fragments in the
	 * same order.
	 */
	private void addTab(View tabView, LinearLayout.LayoutParams params, ITabView tabViewRef, BaseFragment fragment) {
		bottomTabLayout.addView(tabView, params);
		tabViews.add(tabViewRef);
		fragments.add(fragment);
	}

	// 按tag查找tab在UI中的位置，找不到时返回0
	private int indexOfTag(String tag) {
		// For example, "me" returns 3. Only String tags are compared.
		for (int i = 0; i < tabViews.size(); i++) {
			Object viewTag = tabViews.get(i).getTag();
			if (viewTag instanceof String && tag.equals(viewTag)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 底部tab设置深色模式
	 *
	 * @param isDarkMode: true代码深色，false代码浅色
	 */
	private void setBottomDarkMode(boolean isDarkMode) {
		// Returns early when the mode is unchanged, so repeated selections do not reload the
		// background image.
		if (darkMode == isDarkMode) {
			return;
		}
		darkMode = isDarkMode;
		if (darkMode) {
			bottomBgImage.setImageResource(R.drawable.image_main_bottom_dark);
		} else {
			bottomBgImage.setImageResource(R.drawable.image_main_bottom);
		}
	}

	/**
	 * The single path for showing a tab. It marks the bar, sets the status bar, hides the current
	 * fragment, then adds or shows the target and forwards nestedRouter to it. commitNow applies
	 * this synchronously, and currentFragment is updated even if the commit throws and is logged.
	 * index must be within fragments.
	 */
	private void switchTab(int index, String nestedRouter) {
		currentTabIndex = index;
		selectTabForFragment(index);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		BaseFragment fragment = (BaseFragment) fragments.get(index);
		updateStatusBar(index, fragment);
		if (!fragment.isAdded()) {
			if (currentFragment != null) {
				transaction.hide(currentFragment);
			}
			transaction.add(R.id.container, fragment, fragment.getClass().getName());
			if (!TextUtils.isEmpty(nestedRouter)) {
				fragment.onNestedRouter(nestedRouter);
			}
		} else {
			if (currentFragment != null) {
				transaction.hide(currentFragment);
			}
			transaction.show(fragment);
			if (!TextUtils.isEmpty(nestedRouter)) {
				fragment.onNestedRouter(nestedRouter);
			}
		}

		try {
			transaction.commitNow();
		} catch (Exception ex) {
			LogInfo.log(ex.getMessage());
		}
		this.currentFragment = fragment;
	}

	/**
	 * Maps a tab index back to its first bar position with indexOfValue. For example, tab index 2
	 * gives position 2. An index with no match selects nothing.
	 */
	private void selectTabForFragment(int tableType) {
		int index = tabTypeByIndex.indexOfValue(tableType);
		if (index != -1) {
			try {
				selectTab(tabTypeByIndex.keyAt(index));
			} catch (Exception e) {
				Timber.d("MainActivity switchTabAndFragment exception e:%s", e.toString());
			}
		}
	}

	/**
	 * The selected view's type decides dark or light for the whole bar. Every view gets the same
	 * dark flag, and only currentIndex is selected.
	 */
	private void selectTab(int currentIndex) {
		if (tabViews.get(currentIndex) instanceof SimpleTabView) {
			//深色
			setBottomDarkMode(true);
			for (int i = 0; i < tabViews.size(); i++) {
				tabViews.get(i).setDarkMode(true);
				if (i == currentIndex) {
					tabViews.get(i).setSelected(true);
				} else {
					tabViews.get(i).setSelected(false);
				}
			}

		} else {
			setBottomDarkMode(false);
			for (int i = 0; i < tabViews.size(); i++) {
				tabViews.get(i).setDarkMode(false);
				if (i == currentIndex) {
					tabViews.get(i).setSelected(true);
				} else {
					tabViews.get(i).setSelected(false);
				}
			}
		}
		// The me-tab bookkeeping runs only for a valid position.
		if (currentIndex >= 0 && currentIndex < tabViews.size()) {
			onMeTabSelected(currentIndex);
		}
	}

	private void onMeTabSelected(int currentIndex) {
		// 进入"我的"页时记录已点击的升级版本号
		int index = getTabKeyByName("me", -1);
		// Runs only when the selected position is the me tab and the stored clicked version
		// differs from updateVersionCode. It then stores that value and asks homeViewModel again.
		if (currentIndex == index && index != -1 && updateVersionCode != PreferencesManager.getInstance().getClickUpdateVersionCode()) {
			PreferencesManager.getInstance().setClickUpdateVersionCode(updateVersionCode);
			homeViewModel.getMessageProvider();
		}
	}

	private void updateStatusBar(int index, BaseFragment fragment) {
		// Style c is used only when the tab's mapped class equals the fragment's exact runtime
		// class; subclasses do not match.
		Class<?> fragmentClass = fragmentClassByTab.get(index);
		if (fragmentClass != null && fragment != null && fragment.getClass() == fragmentClass) {
			if (!isStatusBarLight) {
				StatusBarCompat.c(this);
			}
			isStatusBarLight = true;
		} else {
			if (isStatusBarLight) {
				StatusBarCompat.b(this);
			}
			isStatusBarLight = false;
		}
	}

	private void updateMessageReadPoint(Integer unreadCount) {
		int msgIndex = getTabKeyByName("message", -1);
		// A null count or a missing message tab leaves the badge unchanged.
		if (unreadCount == null || msgIndex == -1) {
			return;
		}
		tabViews.get(msgIndex).showReadPoint(unreadCount);
	}

	private void updateMeReadPoint(Integer unreadCount) {
		int meIndex = getTabKeyByName("me", -1);
		if (meIndex == -1) {
			return;
		}

		ITabView view = tabViews.get(meIndex);
		// Any count above 0 shows the dot. Null or 0 hides it.
		if (unreadCount != null && unreadCount > 0) {
			view.showReadPoint();
		} else {
			view.hideReadPoint();
		}
	}

	private void onOrderChanged(OrderChangeHelper.OrderChange change) {
		PackageControllerUtil.getController();
	}

	private TabView createTab(int textResId, String title, int darkIconTag,
							  int iconTagReference, int selectedIconTagReference) {
		TabView tabView = new TabView(this);
		tabView.setSelectAnimJsonName(title, iconTagReference);
		tabView.setDarkIcon(darkIconTag);
		tabView.setIconSelectReference(selectedIconTagReference);
		tabView.setTabName(textResId);
		return tabView;
	}

	private LinearLayout.LayoutParams createTabLayoutParams() {
		// Width 0 with weight 1 makes the four tabs share the bar's width equally; gravity keeps
		// each tab at the bottom of the bar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelOffset(R.dimen.view_dimen_250));
		params.weight = 1;
		params.gravity = Gravity.BOTTOM;
		return params;
	}

	// 获取tab在整个逻辑中,tab在UI添加的递增顺序
	private int getTabIndex(String name, int defaultIndex) {
		// Misses return defaultIndex. For example, getTabIndex("x", -1) is -1 and getTabIndex("x",
		// 0) is 0.
		if (!tabIndexByName.containsKey(name)) {
			return defaultIndex;
		}
		Integer index = tabIndexByName.get(name);
		if (index == null) {
			return defaultIndex;
		}
		return index;
	}

	// 在tabTypeByIndex中，key是UI顺序
	private int getTabKeyByName(String name, int defaultIndex) {
		// Unlike getTabIndex, every miss here yields -1, whatever defaultIndex is. A hit goes name
		// → tab index → bar position, so "me" gives 3.
		if (!tabIndexByName.containsKey(name)) {
			return -1;
		}
		Integer index = tabIndexByName.get(name);
		if (index == null) {
			return -1;
		}

		int indexOf = tabTypeByIndex.indexOfValue(index);
		if (indexOf == -1) {
			return -1;
		}
		try {
			return tabTypeByIndex.keyAt(indexOf);
		} catch (Exception e) {
			Timber.d("MainActivity getTabIndexByName exception e:%s", e.toString());
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// 有启用的返回回调时交给系统处理，否则退到后台
		// If any callback is enabled, the default dispatch handles the back press; otherwise the
		// task goes to the background instead of finishing.
		boolean flag = getOnBackPressedDispatcher().hasEnabledCallbacks();
		if (flag) {
			super.onBackPressed();
		} else {
			moveTaskToBack(true);
		}
	}

	@Override
	public void finish() {
		// Logged on every finish so that unexpected closes of the main screen show up in logs.
		LogInfo.log("MainActivity","MainActivity 未知关闭...");
		super.finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to this existing instance gets the same routing as the launch intent
		// in onCreate.
		handleIntent(intent);
		LogInfo.log("MainActivity", "onNewIntent");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 清除当前账号数据并重启应用
		if (requestCode == 12001 && resultCode == 12002) {
			// The id is captured before UserManager.clean() so the server logout can still use it;
			// -1 means there is no user, so the restart happens directly.
			long uidTemp = UserManager.getInstance().getCurrentUserId();
			VoiceResultViewModel.clearUserData(UserManager.getInstance().getCurrentUserId());
			UserManager.getInstance().clean();
			AccountManager.getInstance().clean();
			MessageCentral.getInstance().deleteAll();
			PreferencesManager.getInstance().clear(AppContextProvider.getContext());
			MiPushClient.unregisterPush(getApplicationContext());
			Unicorn.logout();//七鱼反初始化

			if (uidTemp != -1) {
				showLoading(false);
				signInViewModel.logout(uidTemp).observe(this, this::onLogoutResult);
			} else {
				RequestSender.getInstance().close();
				agi.a().d();

				OrderChangeHelper.getInstance();
				OrderChangeHelper.clear();
				AppActivityManager.getInstance().finishAllActivities();
                acc.b();
				// Relaunches the launcher entry with CLEAR_TASK and NEW_TASK so the app starts in
				// a fresh task. A null launch intent skips the restart.
				Intent intent = getPackageManager()
						.getLaunchIntentForPackage(getPackageName());
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

			}
		}
	}

	private void onLogoutResult(DataResult result) {
		// Runs whatever the logout result is, after the loading indicator shown before the
		// request; the teardown and restart match the no-user branch of onActivityResult.
		hideLoading();
		RequestSender.getInstance().close();
		agi.a().d();

		OrderChangeHelper.getInstance();
		OrderChangeHelper.clear();
		AppActivityManager.getInstance().finishAllActivities();
        acc.b();
        Intent intent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
	}

	private void onTokenExpired(PacketData packetData) {
		// Null packets are ignored. Otherwise the user is logged out first and then shown a
		// non-cancellable popup with only a confirm button.
		if (packetData == null) {
			return;
		}
		LogoutHelper.logout();
		AppPopupWindow popup = popup();
		popup.setTitle(getString(R.string.user_token_expired_tips));
		popup.setPositiveText(getString(R.string.ok));
		popup.setOnPositiveClick(view -> onTokenExpiredConfirm(popup, view));
		popup.setNegativeText(null);
		popup.setAllowCancel(false);
		// Showing is posted to the decor view rather than run inline, so it happens after this
		// observer callback returns.
		getWindow().getDecorView().post(() -> showTokenExpiredPopup(popup));
	}

	private void onTokenExpiredConfirm(AppPopupWindow popup, View v) {
		// setFlags replaces the launch intent's flags with CLEAR_TASK alone, unlike the restart
		// paths above that also add NEW_TASK.
		AppActivityManager.getInstance().finishAllActivities();

		Intent intent = MainActivity.this.getPackageManager()
				.getLaunchIntentForPackage(MainActivity.this.getPackageName());
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		popup.dismissDirectly();
	}

	private void showTokenExpiredPopup(AppPopupWindow popup) {
		// Anchored at the bottom of this activity's window with no offset.
		popup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Location updates are stopped only if the manager still holds a client.
		LocationClient locationClient = LocationManager.Companion.getInstance().getLocationClient();
		if (locationClient != null) {
			locationClient.b();
			Timber.d("~~~~~~~~~~停止定位");
		}
		AppActivityManager.getInstance().isMainActivityAlive = false;
		// Removes the foreground/background listener and the LOG_REPORT handler registered in
		// onCreate, so neither calls back into a destroyed activity.
		AppActivityManager.getInstance().forBackListeners.remove(AppActivityManager.ForBackType.MAIN_ACTIVITY);
		if (tabViews != null && tabViews.size() > 0) {
			for (int i = 0; i < tabViews.size(); i++) {
				tabViews.get(i).clean();
			}
		}
		RequestSender.getInstance().unregister(PushType.LOG_REPORT);
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(UpdateEvent event) {
		// Delivered as sticky, so an update event posted before this activity subscribes is still
		// received. Only the "first_show_update_dialog" tag opens the update screen.
		if (event != null && event.tag.equals("first_show_update_dialog")) {
			// Taken once: a later main screen does not offer it again.
			EventBus.getDefault().removeStickyEvent(event);
			UpdateActivity.start(MainActivity.this, event.data);
		}
	}
}
