/*
 * Holds a room's chat list and keeps it scrolled to the newest message unless the user has
 * scrolled away. While the user is away, new messages pile up behind a counter badge. Every add
 * goes through addMessage, which either scrolls to the end and schedules a trim above 200 items,
 * or bumps the badge. A scroll listener decides when auto-scroll is off. pullRoomMessages installs
 * a pull or push strategy whose callback sorts each incoming object by type into the matching add
 * method. release undoes the push registration, the strategy and any pending trim.
 */
package com.valletro.aphrodite.chat.room.view.message;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Account;
import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.DispatchOrder;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.michat.MichatMsg;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.bean.MsgStructure;
import com.valletro.aphrodite.chat.room.push.RoomMessagePush;
import com.valletro.aphrodite.chat.room.utils.SmoothScrollLayoutManager;
import com.valletro.aphrodite.chat.room.view.MessageAdapter;
import com.valletro.aphrodite.chat.room.view.animation.GiftAnimationView;
import com.valletro.aphrodite.chat.room2.view.OrderView;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.room.EmojiBean;
import com.valletro.aphrodite.common.data.model.room.RoomMessage;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.valletro.aphrodite.common.utils.CommonUtils;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.gift.component.AnimationPack;
import com.valletro.aphrodite.room.signal.RoomUserStatus;
import com.valletro.aphrodite.chat.room2.strategy.IRoomStrategy;
import com.xiaomi.gamecenter.sdk.RequestSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class RoomMessageLayout extends FrameLayout {

	/**
	 * Scroll states of the current gesture (1 drag, 2 settle); the head tells whether the gesture
	 * began with a finger drag, and the queue is cleared on idle.
	 */
	private final Queue<Integer> scrollStateQueue = new LinkedList<>();
	public RecyclerView messageList;
	public MessageAdapter adapter;
	public Room.RoomInfo roomInfo;
	public OrderView orderView;
	private GiftAnimationView giftAnimationView;
	private IRoomStrategy pullStrategy;

	/**
	 * Number of messages added while auto-scroll was off; it is shown in the badge and reset once
	 * the list reaches its end.
	 */
	private int newMessageCount = 0;
	private TextView moreMessageView;
	private boolean autoScrollDisabled = false;

	private MessageAdapter.MessageClickListener itemClickListener;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Only used to log when the last fully visible position changes.
	 */
	private int lastVisiblePosition = 0;
	/**
	 * Starts at -1 so the first pullRoomMessages call always builds a strategy.
	 */
	private int strategyNumber = -1;
	/**
	 * Sequence of the message the at-tip leads to; -1 means there is none and the tip is not
	 * shown.
	 */
	public long targetMsgSeq = -1;
	public TextView atTipView;
	private SmoothScrollLayoutManager layoutManager;
	/**
	 * Posted by addMessage 150 ms after the count passes 200; each run checks the size again, so a
	 * run that finds 200 or fewer items only scrolls.
	 */
	private Runnable trimMessagesTask = new Runnable() {
		@Override
		public void run() {
			// drop the oldest messages so the list stays near 200 items
			if (adapter.messages.size() - 20 > 200) {
				// Above 220 items, keep only the newest 200; for example 230 items become items 30
				// to 229.
				List<RoomMessage> list = new ArrayList<>(adapter.messages);
				adapter.messages.clear();
				adapter.messages.addAll(list.subList(list.size() - 200, list.size()));
				adapter.notifyDataSetChanged();
			} else if (adapter.messages.size() > 200) {
				// From 201 to 220 items, drop the oldest 20; for example 210 leaves 190.
				adapter.messages.subList(0, 20).clear();
				adapter.notifyDataSetChanged();
			}
			messageList.scrollToPosition(adapter.getItemCount() - 1);
		}
	};

	public RoomMessageLayout(Context context) {
		super(context);
		initViews(context);
	}

	public RoomMessageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RoomMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public final void attachGiftAnimation(GiftAnimationView giftAnimationView) {
		// Only the first view attached is used; later calls are ignored.
		if (this.giftAnimationView != null) {
			return;
		}
		this.giftAnimationView = giftAnimationView;
		final int[] location = new int[2];
		// Posting defers the read of the window position to a later turn of the UI loop instead of
		// reading it during this call.
		post(() -> reportMessageHeight(location));
	}

	private void reportMessageHeight(final int[] location) {
		getLocationInWindow(location);
		// The y position of this layout in its window tells the gift view where the message area
		// starts.
		giftAnimationView.setMessageHeight(location[1]);
	}

	public boolean hasPendingScroll = false;

	final void hideAtTip() {
		// Fades out over 300 ms and then sets GONE, leaving alpha at 0, which is why showAtTip
		// resets it.
		atTipView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				atTipView.clearAnimation();
				atTipView.setVisibility(View.GONE);
			}
		}).setDuration(300).start();
	}

	private void initViews(Context context) {
		inflate(context, R.layout.room_message_layout, this);

		messageList = findViewById(R.id.room_message_rv);
		moreMessageView = findViewById(R.id.room_more_message);
		atTipView = findViewById(R.id.room_at_tip_message);
		adapter = new MessageAdapter();
		layoutManager = new SmoothScrollLayoutManager(context);
		messageList.setLayoutManager(layoutManager);
		messageList.setAdapter(adapter);
		moreMessageView.setOnClickListener(this::onMoreMessageClick);

		messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int i, int i1) {
				super.onScrolled(recyclerView, i, i1);
				// Scrolled to the very end: hide the badge, reset its count and turn auto-scroll
				// back on.
				if ((recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset())
						>= recyclerView.computeVerticalScrollRange()) {
					moreMessageView.setVisibility(View.GONE);
					newMessageCount = 0;
					autoScrollDisabled = false;
				}
				int currentLastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

				if (lastVisiblePosition != currentLastVisiblePosition) {
					lastVisiblePosition = currentLastVisiblePosition;
					LogInfo.log("mCurrentLastVisiblePosition = " + lastVisiblePosition);
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Here "off" means more than one item lies past the last visible one; for example,
				// with 50 items, last index 49, and last visible 48, auto-scroll stays on.
				int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
				int lastMesiltPosition = layoutManager.getItemCount() - 1;
				autoScrollDisabled = lastMesiltPosition > lastVisiblePosition + 1;
				switch (newState) {
					case RecyclerView.SCROLL_STATE_DRAGGING:
						scrollStateQueue.add(1);
						break;
					case RecyclerView.SCROLL_STATE_SETTLING:
						scrollStateQueue.add(2);
						if (scrollStateQueue.peek() != null
								&& scrollStateQueue.peek() == 1) {
							// A gesture that began with a drag uses the stricter test: any item
							// past the last visible one turns auto-scroll off, so in the 50-item
							// case above it goes off.
							autoScrollDisabled = lastMesiltPosition > lastVisiblePosition;
						}
						break;
					case RecyclerView.SCROLL_STATE_IDLE:
						if (scrollStateQueue.peek() != null
								&& scrollStateQueue.peek() == 1) {
							autoScrollDisabled = lastMesiltPosition > lastVisiblePosition;
						}
						if (!scrollStateQueue.isEmpty()) {
							scrollStateQueue.clear();
						}
						break;
					default:
						break;
				}
			}
		});

		atTipView.setOnClickListener(this::scrollToTargetMessage);
		registerRoleListener();
	}

	private void onMoreMessageClick(View view) {
		moreMessageView.setVisibility(GONE);
		newMessageCount = 0;
		// Jumps straight to the newest message and turns auto-scroll back on.
		messageList.scrollToPosition(adapter.getItemCount() - 1);
		autoScrollDisabled = false;
	}

	private void scrollToTargetMessage(View v) {
		hideAtTip();
		if (targetMsgSeq != -1
				&& adapter != null
				&& adapter.messages != null) {
			int position = -1;
			List<RoomMessage> list = adapter.messages;
			// Finds the first message whose sequence equals targetMsgSeq, searching from the
			// oldest.
			for (int i = 0; i < list.size(); i++) {
				if (targetMsgSeq == list.get(i).getMsgSeq()) {
					position = i;
					break;
				}
			}
			messageList.scrollToPosition(position);
		}
	}

	private void registerRoleListener() {
		// Registered from initViews and unregistered in release; role changes for other rooms are
		// ignored.
		RequestSender.getInstance().register(PushType.ROOM_MESSAGE_PUSH, new RoomMessagePush() {
			@Override
			public void onUserRoleMessage(PushMsg.UserRoleMessage userRoleMessage) {
				if (userRoleMessage.getRoomId() != roomInfo.getRoomId()) {
					return;
				}
				RoomUserStatus.INSTANCE.updateRoleType(userRoleMessage.getRole().getNumber());
				if (RoomUserStatus.INSTANCE.isHost()) {
					addTipMessage(ConfigUtil.appContext.getString(R.string.owner_set_host_for_you));
				} else {
					addTipMessage(ConfigUtil.appContext.getString(R.string.owner_cancel_host_for_you));
				}
			}
		});
	}

	public final void release() {
		if (pullStrategy != null) {
			// Also releases the strategy, so a push strategy unregisters its ROOM_MESSAGE
			// receiver.
			pullStrategy.release();
		}
		RequestSender.getInstance().unregister(PushType.ROOM_MESSAGE_PUSH);
		mainHandler.removeCallbacks(trimMessagesTask);
	}

	public void setItemClickListener(MessageAdapter.MessageClickListener listener) {
		this.itemClickListener = listener;
		adapter.clickListener = listener;
	}

	public final void addTextMessage(String text) {
		final RoomMessage msg = new RoomMessage();
		msg.setMsgType(0);
		msg.setContent(text);
		addMessage(msg);
	}

	/**
	 * 添加系统提示;
	 *
	 * @param text 文本
	 */
	public final void addTipMessage(final String text) {
		final RoomMessage msg = new RoomMessage();
		msg.setMsgType(0);
		msg.setContent(text);
		addMessage(msg);
	}

	public final void addNoticeMessage(final String text) {
		// Null or empty notices are skipped; others use message type 5.
		if (text == null || text.isEmpty()) {
			return;
		}
		final RoomMessage msg = new RoomMessage();
		msg.setMsgType(5);
		msg.setContent(text);
		addMessage(msg);
	}

	public final void addBusinessInfo(Account.BusinessInfoRsp info) {
		// Only an info whose invisible flag is set and true is dropped.
		if (info != null && info.hasInvisible() && info.getInvisible()) {
			return;
		}
		addMessage(MsgStructure.buildBusinessInfoRoomMessage(info));
	}

	/**
	 * 添加结构化文本;
	 *
	 * @param text 文本
	 */
	public final void addStructuredMessage(String text) {
		addMessage(MsgStructure.buildTextRoomMessage(text));
	}

	/**
	 * 添加自定义用户文本;
	 *
	 * @param text 文本
	 */
	public final void addUserMessage(String text, User.UserLevel level, User.UserInfo user) {
		addMessage(MsgStructure.buildChatRoomMessage(text, level, user));
	}

	/**
	 * 添加大礼物消息
	 *
	 * @param message 消息
	 */
	public final void addPrizeMessages(PushMsg.PrizeMessage message) {
		if (message == null) {
			return;
		}
		List<RoomMessage> roomMessages = MsgStructure.buildPrizeRoomMessages(message);
		// Each built message goes through addMessage separately, so each one counts toward the
		// badge or the trim.
		for (int i = 0; i < roomMessages.size(); i++) {
			addMessage(roomMessages.get(i));
		}
	}

	/**
	 * 添加表情消息;
	 *
	 * @param picBean 贴纸
	 * @param user    用户
	 * @param level   用户等级
	 */

	public final void addEmojiMessage(EmojiBean picBean,
									  com.valletro.aphrodite.common.data.model.User user,
									  com.aphrodite.model.pb.User.UserLevel level) {
		addMessage(MsgStructure.buildEmojiRoomMessageFromUser(picBean, user, level));
	}

	public final void addPictureMessage(PushMsg.UserPictureMessage pictureMessage, EmojiBean picBean) {
		addMessage(MsgStructure.buildEmojiRoomMessage(picBean, pictureMessage.getUser(),
				pictureMessage.getUser().getLevel()));
	}

	/** Shows messages kept from an earlier stay in the room, in place of what is shown. */
	public final void setMessageList(List<RoomMessage> messages) {
		// Cleared first, then each kept message goes through addMessage, so when auto-scroll is
		// off, every restored message raises the badge count.
		adapter.messages.clear();
		adapter.notifyDataSetChanged();
		for (RoomMessage message : messages) {
			addMessage(message);
		}
	}

	/** Adds a gift message; uid is the signed-in user, so gifts to them stand out. */
	public final void addGift(PushMsg.GiftMessage message, long uid) {
		addMessage(MsgStructure.buildGiftRoomMessage(message, uid));
	}

	/** Shows the tip that leads to a message mentioning the user, when there is one. */
	public final void showAtTip() {
		if (targetMsgSeq != -1) {
			atTipView.setAlpha(1);
			atTipView.setVisibility(View.VISIBLE);
		}
	}

	public final void addEnterMessage(User.UserInfo user) {
		addMessage(MsgStructure.buildEnterRoomMessage(user));
	}

	public void addMessage(RoomMessage message) {
		// While auto-scroll is on, the list scrolls smoothly to the new last item; otherwise the
		// message is only appended and counted in the badge.
		if (!autoScrollDisabled) {
			if (adapter != null) {
				adapter.addMessage(message);
			}
			messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
			if (adapter.getItemCount() > 200) {
				// trim old messages after a short delay
				mainHandler.postDelayed(trimMessagesTask, 150);
			}
		} else {
			if (adapter != null) {
				adapter.addMessage(message);
			}
			newMessageCount++;
			moreMessageView.setText(ConfigUtil.appContext.getString(R.string.new_message_num, newMessageCount));
			moreMessageView.setVisibility(View.VISIBLE);
		}
	}

	public List<RoomMessage> getLists() {
		if (adapter == null) {
			return null;
		}
		// Over 200 items, a copy of the newest 200 is returned; otherwise the adapter's own list
		// is returned, not a copy.
		if (adapter.messages.size() > 200) {
			List<RoomMessage> list = new ArrayList<>(adapter.messages);
			return list.subList(list.size() - 200, list.size());
		}
		return adapter.messages;
	}

	public void setHistoryData(List<MichatMsg.Message> items) {
		if (roomInfo == null) {
			return;
		}
		if (adapter == null || CommonUtils.isEmpty(items)) {
			return;
		}
		List<RoomMessage> lists = new ArrayList<>();
		// Walks from the end of items backward and stops after 10 converted messages, then
		// reverses them; so of 30 convertible items, items 20 to 29 are added in order.
		for (int i = items.size() - 1; i >= 0; i--) {
			Object object = MsgStructure.parseMichatMessage(items.get(i), roomInfo.getRoomId(), false);
			if (object instanceof RoomMessage) {
				lists.add((RoomMessage) object);
			} else if (object instanceof PushMsg.UserPictureMessage) {
				PushMsg.UserPictureMessage userPictureMessage = (PushMsg.UserPictureMessage) object;
				EmojiBean picBean = MsgStructure.parsePictureMessage(userPictureMessage);
				// Picture messages that isMicGif reports true for are skipped, as in the live
				// callback.
				if (!picBean.isMicGif()) {
					lists.add(MsgStructure.buildEmojiRoomMessage(picBean,
							userPictureMessage.getUser(), userPictureMessage.getUser().getLevel()));
				}
			}
			if (lists.size() == 10) {
				break;
			}
		}
		Collections.reverse(lists);
		adapter.addMessages(lists);
		messageList.scrollToPosition(adapter.getItemCount() - 1);
	}

	public final void pullRoomMessages(Constant.RoomPushStrategy strategy, Fragment fragment, long seq) {
		// The strategy is rebuilt only when the strategy number changes; repeating the same number
		// keeps the current one.
		if (strategyNumber != strategy.getNumber()) {
			strategyNumber = strategy.getNumber();
			if (pullStrategy != null) {
				// An existing strategy's last sequence replaces the seq argument, so the new
				// strategy resumes where the old one stopped.
				seq = pullStrategy.getLastSeq();
				pullStrategy.release();
				pullStrategy = null;
			}
			LogInfo.log("房间拉取： 房间策略：  " + strategy + "当前seq = " + seq);
			switch (strategy.getNumber()) {
				case 1:
					pullStrategy = new RoomMessagePullStrategy(roomInfo.getRoomId(), seq, fragment);
					break;
				case 0:
					// The push strategy registers for ROOM_MESSAGE pushes. On each push it runs a
					// task through TaskExecutor that stores the message's b field as lastMsgSeq.
					// It forwards the parsed message only when the h field equals 1.
					pullStrategy = new RoomMessagePushStrategy(roomInfo.getRoomId(), seq);
					break;
				default:
					break;
			}
			pullStrategy.setCallback((data, isPull) -> {
				if (data == null) {
					return;
				}
				if (data instanceof RoomMessage) {
					addMessage((RoomMessage) data);
				} else if (data instanceof PushMsg.PrizeMessage) {
					addPrizeMessages((PushMsg.PrizeMessage) data);
				} else if (data instanceof PushMsg.UserPictureMessage) {
					PushMsg.UserPictureMessage emoji = (PushMsg.UserPictureMessage) data;
					EmojiBean picBean = MsgStructure.parsePictureMessage(emoji);
					if (!picBean.isMicGif()) {
						addPictureMessage(emoji, picBean);
					}
				} else if (data instanceof PushMsg.UserRoleMessage) {
					PushMsg.UserRoleMessage message = (PushMsg.UserRoleMessage) data;
					// Same handling as registerRoleListener: role changes for other rooms are
					// dropped.
					if (message.getRoomId() != roomInfo.getRoomId()) {
						return;
					}
					RoomUserStatus.INSTANCE.updateRoleType(message.getRole().getNumber());
					if (RoomUserStatus.INSTANCE.isHost()) {
						addTipMessage(ConfigUtil.appContext.getString(R.string.owner_set_host_for_you));
					} else {
						addTipMessage(ConfigUtil.appContext.getString(R.string.owner_cancel_host_for_you));
					}
				} else if (data instanceof PushMsg.EnterRoomMessage) {
					PushMsg.EnterRoomMessage message = (PushMsg.EnterRoomMessage) data;
					User.UserInfo user = message.getUser();
					// Nothing is done without a signed-in user. The user's own entry gets neither
					// the message nor the entry animation.
					if (user == null || UserManager.getInstance().getCurrentUser() == null) {
						return;
					}
					if (user.getUid() != UserManager.getInstance().getCurrentUserId()) {
						addEnterMessage(user);
					}
					if (giftAnimationView != null && message.hasRoomUserStatus()
							&& message.getRoomUserStatus().hasUserEntryEffects()) {
						// The entry animation needs a gift view and an entry effect in the room
						// user status, and it is placed using this layout's window y position.
						int[] location = new int[2];
						getLocationInWindow(location);
						if (user.getUid() != UserManager.getInstance().getCurrentUserId()) {
							AnimationPack animationPack = new AnimationPack(message.getRoomUserStatus().getUserEntryEffects(), user);
							giftAnimationView.postEnterAnim(animationPack, location[1]);
						}
					}
				} else if (data instanceof PushMsg.DispatchOrderMessage) {
					PushMsg.DispatchOrderMessage orderMsg = (PushMsg.DispatchOrderMessage) data;
					if (orderView != null) {
						// Status 1 shows the order item; any other status clears the order view.
						if (orderMsg.getItem().getStatus() == 1) {
							orderView.setOrderItem(orderMsg.getItem());
						} else {
							orderView.setOrderItem((DispatchOrder.DispatchOrderItem) null);
						}
					}
				}
			});
		}
	}

	public long getSeq() {
		// Returns 0 before any strategy has been built.
		return pullStrategy != null ? pullStrategy.getLastSeq() : 0;
	}

}
