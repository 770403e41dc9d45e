/*
 * Runs a one-to-one chat screen. It resolves a Session from the launching intent, then builds the
 * message list, input bar, GIF, voice and photo panels, and the follow, order and refund controls
 * around that session. Loading, sending and recording messages go through a ChatPresenter obtained
 * for the session. Follow state, photo permission and order state come from view models, LiveData
 * streams, a push registration and EventBus handlers. Press-to-talk works by PressToTalkListener
 * posting four runnables onto the shared mainHandler, and those runnables share isRecording,
 * recordStartTime and hasPermissionDenied. initChatView needs session to be set, and onDestroy
 * undoes its registrations and reports the messageCount totals.
 */
package com.valletro.aphrodite.account.personal.chat;

import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Gif;
import com.aphrodite.model.pb.Order;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.RelationC2S;
import com.aphrodite.model.pb.Skill;
import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.Voice;
import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.panel.PanelView;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.mimsgsdk.proto.MiMsgProto;
import com.valletro.aphrodite.account.personal.chat.adapter.ChatAdapter;
import com.valletro.aphrodite.account.personal.chat.adapter.ChatHelloBqbAdapter;
import com.valletro.aphrodite.account.personal.chat.photopickview.PhotoPickView;
import com.valletro.aphrodite.account.personal.chat.push.ImPicButtonStatusPush;
import com.valletro.aphrodite.account.personal.chat.utils.ChatPlayer;
import com.valletro.aphrodite.account.personal.chat.view.AutoHidePanelRecyclerView;
import com.valletro.aphrodite.account.personal.chat.view.ChatBQBLayout;
import com.valletro.aphrodite.account.personal.chat.view.Wave;
import com.valletro.aphrodite.account.user.viewmodel.UserRelationViewModel;
import com.valletro.aphrodite.account.utils.SingleClick;
import com.valletro.aphrodite.chat.emoji.MoonUtils;
import com.valletro.aphrodite.common.base.CustomRouteActivity;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.common.player.AphPlayer;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.CommonUtils;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.connectivity.Connectivity;
import com.valletro.aphrodite.common.widget.BadgeView;
import com.valletro.aphrodite.event.AppEventTrack;
import com.valletro.aphrodite.order.OrderManager;
import com.valletro.aphrodite.order.OrderViewModel;
import com.valletro.aphrodite.order.data.CreateOrder;
import com.valletro.aphrodite.order.data.CreateOrderEvent;
import com.valletro.aphrodite.order.data.PayOrder;
import com.valletro.aphrodite.order.data.PayOrderEvent;
import com.valletro.aphrodite.order.data.RefundReason;
import com.valletro.aphrodite.order.ui.CreateOrderActivity;
import com.valletro.aphrodite.order.ui.OrderCommentDialogFragment;
import com.valletro.aphrodite.order.ui.RefundActivity;
import com.valletro.aphrodite.order.ui.RefundReasonDialogFragment;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;
import com.xiaomi.channel.common.audio.CustomAudioManager;
import com.xiaomi.gamecenter.sdk.BqbRepository;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.ChatSettingManager;
import com.xiaomi.gamecenter.sdk.MessageComponentProvider;
import com.xiaomi.gamecenter.sdk.UpdateMessageObserver;
import com.xiaomi.gamecenter.sdk.ChatPresenter;
import com.xiaomi.gamecenter.sdk.MessagePresenterProvider;
import com.xiaomi.gamecenter.sdk.SessionListPresenter;
import com.xiaomi.gamecenter.sdk.ChatRouter;
import com.xiaomi.gamecenter.sdk.ImStateNotifier;
import com.xiaomi.gamecenter.sdk.TaskExecutor;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.xiaomi.gamecenter.sdk.ResourceCompat;
import com.xiaomi.gamecenter.sdk.ImageTintCompat;
import com.xiaomi.mopermission.MoPermission;
import com.xiaomi.mopermission.OnRequestNecessaryPermissionListener;
import com.zyyoona7.itemdecoration.RecyclerViewDivider;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.operators.observable.ObservableSkip;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

import timber.log.Timber;

public class PersonalChatActivity extends CustomRouteActivity implements View.OnClickListener, OrderCommentDialogFragment.OnUserInfoClickListener, RefundReasonDialogFragment.OnRefundReasonSelectedListener, UpdateMessageObserver {

