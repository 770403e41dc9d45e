/*
 * Shows a single activity icon as a GIF and opens its address in a DiscoveryDialog when tapped. A
 * tap refreshes the account's H5 token over RPC. On success the token is saved on the current
 * account and a dialog is opened on the address of the item bound at that moment. When the token
 * is empty, the response cannot be parsed, the send fails, or the page load fails, the listener is
 * told and any showing dialog is dismissed. Each tap also sends a click report.
 */
package com.valletro.aphrodite.chat.room.view.floatView;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.aphrodite.model.pb.Activity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.utils.RoomDataReport;
import com.valletro.aphrodite.chat.room.view.DiscoveryDialog;
import com.valletro.aphrodite.account.utils.SingleClick;
import com.valletro.aphrodite.common.data.manager.AccountManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.rpc.RPCCommand;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.FrescoUtils;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.event.AppEventTrack;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.TaskExecutor;
import com.xiaomi.gamecenter.sdk.WebLoader;

import java.util.HashMap;

import kotlin.Unit;

public class DiscoveryView extends CustomFloatView<Activity.ActivityInfo> {
  private SimpleDraweeView imageView;
  /**
   * Holds the last dialog opened; dismissDialog closes it only while it is showing.
   */
  DiscoveryDialog dialog;

  public interface OnLoadFinishListener {
    void onLoadFailed(String error);
  }

  OnLoadFinishListener listener;
  public void setOnLoadFinishListener(OnLoadFinishListener listener){
    this.listener=listener;
  }
  public DiscoveryView(Context context) {
    super(context, R.layout.view_room_float_view);
  }

  public DiscoveryView(Context context, AttributeSet attrs) {
    this(context);
  }

  @Override public final void initView() {
    imageView = findViewById(R.id.svFloatView);
  }

  @Override public final void bindData(Activity.ActivityInfo data, int height) {
    super.bindData(data, height);
    if (data == null) {
      return;
    }
    FrescoUtils.loadGif(imageView, Uri.parse(data.getIcon()));
   // The click goes through a debounce helper. The handler returns Unit to match the function type
   // that helper expects.
   SingleClick.bindDebouncedClick(imageView, this::onImageClick);
    // The icon is kept square when it shrinks: a height of 300 gives a side of 270.
    if (imageView != null && height < imageView.getLayoutParams().height) {
      ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
      layoutParams.height = layoutParams.width = (int) (height * 0.9);
      imageView.requestLayout();
    }
  }

  public final void dismissDialog(){
    DiscoveryDialog danceAdDialog = dialog;
    if (danceAdDialog != null && danceAdDialog.isShowing()) {
      danceAdDialog.dismiss();
    }
  }

  private Unit onImageClick(View v) {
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
          if (i == 0) {
            try {
              com.aphrodite.model.pb.account.Account.RefreshH5TokenRsp rsp =
                  com.aphrodite.model.pb.account.Account.RefreshH5TokenRsp.parseFrom(packetData.getData());
              if (TextUtils.isEmpty(rsp.getH5Token())) {
                LogInfo.log("refreshToken getH5serviceToken is null");
                if (listener != null){
                  listener.onLoadFailed("refreshToken getH5serviceToken is null");
                }
                // No new dialog exists yet on this path, so this can only close one left from an
                // earlier tap.
                dismissDialog();
                return;
              }
              account.setH5serviceToken(rsp.getH5Token());
              AccountManager.getInstance().setCurrentAccount(account);
              // The token is stored before the dialog is posted.
              TaskExecutor.getInstance().post(() -> {
                showRefreshedDialog(rsp);
              });

            } catch (InvalidProtocolBufferException e) {
              e.printStackTrace();
              LogInfo.log("refreshToken failed" + e.getMessage());
              if (listener != null){
                listener.onLoadFailed(e.getMessage());
              }
              dismissDialog();
            }
          }
        }
        private void showRefreshedDialog(com.aphrodite.model.pb.account.Account.RefreshH5TokenRsp rsp) {
          // This reads the data at response time, not at tap time, so a rebind shows the new item,
          // and a rebind to null opens nothing.
          if (data == null) {
            return;
          }
          dialog = new DiscoveryDialog(getContext(),data.getAddress());
          dialog.show();
          HashMap<String,String> params = new HashMap<>();
          params.put("element_name","星球探索弹窗曝光");
          AppEventTrack.getInstance().trackExpose("5.15.8.1.453",params);
          // Page load failures both notify the listener and close the dialog.
          dialog.listener = new WebLoader.LoadListener(){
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
              dismissDialog();
            }
          };
          LogInfo.log("refreshToken success");
        }

        @Override public void onDataSendFailed(int i, String s) {
          LogInfo.log("refreshToken failed i : " + i + " s: " + s);
          if (listener != null){
            listener.onLoadFailed(s);
          }
          // A transport failure also closes any dialog still showing.
          dismissDialog();

        }
      });
    }

    // This is reported on every tap, even when no account exists and no request is sent.
    RoomDataReport.report("5.15.0.1.452","房间页星球探索入口点击");
    // Returns null in place of Unit for the Kotlin callback.
    return null;
  }
}
