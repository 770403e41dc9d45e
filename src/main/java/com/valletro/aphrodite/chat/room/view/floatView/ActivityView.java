/*
 * Shows a list of activity entries as a banner of image or GIF pages and turns a tap on a page
 * into navigation. bindData gives the list to the banner and routes page clicks to onPageClick. If
 * a page's address has isTransform=1, a tap first refreshes the account's H5 token over RPC; on
 * success it stores the token on the current account and opens a DiscoveryDialog on that address.
 * Any other address starts RoomOperateActivity directly. Failures on the token path go to the
 * optional OnLoadFinishListener, and taps also log a click event tagged with the page position.
 */
package com.valletro.aphrodite.chat.room.view.floatView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.aphrodite.model.pb.Activity;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.view.DiscoveryDialog;
import com.valletro.aphrodite.chat.room.view.RoomOperateActivity;
import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.rpc.RPCCommand;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.URLUtils;
import com.valletro.aphrodite.common.widget.banner.ActivityPointView;
import com.valletro.aphrodite.common.widget.banner.Banner;
import com.valletro.aphrodite.common.widget.banner.ImageGifHolderCreator;
import com.valletro.aphrodite.event.AppEventTrack;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.TaskExecutor;
import com.xiaomi.gamecenter.sdk.WebLoader;

import java.util.List;
import java.util.Map;

public class ActivityView extends CustomFloatView<List<Activity.ActivityInfo>> {
  /**
   * Replaced by a new dialog after each successful token refresh, so it holds only the most recent
   * one.
   */
  public DiscoveryDialog discoveryDialog;
  private Banner<Activity.ActivityInfo> banner;
  /**
   * Built in code rather than found in the layout, and attached to the banner as its indicator in
   * bindData.
   */
  private ActivityPointView pointView;

  public interface OnLoadFinishListener {
    void onLoadFailed(String error);
  }

  /**
   * May be null, and each callback site checks it before use; it only receives failures.
   */
  OnLoadFinishListener listener;
  public void setOnLoadFinishListener(OnLoadFinishListener listener){
    this.listener=listener;
  }
  public ActivityView(Context context) {
    super(context, R.layout.view_room_activity_view);
  }

  public ActivityView(Context context, AttributeSet attrs) {
    // The attribute set is not passed on, so this inflates the same layout as the one-argument
    // constructor.
    this(context);
  }

  @Override public final void initView() {
    banner = findViewById(R.id.banner);
    // The current background drawable is faded out first, and then the background is replaced with
    // a transparent color.
    banner.getBackground().setAlpha(0);
    banner.setBackgroundColor(Color.TRANSPARENT);
    pointView =new ActivityPointView(getContext());
  }

  @Override public final void bindData(List<Activity.ActivityInfo> data, int height) {
    // The base class stores the list before the null check, so a null bind clears the stored data
    // but leaves the banner's earlier pages in place.
    super.bindData(data, height);
    if (data == null) {
      return;
    }
   banner.setIndicator(pointView).setHolderCreator(new ImageGifHolderCreator()).setPages(data);
   // The lambda captures this bind's list, so a click resolves its position against the pages
   // passed here.
   banner.setOnPageClickListener((v, position) -> onPageClick(data, v, position));

    // The banner shrinks only when the offered height is below its current layout height. For
    // example, a height of 200 gives a height of 220 and a width of 160.
    if (banner != null && height < banner.getLayoutParams().height) {
      ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
      layoutParams.height = (int) (height * 1.1);
      layoutParams.width = (int) (height * 0.8);
      banner.requestLayout();
    }
  }