	/**
	 * Static, so one handler serves every instance. new Handler() binds to the looper of the
	 * thread that first initializes the class. The recording runnables and the follow-exposure
	 * runnable are posted here rather than to mHandler.
	 */
	static final Handler mainHandler = new Handler();
	private static int unusedCounter = 0;
	PersonalChatViewModel viewModel;
	/**
	 * Tallies of sent messages by kind for this screen. onDestroy reports them as one send_message
	 * event.
	 */
	SendMessageCount messageCount;
	AutoHidePanelRecyclerView messageList;
	RecyclerView helloBqbList;
	ChatPresenter chatManager;
	SessionListPresenter chatBusiness;
	ChatAdapter adapter;
	Voice.VoiceMatchInfo voiceMatchInfo;
	EditText inputEditText;
	TextView sendButton;
	ImageView picSelectButton;
	ImageView picLockButton;
	ImageView emojiButton;
	TextView followButton;
	TextView orderButton;
	PanelView voicePanel;
	PanelView bqbPanel;
	PanelView picturePanel;
	ChatBQBLayout bqbLayout;
	PhotoPickView photoPickView;
	PanelSwitchHelper panelSwitchHelper;
	FrameLayout messageContainer;
	ImageView audioSelectButton;
	ImageView recordButton;
	private ImageView closeButton;
	TextView audioRecordText;
	Session session;
	OrderViewModel orderViewModel;
	UserRelationViewModel userRelationViewModel;
	/**
	 * Toggle flags for the three toolbar panels. updateToolbarIcons maps each flag to a selected
	 * or default drawable, and resetPanelStates clears all three together.
	 */
	boolean isEmojiSelected = false;
	boolean isAudioSelected = false;
	boolean isPicSelected = false;
	Wave leftWave = null;
	Wave rightWave = null;
	int unusedInt = 0;
	/**
	 * Cached panel height in pixels. A value of 0 means it has not been read yet, and
	 * getMaxPanelHeight fills it on first use.
	 */
	int maxPanelHeight = 0;
	final ChatHelloBqbAdapter helloBqbAdapter = new ChatHelloBqbAdapter();
	/**
	 * Set once the missing-permission toast has been shown, so repeated start posts during one
	 * press do not toast again. Cancel, stop and reset each clear it.
	 */
	boolean hasPermissionDenied = false;
	/**
	 * Elapsed-realtime millis when recording started, or -1 when no recording is running.
	 * stopRecordingRunnable measures the clip length against it.
	 */
	long recordStartTime = -1L;
	/**
	 * Guards startRecordingRunnable, which is posted again on every qualifying move event, so the
	 * presenter's startRecord runs once per press.
	 */
	boolean isRecording = false;
	final PressToTalkListener pressToTalkListener = new PressToTalkListener();
	/**
	 * Derived in refreshOrderStatus from the latest order's state. It is 1 for a new order, 2 for
	 * an accepted, applying or serving order, and -1 for any other state or no order.
	 */
	int orderStatus = -1;
	Order.ServeOrder serveOrder = null;
	/**
	 * Reset to -1 each time refreshFollowStatus asks for a fresh relation result.
	 */
	int pendingCode = -1;
	/**
	 * Shown while the finger is more than 50 px above its down point. The hint text turns red and
	 * the button is deselected, signalling that release will cancel.
	 */
	private final Runnable showCancelHintRunnable = new Runnable() {
		@Override
		public final void run() {
			PersonalChatActivity.this.audioRecordText.setText(PersonalChatActivity.this.getString(R.string.audio_click_cancel));
			PersonalChatActivity.this.audioRecordText.setTextColor(PersonalChatActivity.this.getResources().getColor(R.color.color_ff6666));
			PersonalChatActivity.this.recordButton.setSelected(false);
		}
	};
	/**
	 * Posted 50 ms after the press and again on each move outside the cancel zone. Its UI part
	 * therefore repeats, which restores the normal look when the finger slides back down, while
	 * the isRecording check keeps the recorder from restarting. Without both permissions nothing
	 * is recorded and at most one toast appears per press.
	 */
	private final Runnable startRecordingRunnable = new Runnable() {
		@Override
		public final void run() {
			PersonalChatActivity.this.audioRecordText.setText(PersonalChatActivity.this.getString(R.string.audio_cancel));
			PersonalChatActivity.this.audioRecordText.setTextColor(PersonalChatActivity.this.getResources().getColor(R.color.color_black_p90));
			PersonalChatActivity.this.recordButton.setPressed(true);
			PersonalChatActivity.this.recordButton.setSelected(true);
			PersonalChatActivity.this.recordButton.setKeepScreenOn(true);
			PersonalChatActivity.this.leftWave.start();
			PersonalChatActivity.this.rightWave.start();
			if (PersonalChatActivity.this.hasRecordPermission()) {
				if (PersonalChatActivity.this.isRecording) {
					return;
				}

				PersonalChatActivity.this.recordStartTime = SystemClock.elapsedRealtime();
				PersonalChatActivity.this.chatManager.startRecord(PersonalChatActivity.this.getApplicationContext());
				PersonalChatActivity.this.isRecording = true;
				if (PersonalChatActivity.this.adapter != null) {
					PersonalChatActivity.this.adapter.setRecording(true);
				}
			} else if (!PersonalChatActivity.this.hasPermissionDenied) {
				PersonalChatActivity.this.toast("请授权我们使用通话录音权限");
				PersonalChatActivity.this.hasPermissionDenied = true;
			}

		}
	};
	/**
	 * Runs on release after sliding up, or when the gesture is cancelled. It restores the idle
	 * look, discards the clip through the presenter when permissions are held, and clears the
	 * shared recording state.
	 */
	private final Runnable cancelRecordingRunnable = new Runnable() {
		@Override
		public final void run() {
			PersonalChatActivity.this.audioRecordText.setText(PersonalChatActivity.this.getString(R.string.audio_default));
			PersonalChatActivity.this.audioRecordText.setTextColor(PersonalChatActivity.this.getResources().getColor(R.color.color_black_p90));
			PersonalChatActivity.this.recordButton.setSelected(true);
			PersonalChatActivity.this.recordButton.setPressed(false);
			PersonalChatActivity.this.recordButton.setKeepScreenOn(false);
			PersonalChatActivity.this.leftWave.stop();
			PersonalChatActivity.this.rightWave.stop();
			if (PersonalChatActivity.this.hasRecordPermission()) {
				PersonalChatActivity.this.chatManager.cancelRecord();
			}

			PersonalChatActivity.this.hasPermissionDenied = false;
			PersonalChatActivity.this.recordStartTime = -1L;
			PersonalChatActivity.this.isRecording = false;
			if (PersonalChatActivity.this.adapter != null) {
				PersonalChatActivity.this.adapter.setRecording(false);
			}

		}
	};
	/**
	 * Runs on a normal release. It restores the idle look, then either discards or sends the clip
	 * depending on its length, and clears the shared state.
	 */
	private final Runnable stopRecordingRunnable = new Runnable() {
		@Override
		public final void run() {
			PersonalChatActivity.this.audioRecordText.setText(PersonalChatActivity.this.getString(R.string.audio_default));
			PersonalChatActivity.this.audioRecordText.setTextColor(PersonalChatActivity.this.getResources().getColor(R.color.color_black_p90));
			PersonalChatActivity.this.recordButton.setSelected(true);
			PersonalChatActivity.this.recordButton.setPressed(false);
			PersonalChatActivity.this.recordButton.setKeepScreenOn(false);
			PersonalChatActivity.this.leftWave.stop();
			PersonalChatActivity.this.rightWave.stop();
			if (PersonalChatActivity.this.hasRecordPermission()) {
				// Clips under 1000 ms are discarded. Example: recordStartTime 5,000 and release at
				// 5,600 gives 600, so cancelRecord runs with a toast. Release at 6,200 gives
				// 1,200, so stopRecord sends the clip, a count is added and the hello GIF row is
				// hidden.
				if (SystemClock.elapsedRealtime() - PersonalChatActivity.this.recordStartTime < 1000L) {
					PersonalChatActivity.this.toast("说话时间小于1s");
					PersonalChatActivity.this.chatManager.cancelRecord();
				} else {
					PersonalChatActivity.this.chatManager.stopRecord();
					PersonalChatActivity.this.messageCount.imageCount++;
					PersonalChatActivity.this.showHelloBqbList((List) null);
				}
			}

			PersonalChatActivity.this.isRecording = false;
			PersonalChatActivity.this.recordStartTime = -1L;
			PersonalChatActivity.this.hasPermissionDenied = false;
			if (PersonalChatActivity.this.adapter != null) {
				PersonalChatActivity.this.adapter.setRecording(false);
			}

		}
	};
	/**
	 * Set once initChatView starts the first message load.
	 */
	boolean isFetching = false;
	/**
	 * Becomes true only at the end of initChatView, so onResume re-reads follow state only after
	 * the chat view exists.
	 */
	boolean needsRefresh = false;
	/**
	 * Fallback posted by fetchMessages. If the presenter's load-finished signal has not arrived
	 * within 800 ms, this ends the load the same way.
	 */
	final Runnable loadTimeoutRunnable = new Runnable() {
		@Override
		public final void run() {
			PersonalChatActivity.this.onChatLoaded();
		}
	};
	boolean isFollowing = false;
	/**
	 * Whether the peer relation allows sending photos. updatePicButtons sets it, and onClick
	 * checks it when the locked photo button is tapped.
	 */
	private boolean isPicAllowed = false;
	/**
	 * Posted 800 ms after the follow button becomes visible, and removed in onDestroy. It records
	 * an exposure carrying the button's current text and the peer id.
	 */
	Runnable trackFollowExposeRunnable = new Runnable() {
		@Override
		public final void run() {
			ArrayMap<String, String> map = new ArrayMap<>();
			map.put("element_name", PersonalChatActivity.this.followButton.getText().toString());
			map.put("to_uid", String.valueOf(PersonalChatActivity.this.session.getTargetUId()));
			AppEventTrack.getInstance().trackExpose("5.6.0.1.4762", map);
		}
	};

