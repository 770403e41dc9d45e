/*
 * Shows the room's two ad entries, a discovery entry in the bottom stub and an activity entry in
 * the top stub, inflating each only when there is something to show. Data comes by two paths:
 * loadActivities observes the status fetched through RoomModel, and the shared MessageDispatcher
 * pushes ACTIVITY_UPDATE packets, which onMessageDispatch parses and hands to TaskExecutor. Both
 * paths end in showActivities, which hides both entries and re-shows them from the new list. The
 * layout registers with the dispatcher when built, so release must be called to drop it.
 */
package com.valletro.aphrodite.chat.room2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.aphrodite.model.pb.Activity;
import com.aphrodite.model.pb.PushMsg;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.presenter.RoomModel;
import com.valletro.aphrodite.chat.room.view.floatView.ActivityView;
import com.valletro.aphrodite.chat.room.view.floatView.DiscoveryView;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.utils.CommonUtils;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.xiaomi.gamecenter.sdk.MessageDispatcher;
import com.xiaomi.gamecenter.sdk.TaskExecutor;
import com.xiaomi.gamecenter.sdk.ViewStubPairBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 房间内的广告控件
 */
public class RoomAdsLayout extends LinearLayout implements MessageDispatcher.MessageListener {
	/**
	 * 发现入口view
	 */
	public DiscoveryView discoveryView;

	/**
	 * 活动入口view
	 */
	public ActivityView activityView;
	/**
	 * 活动入口viewStub
	 */
	private ViewStub activityStub;

	/**
	 * 发现入口viewStub
	 */
	private ViewStub discoveryStub;

	/**
	 * Scoped to the fragment passed to loadActivities; null until that call.
	 */
	private RoomModel roomModel;
	private ViewStubPairBinding binding;

	public RoomAdsLayout(Context context) {
		super(context);
		initView(context);
	}

	public RoomAdsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RoomAdsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Attached to this layout, and the two stubs are read out of the binding once. A ViewStub
		// can be inflated only once, so the show methods keep the inflated views and reuse them.
		binding = (ViewStubPairBinding) DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_ads_layout, this, true);
		discoveryStub = binding.stubBottom.getViewStub();
		activityStub = binding.stubTop.getViewStub();

		// Registered on the shared dispatcher until release unregisters it.
		MessageDispatcher.DispatcherHolder.getInstance().register(this);
	}

	/** The room closes: activity updates no longer reach this layout. */
	public final void release() {
		MessageDispatcher.DispatcherHolder.getInstance().unregister(this);
	}

	@Override
	public void onMessageDispatch(PacketData packetData) {
		// Only ACTIVITY_UPDATE packets are handled, matched by the enum constant's name against
		// the packet command; all other packets are ignored.
		if (PushMsg.PushCmd.ACTIVITY_UPDATE.name().equals(packetData.getCommand())) {
			try {
				final PushMsg.ActivityUpdateMessage message = PushMsg.ActivityUpdateMessage.parseFrom(packetData.getData());
				if (message != null) {
					TaskExecutor.getInstance().execute(() -> onActivityUpdate(message));
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param roomId    房间id
	 * @param uid       用户id
	 */
	public final void loadActivities(long roomId, long uid, Fragment fragment, LifecycleOwner lifecycle) {
		// The model comes from the fragment's scope, while observation follows lifecycle, which
		// may be a different owner.
		roomModel = ViewModelProviders.of(fragment).get(RoomModel.class);
		roomModel.getActivityStatus(roomId, uid).observe(lifecycle, rsp -> onStatusLoaded(rsp));
	}

	/**
	 * 获取到活动数据
	 */
	private void onStatusLoaded(Activity.GetStatusRsp rsp) {
		if (rsp != null) {
			showActivities(rsp.getActivityListList());
		}
	}

	private void showActivities(List<Activity.ActivityInfo> activities) {
		// Both entries are hidden first. Once inflated, a ViewStub forwards visibility to its
		// view, so an entry absent from the new list stays hidden, and an empty or null list
		// leaves both hidden.
		activityStub.setVisibility(GONE);
		discoveryStub.setVisibility(GONE);

		List<Activity.ActivityInfo> mainInfos = new ArrayList<>();
		if (!CommonUtils.isEmpty(activities)) {
			for (Activity.ActivityInfo info : activities) {
				// Entries without a category or marked unavailable are skipped. Each
				// PLANET_EXPLORATION entry rebinds the discovery view at once, so the last one
				// wins, while CONFIGURATION_ACTIVITY entries are gathered. For example, two
				// configuration entries and one unavailable exploration entry show only the
				// activity view, bound to both.
				if (info.hasActivityCategory() && info.getIsAvailable()) {
					switch (info.getActivityCategory()) {
						case PLANET_EXPLORATION:
							showDiscovery(info);
							break;
						case CONFIGURATION_ACTIVITY:
							mainInfos.add(info);
							break;
						default:
							LogInfo.log(info.getAddress() + "no activity type");
							break;
					}
				} else {
					LogInfo.log(info.getAddress() + "is not display");
				}
			}
			showActivityView(mainInfos);
		}
	}

	private void showDiscovery(final Activity.ActivityInfo info) {
		// Inflated on first use only, with a failure listener that logs and shows a toast.
		if (discoveryView == null) {
			discoveryView = (DiscoveryView) discoveryStub.inflate();
			discoveryView.setOnLoadFinishListener(new DiscoveryView.OnLoadFinishListener() {
				@Override
				public final void onLoadFailed(String msg) {
					LogInfo.log("打开星球探索失败 " + msg);
					ToastUtils.showToast("打开星球探索失败，请检查您的网络");
				}
			});
		}
		// Half the measured height goes to the view, so 400 px gives 200; before the first measure
		// pass this is 0.
		discoveryView.bindData(info, getMeasuredHeight() / 2);
		discoveryStub.setVisibility(VISIBLE);
	}

	private void showActivityView(List<Activity.ActivityInfo> mainInfos) {
		// An empty list returns before inflating, leaving the activity entry as showActivities hid
		// it.
		if (CommonUtils.isEmpty(mainInfos)) {
			return;
		}
		if (activityView == null) {
			activityView = (ActivityView) activityStub.inflate();
			activityView.setOnLoadFinishListener(new ActivityView.OnLoadFinishListener() {
				@Override
				public final void onLoadFailed(String msg) {
					LogInfo.log("打开活动失败 " + msg);
					ToastUtils.showToast("打开活动失败，请检查您的网络");
				}
			});
		}
		activityView.bindData(mainInfos, getMeasuredHeight() / 2);
		activityStub.setVisibility(VISIBLE);
	}

	/**
	 * 处理活动更新推送
	 */
	private void onActivityUpdate(PushMsg.ActivityUpdateMessage message) {
		// Unlike the status path, an empty or missing list in a push is ignored, so a push never
		// clears what is shown.
		if (message != null && !CommonUtils.isEmpty(message.getActivityListList())) {
			showActivities(message.getActivityListList());
		}
	}
}