  private void onPageClick(List<Activity.ActivityInfo> dataList, View v, int position) {
    URLUtils.UrlEntity urlEntity = URLUtils.parseUrl(dataList.get(position).getAddress());
    // The transform branch needs a current account. With no account, nothing opens, but the click
    // is still tracked below.
    if (urlEntity.params != null && urlEntity.params.get("isTransform") != null
        && urlEntity.params.get("isTransform").equals("1")) {
      Account account = AccountManager.getInstance().getCurrentAccount();
      if (account != null) {
        com.aphrodite.model.pb.account.Account.RefreshH5TokenReq h5TokenReq =
            com.aphrodite.model.pb.account.Account.RefreshH5TokenReq.newBuilder()
                .setAppid(AppContextProvider.getAppId())
                .setPassToken(account.getPassToken())
                .setUid(account.getUserId())
                .build();
        PacketData packet = new PacketData();
        packet.setData(h5TokenReq.toByteArray());
        packet.setCommand(RPCCommand.Login.REFRESH_H5_TOKEN);
        RequestSender.getInstance().send(packet, new ResponseListener() {
          @Override public void onDataSendSuccess(int i, PacketData packetData) {
            // Only result code 0 is handled. Any other code returns without notifying the
            // listener.
            if (i == 0) {
              try {
                com.aphrodite.model.pb.account.Account.RefreshH5TokenRsp rsp =
                    com.aphrodite.model.pb.account.Account.RefreshH5TokenRsp.parseFrom(packetData.getData());
                if (TextUtils.isEmpty(rsp.getH5Token())) {
                  LogInfo.log("refreshToken getH5serviceToken is null");
                  if (listener != null){
                    listener.onLoadFailed("refreshToken getH5serviceToken is null");
                  }
                  return;
                }
                // The token is written onto the account and stored back through the manager before
                // the dialog is posted.
                account.setH5serviceToken(rsp.getH5Token());
                AccountManager.getInstance().setCurrentAccount(account);
                TaskExecutor.getInstance().post(() -> {
                  showRefreshedDialog(position,rsp);
                });

              } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                LogInfo.log("refreshToken failed" + e.getMessage());
                if (listener != null){
                  listener.onLoadFailed(e.getMessage());
                }
              }
            }
          }
          // The position parameter carries the same value as the clicked position and is used to
          // index the captured list.
          private void showRefreshedDialog(int position, com.aphrodite.model.pb.account.Account.RefreshH5TokenRsp rsp) {
            // This reads the list captured on click, so a rebind before the response comes back
            // still opens the tapped address.
            discoveryDialog = new DiscoveryDialog(getContext(),dataList.get(position).getAddress());
            discoveryDialog.show();
            if (dataList.get(position) != null) {
              Map<String,String> map= new ArrayMap<>();
              map.put("asset_name",dataList.get(position).getIcon());
              // The exposure id embeds the page position, so position 2 gives "5.15.9.2.454".
              AppEventTrack.getInstance().trackExpose("5.15.9." + position +".454",map);
            }
            // This bridges the dialog's web load failures to this view's listener.
            discoveryDialog.listener = new WebLoader.LoadListener(){
              @Override
              public void onLoadFinished() {
                if (listener != null){
                  // the listener has no success callback
                  OnLoadFinishListener loadListener = listener;
                }
              }
              @Override
              public void onLoadFailed(String error) {
                if (listener != null){
                  listener.onLoadFailed(error);
                }
              }
            };
            LogInfo.log("refreshToken success");
          }
          // A send failure passes the transport's message string to the listener.
          @Override public void onDataSendFailed(int i, String s) {
            LogInfo.log("refreshToken failed i : " + i + " s: " + s);
            if (listener != null){
              listener.onLoadFailed(s);
            }
          }
        });
      }
    } else {
      RoomOperateActivity.start(getContext(), dataList.get(position).getAddress());
    }
    // This runs for both branches and tags the event with the position, so position 0 gives
    // "5.15.0.0.439".
    if (dataList.get(position) != null) {
      Map<String,String> param = new ArrayMap<>();
      param.put("asset_name",dataList.get(position).getIcon());
      AppEventTrack.getInstance().trackClick("5.15.0." + position + ".439",param);
    }
  }
}