	/**
	 * Resolves the chat target from the intent. When neither session_id nor user_id is given (both
	 * default to -1), the screen toasts and finishes. A positive session_id loads that session;
	 * otherwise the user_id path finds or creates one. The voice-match info from route_bundle is
	 * kept for initChatView, which hands it to the presenter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_chat);
		Bundle bundle = this.getIntent().getBundleExtra("route_bundle");
		if (bundle != null) {
			this.voiceMatchInfo = (Voice.VoiceMatchInfo) bundle.getSerializable("im_voice_match");
		}

		StatusBarCompat.a(this, -1);
		StatusBarCompat.b(this);
		// These view models are scoped to this activity, so they survive configuration changes and
		// are shared with every observer registered later.
		this.orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
		this.userRelationViewModel = ViewModelProviders.of(this).get(UserRelationViewModel.class);
		this.viewModel = ViewModelProviders.of(this).get(PersonalChatViewModel.class);
		AppActivityManager.getInstance().finishActivity(PersonalChatActivity.class);
		final long sessionId = this.getIntent().getLongExtra("session_id", -1L);
		final long userIdL = this.getIntent().getLongExtra("user_id", -1L);
		// Example: with no session_id and a user_id of 42, the else branch calls
		// getOrCreateSession(42). A session_id of 7 takes the second branch whatever user_id
		// holds.
		if (sessionId == -1L && userIdL == -1L) {
			this.toast("参数错误");
			this.finish();
		} else if (sessionId > 0L) {
			MessagePresenterProvider.getSessionListPresenter().getSessionBySessionId(sessionId).observe(this, new PersonalChatActivity$50(this));
		} else {
			MessagePresenterProvider.getSessionListPresenter().getOrCreateSession(userIdL).observe(this, new PersonalChatActivity$51(this));
		}

		this.closeButton = (ImageView) this.findViewById(R.id.close_btn);
		this.closeButton.setOnClickListener(this);
		this.messageCount = new SendMessageCount();
	}

	/**
	 * Closes any open panel through the panel helper when one exists, then clears the toggle flags
	 * so the icons return to their defaults. onActivityResult calls this after the photo picker
	 * returns.
	 */
	final void hidePanels() {
		PanelSwitchHelper helper = this.panelSwitchHelper;
		if (helper != null) {
			helper.a.a();
		}

		this.resetPanelStates();
	}

	/**
	 * A null or empty list hides the row. A non-empty list scrolls back to its first item and
	 * shows the row. The text, photo and voice send paths pass null, so the suggestion row
	 * disappears once one of them sends.
	 */
	private void showHelloBqbList(List<Gif.GifInfo> data) {
		this.helloBqbAdapter.setList(data);
		if (data != null && data.size() != 0) {
			this.helloBqbList.scrollToPosition(0);
			this.helloBqbList.setVisibility(View.VISIBLE);
		} else {
			this.helloBqbList.setVisibility(View.GONE);
		}

	}

	/**
	 * Clears pendingCode and asks the relation view model to reload the peer relation. The result
	 * arrives through the getRelationData observer registered in initChatView. Nothing is
	 * requested before a session exists.
	 */
	final void refreshFollowStatus() {
		this.pendingCode = -1;
		if (this.userRelationViewModel != null && this.session != null) {
			this.userRelationViewModel.refreshRelation(this.session.getTargetUId());
		}

	}

	/**
	 * Applies for a refund on the held order with the chosen reason. It goes ahead when
	 * orderStatus is 1 or serveOrder is set; otherwise it tells the user the order changed. On
	 * success onRefundSuccess runs, and on failure the result's message is toasted.
	 */
	@Override
	public final void onRefundReasonSelected(RefundReasonDialogFragment data, RefundReason reason) {
		if (this.session != null) {
			if (this.orderStatus != 1 && this.serveOrder == null) {
				this.toast("订单状态发生变化，请重试");
			} else {
				this.orderViewModel.applyRefund(this.session.getFromUId(), this.serveOrder.getId(), reason).observe(this, new Observer() {
					@Override
					public final void onChanged(Object t) {
						DataResult result = (DataResult) t;
						if (result.isSuccess()) {
							PersonalChatActivity.this.onRefundSuccess();
						} else {
							PersonalChatActivity.this.toast(result.message);
						}
					}
				});
			}
		}
	}

