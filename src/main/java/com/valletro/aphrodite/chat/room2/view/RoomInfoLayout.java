/*
 * Room header that shows the room name, id line, hot point value and top list, and turns taps into
 * callbacks or navigation. setRoomInfo fills the fields and stores the RoomInfo and listener that
 * the click handlers read later. While the push strategy is RPS_PULL, startPulling keeps a Timer
 * that refetches the room through RoomModel and refreshes the hot point; stopTimer ends it. Name
 * and enter taps go to OnRoomInfoActionListener, and taps on the hot area open a ranking page.
 */
package com.valletro.aphrodite.chat.room2.view;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.PageData;
import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.presenter.RoomModel;
import com.valletro.aphrodite.chat.room.utils.RoomDataReport;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.utils.FrescoUtils;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.StringUtils;
import com.xiaomi.gamecenter.sdk.RoomHotBinding;
import com.xiaomi.gamecenter.sdk.TaskExecutor;
import com.xiaomi.gamecenter.sdk.mq;

import java.util.Timer;
import java.util.TimerTask;

public class RoomInfoLayout extends LinearLayout {

	private long currentUserId;
	private OnRoomInfoActionListener listener;
	private Room.RoomInfo roomInfo;
	/**
	 * 刷新热点值 timer
	 */
	private Timer refreshTimer;
	private RoomHotBinding binding;

	public RoomInfoLayout(Context context) {
		super(context);
		initView(context);
	}

	public RoomInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RoomInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		binding = (RoomHotBinding) DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_info_layout, this, true);
		// Root tap goes to the name handler, the hot area to the rank handler and the image to the
		// action handler. These handlers read state set by setRoomInfo, so taps before that call
		// do nothing or only log.
		binding.rootLayout.setOnClickListener(view -> onNameTap(view));

		currentUserId = UserManager.getInstance().getCurrentUserId();
		// The animated hot icon is loaded through Fresco from a res URI whose path is the
		// drawable's resource id.
		Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.image_hot_room)).build();
		FrescoUtils.loadGif(binding.draweeImage, uri);

		binding.hotLayout.setOnClickListener(view -> onRankClick(view));
		binding.imageView.setOnClickListener(view -> onEnterClick(view));
	}

	public final void setTopList(PageData.GetTopListRsp rsp) {
		binding.hotLayout.showTopList(rsp);
	}

	public final void setHotPoint(long count) {
		binding.titleText.setText(StringUtils.formatWanCount(count));
	}

	public final void setRoomName(String name) {
		binding.scrollText.setText(name);
	}

	/**
	 * @param strategy  房间推送策略
	 */
	public final void startPulling(Constant.RoomPushStrategy strategy, final long uid, final RoomModel roomModel,
	                               final LifecycleOwner lifecycle) {
		// Any strategy other than RPS_PULL, null included, stops a running timer instead of
		// starting one.
		if (strategy == null || strategy != Constant.RoomPushStrategy.RPS_PULL) {
			stopTimer();
			return;
		}
		// A running timer is kept, so repeated calls with RPS_PULL never stack timers.
		if (refreshTimer != null) {
			return;
		}
		// The first tick comes after 100 ms, then one every 30 s (30 * 1000 ms); each tick is
		// handed to TaskExecutor before it touches the model.
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {
			@Override
			public final void run() {
				TaskExecutor.getInstance().execute(() -> observeModel(roomModel, uid, lifecycle)
				);
			}

			private void observeModel(RoomModel roomModel, long uid, LifecycleOwner lifecycle) {
				if (roomModel == null) {
					return;
				}
				roomModel.getRoom(uid).observe(lifecycle, rsp -> onRoomLoaded(rsp));
			}

			private void onRoomLoaded(Room.GetRoomRsp rsp) {
				// Only a retCode of 0 with a room updates the hot point; any other response leaves
				// the shown value.
				if (rsp != null && rsp.getRetCode() == 0 && rsp.getRoom() != null) {
					setHotPoint(rsp.getRoom().getHotPoint());
				}
			}
		}, 100, 30 * 1000);
	}

	/**
	 * 设置房间信息
	 */
	public final void setRoomInfo(Room.RoomInfo roomInfo, OnRoomInfoActionListener listener) {
		this.roomInfo = roomInfo;
		this.listener = listener;

		// When the room has a liang number, the id line uses the liang string and that number;
		// otherwise it uses the plain string and the room id. Both take the tag type name and are
		// rendered as HTML.
		binding.scrollText.setText(roomInfo.getName());
		binding.countText.setText(Html.fromHtml(getContext()
				.getString(roomInfo.hasLiangNumber() ? R.string.room_id_type_liang
						: R.string.room_id_type, roomInfo.getTagTypeName(),
						roomInfo.hasLiangNumber() ? roomInfo.getLiangNumber()
								: roomInfo.getRoomId())));
		binding.titleText.setText(StringUtils.formatWanCount(roomInfo.getHotPoint()));
		// The highlighted background is applied only for rooms with a liang number.
		if (roomInfo.hasLiangNumber()) {
			binding.rootLayout.setBackgroundResource(R.drawable.shape_corner_30_solid_black_p20_stroke_e784ff);
		}
		if (roomInfo.hasTopListInfo()) {
			binding.hotLayout.showDescription(roomInfo.getTopListInfo());
		}
	}

	/**
	 * 停止刷新热点值
	 */
	public final void stopTimer() {
		// Cancelled and cleared so the next startPulling builds a new Timer, since a cancelled
		// Timer cannot schedule again.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	private void onEnterClick(View view) {
		if (listener != null) {
			listener.onActionClick(binding.imageView);
		}
	}

	private void onRankClick(View view) {
		// Needs setRoomInfo to have run first.
		if (roomInfo == null) {
			LogInfo.log("房间信息为空");
			return;
		}
		RoomDataReport.report("5.15.0.1.124", "排行榜");
		// A top list URL from RoomInfo takes priority; otherwise the "/h5/rankActivity" path is
		// requested with rank_type 0 and the room id as a string.
		if (roomInfo.hasTopListInfo()) {
			Router.routeUrl(getContext(), roomInfo.getTopListInfo().getUrl());
		} else {
			mq.a();
			mq.a("/h5/rankActivity")
					.withInt("rank_type", 0)
					.withString("roomId", String.valueOf(roomInfo.getRoomId()))
					.navigation();
		}
	}

	/**
	 * 房间名称点击事件
	 */
	private void onNameTap(View view) {
		if (listener != null) {
			// Reads the name from the text view, so it reflects whichever of setRoomName or
			// setRoomInfo ran last.
			String name = binding.scrollText.getText().toString();
			listener.onNameClick(name);
		}
	}

	/**
	 * 房间信息{点击监听}
	 */
	public interface OnRoomInfoActionListener {
		/**
		 * 房间名称点击
		 */
		void onNameClick(String roomName);

		/**
		 * Receives the enter image view that was tapped.
		 */
		void onActionClick(View view);
	}
}