	/**
	 * Recording needs both microphone and external-storage write permission. This is checked
	 * before each start, stop and cancel, so the presenter's recorder is driven only while both
	 * are granted.
	 */
	final boolean hasRecordPermission() {
		return MoPermission.checkPermissions(this, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
	}

	/**
	 * Each load-finished signal removes the pending 800 ms fallback and then ends the load.
	 * Whichever of the signal and the fallback comes first ends it.
	 */
	final void observeChatLoaded() {
		if (this.chatManager != null) {
			this.chatManager.getLoadFinishedData().observe(this, new Observer() {
				@Override
				public final void onChanged(Object t) {
					PersonalChatActivity.this.mHandler.removeCallbacks(PersonalChatActivity.this.loadTimeoutRunnable);
					PersonalChatActivity.this.onChatLoaded();
				}
			});
		}
	}

	/**
	 * Ends a load cycle. It hides the spinner, drops any pending fallback, clears the presenter's
	 * loading-more flag, reloads messages, and re-enables pull-up fetching so the next older page
	 * can be requested.
	 */
	final void onChatLoaded() {
		this.hideLoading();
		this.mHandler.removeCallbacks(this.loadTimeoutRunnable);
		if (this.chatManager != null) {
			this.chatManager.setLoadingMore(false);
			this.chatManager.loadMessages();
			if (this.adapter != null) {
				this.adapter.getUpFetchModule().setUpFetchEnable(true);
			}
		}
	}

	/**
	 * Replaces one changed message in place. Its position is found by id and the row is updated
	 * only when that position is within the adapter's range. Messages for a different peer are
	 * ignored.
	 */
	@Override
	public final void onMessageUpdated(Message message) {
		ChatAdapter adapter = (ChatAdapter) this.messageList.getAdapter();
		if (this.session != null && adapter != null && message.isCurrentSession(this.session.getTargetUId()) && message != null) {
			int position = adapter.findPositionById(message.getId());
			if (adapter.isInRange(position)) {
				adapter.setData(position, message);
			}
		}
	}

	/**
	 * Follow and unfollow success events posted from other screens are observed again on every
	 * resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (this.needsRefresh) {
			this.refreshFollowStatus();
		}
		LiveEventBus.get("userInfoFollowSuccess", Long.class).observe(this, new PersonalChatActivity$48(this));

		LiveEventBus.get("userInfoUnFollowSuccess", Long.class).observe(this, new PersonalChatActivity$49(this));
	}

	/**
	 * Stops any voice message that is playing and broadcasts PLAY_VOICE with false.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (this.adapter != null) {
			this.adapter.chatPlayer.stop();
		}

		this.sendPlayVoiceBroadcast(false);
	}

	/**
	 * Undoes what initChatView set up: the photo-button push, the presenter's message observer and
	 * the order listener. The trimmed input text is saved as a draft before the presenter is
	 * released.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestSender.getInstance().unregister(PushType.IM_PIC_BUTTON_STATUS);
		if (this.chatManager != null) {
			if (this.inputEditText != null) {
				String str = this.inputEditText.getText().toString().trim();
				this.chatManager.saveDraft(str);
			}

			this.chatManager.removeMessageObserver(this);
			this.chatManager.release();
		}

		if (this.orderViewModel != null) {
			this.orderViewModel.session = null;
			OrderManager.getInstance().removeOrderListener(this.orderViewModel.orderListener);
		}

		// The adapter's player is reset by hand: its state goes to 0, both playback objects are
		// released or stopped, then both are nulled.
		if (this.adapter != null) {
			ChatPlayer player = this.adapter.chatPlayer;
			player.currentState = 0;
			AphPlayer aphPlayer = player.aphPlayer;
			if (aphPlayer != null) {
				aphPlayer.release();
			}

			CustomAudioManager audioManager = player.audioManager;
			if (audioManager != null) {
				audioManager.stopPlay();
			}

			player.audioManager = null;
			player.aphPlayer = null;
		}

		ImStateNotifier.setListener(null);
		// Reports this screen's send counters as one send_message event keyed by the peer id.
		if (this.session != null) {
			ArrayMap<String, String> map = new ArrayMap<>();
			map.put("tip", "5.0.0.0.147");
			map.put("to_uid", String.valueOf(this.session.getTargetUId()));
			map.put("message_text", String.valueOf(this.messageCount.textCount));
			map.put("message_voice", String.valueOf(this.messageCount.imageCount));
			map.put("message_pic", String.valueOf(this.messageCount.totalCount));
			map.put("message_emoji", String.valueOf(this.messageCount.voiceCount));
			map.put("message_gif", String.valueOf(this.messageCount.emojiCount));
			AppEventTrack.getInstance().track("send_message", map);
		}

		mainHandler.removeCallbacks(this.trackFollowExposeRunnable);
	}

	/**
	 * Several buttons share this listener and are told apart by identity. The close check sits
	 * outside the else-if chain, but the close button matches none of the later branches.
	 */
	@Override
	public void onClick(View data) {
		if (data == this.closeButton) {
			this.onBackPressed();
		}

		String text;
		if (data == this.sendButton) {
			// Empty text sends nothing, but the field is cleared either way. Text that MoonUtils
			// judges to be emoji-only is counted apart from plain text.
			text = this.inputEditText.getText().toString();
			if (!text.isEmpty()) {
				ChatPresenter presenter = this.chatManager;
				if (presenter != null) {
					presenter.sendTextMessage(text);
					this.getApplicationContext();
					if (MoonUtils.isEmoji(text)) {
						Timber.d("PersonalChatActivity sendMessage current is emoji.");
						this.messageCount.voiceCount++;
					} else {
						this.messageCount.textCount++;
					}

					this.showHelloBqbList((List) null);
				}
			}

			this.inputEditText.setText("");
		} else if (data == this.picLockButton) {
			if (this.isPicAllowed) {
				this.requestWritePermission();
			} else {
				this.toast(R.string.pchat_both_followed_tip);
			}

			this.trackElementClick("图片");
		} else if (this.orderButton == data) {
			this.openCreateOrder();
		} else if (this.followButton == data) {
			TextView button = this.followButton;
			text = button.getText().toString();
			this.trackClick(text, "5.6.0.1.4763", new Pair<>("to_uid", String.valueOf(this.session.getTargetUId())));
			if (this.isFollowing) {
				this.toast(R.string.pchat_followed);
			} else if (!Connectivity.isConnected(ConfigUtil.appContext)) {
				this.toast(R.string.connection_error);
			} else {
				UserRelationViewModel relationViewModel = this.userRelationViewModel;
				if (relationViewModel != null && this.session != null) {
					relationViewModel.follow(this.session.getTargetUId(), 4).observe(this, new PersonalChatActivity$45(this));
				}
			}
		}

	}

	/**
	 * When permission is granted, the photo picker loads its data through its presenter for its
	 * host activity. A denial leaves the panel as it is.
	 */
	final void requestWritePermission() {
		MoPermission.requestNecessaryPermission(this, "权限申请", "为了完成接下来操作，请授权我们使用读写权限，请在“设置-应用-啾咪星球-权限设置”中开启相关权限", "取消", new OnRequestNecessaryPermissionListener() {
			@Override
			public final void success(List<String> permissions) {
				if (PersonalChatActivity.this.photoPickView != null) {
					PhotoPickView pickView = PersonalChatActivity.this.photoPickView;
					pickView.pickPresenter.getDatas(pickView.hostActivity, 1);
				}
			}

			@Override
			public final void fail(List<String> permissions) {
			}
		}, "android.permission.WRITE_EXTERNAL_STORAGE");
	}

	/**
	 * When the panel helper's check returns true, the press is consumed: the toggles reset and the
	 * PanelSwitchLayout call runs instead of leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		if (this.panelSwitchHelper != null && this.panelSwitchHelper.a.a()) {
			this.resetPanelStates();
			PanelSwitchLayout.a(this.panelSwitchHelper.a, -1, false, 2);
		} else {
			super.onBackPressed();
		}

	}

	final void resetPanelStates() {
		this.isEmojiSelected = false;
		this.isAudioSelected = false;
		this.isPicSelected = false;
		this.updateToolbarIcons();
	}

	final void updateToolbarIcons() {
		this.emojiButton.setImageResource(this.isEmojiSelected ? R.drawable.chat_default_keyboard : R.drawable.chat_default_face);
		this.audioSelectButton.setImageResource(this.isAudioSelected ? R.drawable.chat_checked_audio : R.drawable.chat_default_audio);
		this.picSelectButton.setImageResource(this.isPicSelected ? R.drawable.chat_selected_pic : R.drawable.chat_default_pic);
	}

	/**
	 * Request code 1 carries the picker's path list under picker_result. For example, three paths
	 * go out through sendImageMessages and add 3 to the counters, while one path goes through
	 * sendImageMessage. Panels are hidden afterwards whatever the request code or result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && data != null) {
			List pathList = data.getStringArrayListExtra("picker_result");
			if (!CommonUtils.isEmpty(pathList)) {
				if (pathList.size() > 1) {
					this.chatManager.sendImageMessages(pathList, false);
				} else {
					String path = (String) pathList.get(0);
					this.chatManager.sendImageMessage(path, false);
				}

				SendMessageCount count = this.messageCount;
				int size = pathList.size();
				count.addCount(size);
				this.showHelloBqbList((List) null);
			}
		}

		this.hidePanels();
	}

	/**
	 * Tracks a toolbar element click with the element name and the peer id. It needs session to be
	 * set.
	 */
	private void trackElementClick(String elementName) {
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("element_name", elementName);
		map.put("to_uid", String.valueOf(this.session.getTargetUId()));
		AppEventTrack.getInstance().trackClick("5.6.6.1.54", map);
	}

	/**
	 * Opens the user page. When user info is missing, -1 is passed as the second id.
	 */
	@Override
	public final void onUserInfoClick(View view, long id, User.UserInfo userInfo) {
		ChatRouter.openUserPage(id, userInfo == null ? -1L : userInfo.getUid());
	}

	/**
	 * Pay results from anywhere are filtered to this peer: the provider's uid must equal the
	 * session target. Without provider info the uid stays -1, and without a session every event
	 * passes.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOrderPayEvent(PayOrder event) {
		if (event != null) {
			long providerId = -1L;
			User.UserInfo userInfo = event.serveOrder.getProviderUserInfo();
			if (userInfo != null) providerId = userInfo.getUid();
			if (this.session == null || providerId == this.session.getTargetUId()) {
				// Code 0 is success, -1 is silent, and -5 and -6 get fixed messages. Any other
				// code is logged and its errorMsg is shown; for example, code 3 logs and toasts
				// event.errorMsg.
				switch (event.code) {
					case -6:
						this.toast(R.string.order_pay_state_timeout);
						break;

					case -5:
						this.toast(R.string.order_state_hint_illegel);
						break;

					case -1:
						break;

					case 0:
						this.toast(R.string.order_pay_state_success);
						break;

					default:
						LogInfo.log("PersonalChatActivity", "order pay fail:" + event.errorMsg);
						this.toast(event.errorMsg);
						break;
				}
			}
		}
	}

	/**
	 * Only events naming this class are tracked, which is the same name openCreateOrder passes to
	 * the order screen. State 1 and state 2 record two different exposures, and other states
	 * record nothing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOrderPayState(PayOrderEvent event) {
		if (event != null && this.getClass().getName().equals(event.pageName)) {
			switch (event.state) {
				case 1:
					this.trackExpose("IM私聊页支付界面弹窗曝光", "5.6.16.1.331");
					break;
				case 2:
					this.trackExpose("IM私聊页取消弹窗曝光", "5.6.17.1.332");
					break;
				default:
					break;
			}
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCreateOrderEvent(CreateOrder event) {
		if (event != null && this.session != null && event.targetUid != this.session.getTargetUId()) {
		}

	}

	/**
	 * Records the confirm-order click when the event is for this peer and carries action 2.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCreateOrderActionEvent(CreateOrderEvent event) {
		if (event != null && this.session != null && event.targetUid == this.session.getTargetUId() && event.action == 2) {
			this.trackClick("下单界面确定下单点击", "5.6.0.1.349");
		}

	}

	/**
	 * Broadcasts action.PLAY_VOICE with the play state in extra_play_state. onPause sends false.
	 */
	private void sendPlayVoiceBroadcast(boolean state) {
		Intent intent = new Intent();
		intent.putExtra("extra_play_state", state);
		intent.setAction("action.PLAY_VOICE");
		PersonalChatActivity.this.sendBroadcast(intent);
	}

	/**
	 * On success, the follow flag is updated only when the response carries the field, so a
	 * missing field keeps the previous value. The button is refreshed either way, and a failed
	 * result changes nothing.
	 */
	private void loadFollowStatus(long targetUid) {
		this.userRelationViewModel.checkFollowing(targetUid).observe(this, new Observer() {
			@Override
			public final void onChanged(Object t) {
				DataResult obj = (DataResult) t;
				if (obj != null && obj.isSuccess()) {
					RelationC2S.IsFollowingRsp rsp = ((RelationC2S.IsFollowingRsp) obj.data);
					if (rsp.hasIsFollowing()) {
						PersonalChatActivity.this.isFollowing = rsp.getIsFollowing();
					}

					PersonalChatActivity.this.updateFollowButton();
				}

			}
		});
	}

	/**
	 * Fetches the photo button state for the peer, then registers for pushes of the same state. A
	 * missing show field counts as hidden and a missing lock field counts as locked, so photos are
	 * allowed only when the lock field is present and false.
	 */
	final void loadPhotoSendStatus() {
		this.userRelationViewModel.getPhotoSendButtonStatus(this.session.getTargetUId()).observe(this, new Observer() {
			@Override
			public final void onChanged(Object t) {
				DataResult obj = (DataResult) t;
				if (obj != null && obj.isSuccess()) {
					RelationC2S.photoSendButtonStatusRsp rsp = (RelationC2S.photoSendButtonStatusRsp) obj.data;
					if (rsp != null) {
						PersonalChatActivity.this.updatePicButtons(rsp.hasIsShow() && rsp.getIsShow(), rsp.hasIsLock() && !rsp.getIsLock());
					}
				}

			}
		});
		this.registerPhotoPushListener();
	}

	/**
	 * Pushes for other peers are dropped. A matching push reloads follow state and applies the
	 * pushed button state under the same rules as the fetched one. onDestroy unregisters this push
	 * type.
	 */
	private void registerPhotoPushListener() {
		RequestSender.getInstance().register(PushType.IM_PIC_BUTTON_STATUS, new ImPicButtonStatusPush() {
			@Override
			public final void onPush(PushMsg.photoSendButtonStatus rsp) {
				if (rsp != null && rsp.hasTargetUid() && rsp.getTargetUid() == PersonalChatActivity.this.session.getTargetUId()) {
					PersonalChatActivity.this.loadFollowStatus(rsp.getTargetUid());
					PersonalChatActivity.this.updatePicButtons(rsp.hasIsShow() && rsp.getIsShow(), rsp.hasIsLock() && !rsp.getIsLock());
				}

			}
		});
	}

	/**
	 * Builds the chat UI for the current session. session must be non-null here, because its
	 * target user and id are read directly in several places below.
	 */
	void initChatView() {
		this.chatBusiness = MessagePresenterProvider.getSessionListPresenter();
		// The presenter is obtained per session and carries message loading, sending and recording
		// for it.
		this.chatManager = MessagePresenterProvider.getChatPresenter(this.session);
		this.voicePanel = (PanelView) this.findViewById(R.id.panelVoice);
		this.bqbPanel = (PanelView) this.findViewById(R.id.panelBqb);
		this.picturePanel = (PanelView) this.findViewById(R.id.panelPicture);
		this.inputEditText = (EditText) this.findViewById(R.id.etText);
		this.sendButton = (TextView) this.findViewById(R.id.btnSend);
		this.picSelectButton = (ImageView) this.findViewById(R.id.pic_select_iv);
		this.picLockButton = (ImageView) this.findViewById(R.id.pic_select_iv_lock);
		this.picLockButton.setOnClickListener(this);
		this.messageList = (AutoHidePanelRecyclerView) this.findViewById(R.id.rvMessages);
		this.messageContainer = (FrameLayout) this.findViewById(R.id.flRvContainer);
		this.helloBqbList = (RecyclerView) this.findViewById(R.id.rvHelloBqb);
		this.sendButton.setOnClickListener(this);
		this.emojiButton = (ImageView) this.findViewById(R.id.emoji_btn);
		this.audioSelectButton = (ImageView) this.findViewById(R.id.audio_select_btn);
		TextView leftWaveView = (TextView) this.findViewById(R.id.audio_animation_left_tv);
		TextView rightWaveView = (TextView) this.findViewById(R.id.audio_animation_right_tv);
		this.audioRecordText = (TextView) this.findViewById(R.id.audio_record_tv);
		this.recordButton = (ImageView) this.findViewById(R.id.audio_btn);
		this.bqbLayout = (ChatBQBLayout) this.bqbPanel.findViewById(R.id.chatBqbLayout);
		this.photoPickView = (PhotoPickView) this.picturePanel.findViewById(R.id.photoPickerView);
		this.recordButton.setOnTouchListener(this.pressToTalkListener);
		this.followButton = (TextView) this.findViewById(R.id.followBtn);
		this.followButton.setOnClickListener(this);
		this.orderButton = (TextView) this.findViewById(R.id.tvOrder);
		this.orderButton.setOnClickListener(this);
		// API 29 and up set a BlendMode tint, and API 21 to 28 set the PorterDuff mode, both
		// SRC_ATOP with the audio-button color selector. Selected is the idle look; the runnables
		// deselect the button only for the cancel hint.
		if (Build.VERSION.SDK_INT >= 21) {
			if (Build.VERSION.SDK_INT >= 29) {
				this.recordButton.setImageTintBlendMode(BlendMode.SRC_ATOP);
			} else {
				this.recordButton.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
			}
			ImageTintCompat.setImageTintList(this.recordButton, this.getResources().getColorStateList(R.color.selector_color_audio_button_tint));
		}
		this.recordButton.setSelected(true);
		// Two Wave drawables, one built with 1 and one with 0, become the backgrounds of the views
		// beside the record button, with 200 by 100 bounds and a shared color. The recording
		// runnables start and stop them.
		this.leftWave = new Wave(1);
		this.leftWave.setBounds(0, 0, 200, 100);
		this.leftWave.setColor(ResourceCompat.getColor(this, R.color.color_black_p30));
		leftWaveView.setBackground(this.leftWave);
		this.rightWave = new Wave(0);
		this.rightWave.setBounds(0, 0, 200, 100);
		this.rightWave.setColor(ResourceCompat.getColor(this, R.color.color_black_p30));
		rightWaveView.setBackground(this.rightWave);
		this.findViewById(R.id.ivReport).setOnClickListener(new PersonalChatActivity$9(this));
		BadgeView redPointView = (BadgeView) this.findViewById(R.id.tvRedPoint);
		MessageComponentProvider.getInstance().getUnreadCountData().observe(this, new PersonalChatActivity$10(this, redPointView));
		this.photoPickView.setOnSelectPhotoListener(new PersonalChatActivity$11(this));
		LiveEventBus.get("chat_other_user_info_updated", com.valletro.aphrodite.common.data.model.User.class).observe(this, new PersonalChatActivity$13(this));
		// The panel helper is built only when none exists, so a second call keeps the existing
		// one.
		if (this.panelSwitchHelper == null) {
			PanelSwitchHelper.Builder builder = new PanelSwitchHelper.Builder(this)
					.a(new PersonalChatActivity$7(this)).a(new PersonalChatActivity$6(this))
					.a(new PersonalChatActivity$5(this)).a(new PersonalChatActivity$4(this))
					.a(new PersonalChatActivity$3(this));
			builder.i = false;
			this.panelSwitchHelper = builder.a();
		}
		if (this.messageList != null) {
			this.messageList.addOnScrollListener(new PersonalChatActivity$8(this));
			this.messageList.setPanelSwitchHelper(this.panelSwitchHelper);
		}
		Session currentSession = this.session;
		((TextView) this.findViewById(R.id.tvUserName)).setText(currentSession.getTargetUser().getNickname());
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		this.messageList.setLayoutManager(layoutManager);
		RecyclerViewDivider.a().a().b(this.getResources().getDimensionPixelSize(R.dimen.view_dimen_30)).c().a(this.messageList);
		com.valletro.aphrodite.common.data.model.User currentUser = UserManager.getInstance().getCurrentUser();
		// Without a logged-in user the screen finishes and no adapter is created.
		if (currentUser == null) {
			this.finish();
		} else {
			this.adapter = new ChatAdapter(this, currentUser, currentSession.getTargetUser(), new PersonalChatActivity$35(this));
			if (this.chatManager != null) {
				this.chatManager.getMessageListData().observe(this, new PersonalChatActivity$36(this));
				this.chatManager.getMessageUpdateData().observe(this, new PersonalChatActivity$37(this));
			}
			// Pull-up fetching loads older messages. onChatLoaded re-enables it after each load.
			this.adapter.getUpFetchModule().setUpFetchEnable(true);
			this.adapter.getUpFetchModule().setOnUpFetchListener(new PersonalChatActivity$29(this));
			this.messageList.setAdapter(this.adapter);
			this.chatManager.setMessageCallback(new PersonalChatActivity$31(this));
			this.chatManager.getHistoryData().observe(this, new PersonalChatActivity$32(this));
			// initSession runs before the first loadMessages, and isFetching is set once that load
			// starts.
			this.chatManager.initSession();
			this.chatManager.loadMessages();
			this.isFetching = true;
			ChatSettingManager.getInstance().getSettingData().observe(this, new PersonalChatActivity$38(this));
		}
		this.helloBqbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		this.helloBqbList.setAdapter(this.helloBqbAdapter);
		RecyclerViewDivider.a().a().b(this.getResources().getDimensionPixelSize(R.dimen.view_dimen_30)).c().a(this.helloBqbList);
		this.helloBqbAdapter.setOnItemClickListener(new PersonalChatActivity$33(this));
		((LiveData) this.viewModel.getConversationStateData()).observe(this, new PersonalChatActivity$34(this));
		// Two requests go out for the peer. The first asks for the conversation state, with the
		// current user as guid and the peer as peerGUid. The second asks for the peer's skills.
		// Both observers receive the view model's disposables. A skill error is ignored, leaving
		// the order button as it was.
		if (this.session != null) {
			PersonalChatViewModel model = this.viewModel;
			long targetUId = this.session.getTargetUId();
			MiMsgProto.GetConversationStateReq.Builder requestBuilder = MiMsgProto.GetConversationStateReq.newBuilder()
					.setAppid(AppContextProvider.getAppId());
			UserManager userManager = UserManager.getInstance();
			RxUtil.subscribeWith(NetObservable.requestAndParse(requestBuilder.setGuid(String.valueOf(userManager.getCurrentUserId()))
					.setPeerGUid(String.valueOf(targetUId)).build(), "opensdk.usermsg.getconversationstateV2",
					MiMsgProto.GetConversationStateRsp.parser()), new PersonalChatViewModel.ConversationStateObserver(model, model.getDisposables()));
			// The order entry is shown only for a peer with skills to order.
			RxUtil.subscribeWith(NetObservable.requestAndParse(Skill.GetUserSkillReq.newBuilder().setUid(targetUId).build(),
					"aphrodite.skill.getuserskill", Skill.GetUserSkillRsp.parser()), new SimpleObserver<Skill.GetUserSkillRsp>(model.getDisposables()) {
				@Override
				public void handleNext(Skill.GetUserSkillRsp rsp) {
					PersonalChatActivity.this.orderButton.setVisibility(rsp.getUserSkillCount() > 0 ? View.VISIBLE : View.GONE);
				}

				@Override
				public void handleError(Throwable e) {
				}
			});
		}
		((LiveData) BqbRepository.INSTANCE.getBqbListData()).observe(this, new PersonalChatActivity$18(this));
		// Loads the GIF list into the shared repository, which delivers it through the observer
		// registered just above.
		BqbRepository.INSTANCE.loadBqbList();
		if (this.bqbLayout != null) {
			this.bqbLayout.setOnBQBItemClickListener(new PersonalChatActivity$19(this));
		}
		this.inputEditText.addTextChangedListener(new PersonalChatActivity$14(this));
		CompositeDisposable disposables = this.viewModel.getDisposables();
		// Input changes are debounced by 200 ms before reaching the observer, so a burst of typing
		// yields one emission. The subscription is kept in the view model's disposables.
		Observable textChanges = RxTextView.textChanges(this.inputEditText).debounce(200L, TimeUnit.MILLISECONDS);
		// The first emission is the initial text, so it is skipped.
		disposables.add(RxJavaPlugins.onAssembly(new ObservableSkip(textChanges, 1L)).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new PersonalChatActivity$15(this), new PersonalChatActivity$16(this), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
		((LiveData) this.viewModel.getSearchBqbData()).observe(this, new PersonalChatActivity$17(this));
		if (this.chatBusiness != null && this.session != null) {
			this.chatBusiness.updateUserState(this.session.getTargetUId(), new PersonalChatActivity$26(this));
		}
		// The order view model receives this session and its listener is registered with
		// OrderManager. onDestroy undoes both.
		this.orderViewModel.session = this.session;
		OrderManager.getInstance().addOrderListener(this.orderViewModel.orderListener);
		this.needsRefresh = true;
		ImStateNotifier.setListener(new PersonalChatActivity$20(this));
		this.userRelationViewModel.getRelationData().observe(this, new PersonalChatActivity$21(this));
		this.userRelationViewModel.getFollowResultData().observe(this, new PersonalChatActivity$22(this));
		this.userRelationViewModel.getUnfollowResultData().observe(this, new PersonalChatActivity$24(this));
		this.refreshFollowStatus();
		// The report guide is inflated from its stub only when the session asks for it. While it
		// shows, the list gets extra top and bottom padding, and the session presenter is told
		// through markSessionReportGuideShown.
		if (this.session != null && this.session.isNeedShowReportGuide()) {
			ViewStub guideStub = (ViewStub) this.findViewById(R.id.stubReportGuide);
			View guideView = guideStub.inflate();
			int topPadding = this.getResources().getDimensionPixelOffset(R.dimen.view_dimen_30);
			int bottomPadding = this.getResources().getDimensionPixelOffset(R.dimen.view_dimen_120);
			if (this.messageList != null) {
				this.messageList.setPadding(0, topPadding, 0, bottomPadding);
			}
			SingleClick.bindDebouncedClick((ImageView) guideView.findViewById(R.id.tv_report_guide_close),
					new PersonalChatActivity$25(this, guideView, guideStub, topPadding));
			if (this.chatBusiness != null && this.session != null) {
				this.chatBusiness.markSessionReportGuideShown(this.session.getTargetUId());
			}
		}
		// A loading indicator is shown while the presenter handles any voice-match info that came
		// with the intent.
		if (this.chatManager != null) {
			this.showLoading();
			this.chatManager.handleVoiceMatch(this.voiceMatchInfo).observe(this, new PersonalChatActivity$39(this));
		}
		// Removed again in onDestroy before the presenter is released.
		this.chatManager.addMessageObserver(this);
		MessagePresenterProvider.getSessionListPresenter().updateUserInfo(this.session.getTargetUId(), new PersonalChatActivity$52(this));
		this.chatManager.getOrderStateData().observe(this, new PersonalChatActivity$53(this));
		this.chatManager.getSessionStateData().observe(this, new PersonalChatActivity$2(this));
		// Follow and photo states are loaded last. loadPhotoSendStatus also registers the push
		// listener.
		this.loadFollowStatus(this.session.getTargetUId());
		this.loadPhotoSendStatus();
	}

	/**
	 * Returns the record control to its idle look and clears the shared recording state without
	 * touching the recorder. Setting isIgnoringTouch makes the press-to-talk listener drop the
	 * rest of the current gesture until the next down event.
	 */
	void resetRecordingViews() {
		if (this.pressToTalkListener != null) {
			this.pressToTalkListener.isIgnoringTouch = true;
		}
		if (this.recordButton != null) {
			this.recordButton.setSelected(true);
			this.recordButton.setPressed(false);
		}
		if (this.audioRecordText != null) {
			this.audioRecordText.setText(this.getString(R.string.audio_default));
			this.audioRecordText.setTextColor(this.getResources().getColor(R.color.color_black_p90));
		}
		if (this.leftWave != null) {
			this.leftWave.stop();
		}
		if (this.rightWave != null) {
			this.rightWave.stop();
		}
		this.hasPermissionDenied = false;
		this.recordStartTime = -1L;
		this.isRecording = false;
		if (this.adapter != null) {
			this.adapter.setRecording(false);
		}
	}

	/**
	 * Reads the view_dimen_810 dimension once and caches it. A cached value of 0 or less is read
	 * again.
	 */
	int getMaxPanelHeight() {
		if (this.maxPanelHeight <= 0) {
			this.maxPanelHeight = this.getResources().getDimensionPixelOffset(R.dimen.view_dimen_810);
		}
		return this.maxPanelHeight;
	}

	/**
	 * stopScroll halts any running fling first, so it cannot carry the list away from the last
	 * item afterwards. The target position is the adapter's item count minus 1.
	 */
	void scrollToBottom() {
		this.messageList.stopScroll();
		LinearLayoutManager layoutManager = (LinearLayoutManager) this.messageList.getLayoutManager();
		RecyclerView.Adapter listAdapter = this.messageList.getAdapter();
		if (listAdapter != null && layoutManager != null) {
			layoutManager.scrollToPosition(listAdapter.getItemCount() - 1);
		}
	}

	/**
	 * Does the same as resetRecordingViews, and also discards the recorder's clip when permissions
	 * are held and a presenter exists.
	 */
	void cancelRecording() {
		if (this.pressToTalkListener != null) {
			this.pressToTalkListener.isIgnoringTouch = true;
		}
		if (this.recordButton != null) {
			this.recordButton.setSelected(true);
			this.recordButton.setPressed(false);
		}
		if (this.audioRecordText != null) {
			this.audioRecordText.setText(this.getString(R.string.audio_default));
			this.audioRecordText.setTextColor(this.getResources().getColor(R.color.color_black_p90));
		}
		if (this.leftWave != null) {
			this.leftWave.stop();
		}
		if (this.rightWave != null) {
			this.rightWave.stop();
		}
		if (this.hasRecordPermission() && this.chatManager != null) {
			this.chatManager.cancelRecord();
		}
		this.hasPermissionDenied = false;
		this.recordStartTime = -1L;
		this.isRecording = false;
		if (this.adapter != null) {
			this.adapter.setRecording(false);
		}
	}

	/**
	 * Asks for both recording permissions only when the check fails. The outcome goes to the
	 * listener passed in.
	 */
	void requestRecordPermission() {
		if (!MoPermission.checkPermissions(this, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")) {
			MoPermission.requestNecessaryPermission(this, "请求权限",
					"为了完成声音录制，请授权我们使用通话录音与内存读写权限，请在“设置-应用-啾咪星球-权限设置”中开启相关权限",
					"取消", new PersonalChatActivity$28(this), "android.permission.RECORD_AUDIO",
					"android.permission.WRITE_EXTERNAL_STORAGE");
		}
	}

	/**
	 * Opens the refund screen for the held order, under the same order-state check as
	 * onRefundReasonSelected.
	 */
	void openRefundPage() {
		if (this.session != null) {
			if (this.orderStatus != 1 && this.serveOrder == null) {
				this.toast("订单状态发生变化，请重试");
				return;
			}
			RefundActivity.start(this, this.serveOrder);
		}
	}

	/**
	 * Sends a GIF and counts it. Null info or a missing presenter does nothing. Unlike the text
	 * send path, this leaves the hello row as it is.
	 */
	void sendGif(Gif.GifInfo info) {
		if (info != null && this.chatManager != null) {
			this.chatManager.sendGifMessage(info);
			this.messageCount.emojiCount++;
		}
	}

	/**
	 * Passes this class's name so that order events can be matched back in onOrderPayState.
	 */
	void openCreateOrder() {
		CreateOrderActivity.start(this, this.session.getTargetUId(), this.getClass().getName());
		this.trackExpose("IM私聊页下单界面弹窗曝光", "5.6.15.1.330");
	}

	/**
	 * canScrollVertically(1) is false when no content lies below, which also holds for a list
	 * shorter than the screen.
	 */
	boolean isAtBottom() {
		return !this.messageList.canScrollVertically(1);
	}

	/**
	 * Online, the load ends on the presenter's finished signal or after 800 ms, whichever comes
	 * first. Offline, it ends at once.
	 */
	void fetchMessages() {
		if (Connectivity.isConnected()) {
			this.observeChatLoaded();
			// Finish the load anyway if no result arrives in time.
			this.mHandler.postDelayed(this.loadTimeoutRunnable, 800L);
		} else {
			this.onChatLoaded();
		}
	}

	/**
	 * A followed peer hides the button with INVISIBLE, which keeps its layout space. Otherwise the
	 * button is shown and an exposure is tracked 800 ms later.
	 */
	void updateFollowButton() {
		if (this.isFollowing) {
			this.followButton.setVisibility(View.INVISIBLE);
		} else {
			this.followButton.setVisibility(View.VISIBLE);
			mainHandler.postDelayed(this.trackFollowExposeRunnable, 800L);
		}
	}

	/**
	 * Examples: allowed and shown shows only the picker button. Allowed but not shown shows only
	 * the lock. Not allowed shows the lock when shown and never shows the picker.
	 */
	void updatePicButtons(boolean isShow, boolean isAllowed) {
		this.isPicAllowed = isAllowed;
		if (this.isPicAllowed) {
			this.picLockButton.setVisibility(isShow ? View.GONE : View.VISIBLE);
			this.picSelectButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		} else {
			this.picLockButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
			this.picSelectButton.setVisibility(View.GONE);
		}
	}

	void onRefundSuccess() {
	}

	@Override
	public boolean needEventBus() {
		return true;
	}

	/** The latest order with the peer: its state decides the menu's cancel or refund entry. */
	static void refreshOrderStatus(PersonalChatActivity activity) {
		// Posted to mHandler, so the query runs after the current message is handled, and nothing
		// is asked without a session. Example: SOS_APPLYING gives orderStatus 2, and a null order
		// gives -1 with serveOrder null. A failed result keeps both fields as they were.
		activity.mHandler.post(() -> {
			if (activity.session == null) {
				return;
			}
			activity.orderViewModel.getLatestOrder(activity.session.getFromUId(), activity.session.getTargetUId()).observe(activity, result -> {
				if (result.isSuccess()) {
					activity.serveOrder = result.data;
					Order.ServeOrderState state = result.data == null ? null : result.data.getState();
					activity.orderStatus = state == Order.ServeOrderState.SOS_NEW ? 1
							: state == Order.ServeOrderState.SOS_ACCEPTED || state == Order.ServeOrderState.SOS_APPLYING
							|| state == Order.ServeOrderState.SOS_SERVING ? 2 : -1;
				}
			});
		});
	}

	static void dismissOrderDialog(PersonalChatActivity activity) {
		activity.hideLoading();
	}

	final void refreshBlockStatus() {
		this.refreshFollowStatus();
	}

	/**
	 * These static methods only forward to instance members, so code holding an activity reference
	 * can reach them.
	 */
	static void showHelloBqbList(PersonalChatActivity activity, List<Gif.GifInfo> data) {
		activity.showHelloBqbList(data);
	}

	static void refreshFollowStatus(PersonalChatActivity activity) {
		activity.refreshFollowStatus();
	}

	static void sendGifMessage(PersonalChatActivity activity, Gif.GifInfo info) {
		activity.sendGif(info);
	}

	static boolean isNearBottom(PersonalChatActivity activity) {
		return activity.isAtBottom();
	}

	static void scrollToBottom(PersonalChatActivity activity) {
		activity.scrollToBottom();
	}

	static void sendPlayVoiceBroadcast(PersonalChatActivity activity, boolean state) {
		activity.sendPlayVoiceBroadcast(state);
	}

	static void access$53200(PersonalChatActivity activity, String elementName) {
		activity.trackElementClick(elementName);
	}

	static void access$54300(PersonalChatActivity activity, long targetUid) {
		activity.loadFollowStatus(targetUid);
	}

	static void access$57100(PersonalChatActivity activity, boolean cancelable) {
		activity.showLoading(cancelable);
	}

	static void access$60600(PersonalChatActivity activity) {
		activity.initChatView();
	}

	static int access$60800(PersonalChatActivity activity) {
		return activity.getMaxPanelHeight();
	}

	static void access$61000(PersonalChatActivity activity) {
		activity.scrollToBottom();
	}

	static void access$61300(PersonalChatActivity activity) {
		activity.resetRecordingViews();
	}

	static void access$61500(PersonalChatActivity activity) {
		activity.requestRecordPermission();
	}

	static void access$61600(PersonalChatActivity activity) {
		activity.openRefundPage();
	}

	static void access$62500(PersonalChatActivity activity) {
		activity.fetchMessages();
	}

	static void access$62700(PersonalChatActivity activity) {
		activity.updateFollowButton();
	}

	static void access$63000(PersonalChatActivity activity) {
		activity.showLoading();
	}

	// Press-to-talk: swiping up more than 50px shows the cancel hint, and releasing then cancels instead of sending.
	final class PressToTalkListener implements View.OnTouchListener {
		/**
		 * downTime holds the wall-clock millis of the press and downY its y position; both return
		 * to 0 when a gesture ends. showingCancelHint remembers whether the last move was in the
		 * cancel zone, which decides how the release ends.
		 */
		private long downTime = 0L;
		private float downY = 0.0F;
		private boolean showingCancelHint = false;
		/**
		 * Set by resetRecordingViews and cancelRecording to ignore the rest of a gesture, and
		 * cleared on the next down event.
		 */
		boolean isIgnoringTouch = false;

		private PressToTalkListener() {
		}

		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			float y;

			int action;
			action = event.getAction();

			// The raw action codes are MotionEvent's 0 down, 1 up, 2 move and 3 cancel. Every path
			// returns true so this listener keeps the whole gesture.
			switch (action) {
				case 0:
					this.isIgnoringTouch = false;
					this.downY = event.getY();
					this.downTime = System.currentTimeMillis();
					// Recording starts 50 ms after the press, so a brief tap never starts it.
					PersonalChatActivity.mainHandler.postDelayed(PersonalChatActivity.this.startRecordingRunnable, 50L);
					break;
				case 1:
					if (this.isIgnoringTouch) {
						return true;
					}
					// A release within 50 ms of the press removes the pending start and any queued
					// runnables, so nothing is recorded. Later releases send or cancel depending
					// on the hint.
					if (System.currentTimeMillis() - this.downTime > 50L) {
						if (this.showingCancelHint) {
							PersonalChatActivity.mainHandler.post(PersonalChatActivity.this.cancelRecordingRunnable);
						} else {
							PersonalChatActivity.mainHandler.post(PersonalChatActivity.this.stopRecordingRunnable);
						}
					} else {
						PersonalChatActivity.mainHandler.removeCallbacks(PersonalChatActivity.this.stopRecordingRunnable);
						PersonalChatActivity.mainHandler.removeCallbacks(PersonalChatActivity.this.startRecordingRunnable);
						PersonalChatActivity.mainHandler.removeCallbacks(PersonalChatActivity.this.showCancelHintRunnable);
					}

					this.downY = 0.0F;
					this.downTime = 0L;
					this.showingCancelHint = false;
					break;
				case 2:
					if (this.isIgnoringTouch) {

						return true;
					}

					y = event.getY();

					// Moves in the first 50 ms after the press are ignored.
					if (System.currentTimeMillis() - this.downTime < 50L) {
						return true;
					}

					// Example: down at y 400 and a move to 330 gives 400 − 330 = 70 > 50, so the
					// cancel hint shows. A move back to 380 gives 20, which reposts the start
					// runnable and restores the normal look while recording continues.
					if (this.downY - y > 50.0F) {
						this.showingCancelHint = true;
						PersonalChatActivity.mainHandler.post(PersonalChatActivity.this.showCancelHintRunnable);
					} else {
						this.showingCancelHint = false;
						PersonalChatActivity.mainHandler.post(PersonalChatActivity.this.startRecordingRunnable);
					}
					break;
				case 3:

					if (this.isIgnoringTouch) {
						return true;
					}

					// A cancelled gesture always discards the clip and resets the gesture fields.
					PersonalChatActivity.mainHandler.post(PersonalChatActivity.this.cancelRecordingRunnable);
					this.downY = 0.0F;
					this.downTime = 0L;
					this.showingCancelHint = false;
					break;
				default:

			}

			return true;
		}
	}

}
