/*
 * Requests the template data named "anchor" over a packet-based RPC and passes the outcome to the
 * listener field. The request proto is serialized into a PacketData tagged with a command string.
 * A SimpleResponseListener built with the response parser reads the reply's return code and routes
 * to onSuccess or onFailed. If listener is null when the reply arrives, both outcomes are dropped.
 */
package com.valletro.aphrodite.ui.home;

import com.aphrodite.model.pb.Feed;
import com.google.protobuf.GeneratedMessage;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.rpc.milink.SimpleResponseListener;
import com.xiaomi.gamecenter.sdk.FeedListener;
import com.xiaomi.gamecenter.sdk.RequestSender;

/**
 * @类描述：首页请求数据的类
 * <p>
 **/
public class HomePresenter {
    /**
     * Package-private so callers in this package can assign it; null is allowed and checked on
     * each callback.
     */
    FeedListener listener;

    public final void loadTemplateData() {
        Feed.GetTemplateDataReq request = Feed.GetTemplateDataReq.newBuilder().setName("anchor").build();
        PacketData packetData = new PacketData();
        packetData.setData(request.toByteArray());
        packetData.setCommand("aphrodite.feed.gettemplatedata");
        // The listener is given the response parser and a getRetCode override that reads the typed
        // reply's code.
        SimpleResponseListener simpleResponseListener = new SimpleResponseListener(Feed.GetTemplateDataRsp.parser()) {
            @Override
            public final int getRetCode(GeneratedMessage message) {
                return ((Feed.GetTemplateDataRsp) message).getRetCode();
            }

            @Override
            public final void onSuccess(GeneratedMessage message) {
                Feed.GetTemplateDataRsp result = (Feed.GetTemplateDataRsp) message;
                if (HomePresenter.this.listener != null) {
                    HomePresenter.this.listener.onTemplate(result.getTemplateData());
                }
            }

            @Override
            public final void onFailed(int code, GeneratedMessage rspData, String errorMsg) {
                if (HomePresenter.this.listener != null) {
                    // On failure the listener gets a feed refresh call instead of template data.
                    HomePresenter.this.listener.onFeedRefresh();
                }
            }
        };
        RequestSender.getInstance().send(packetData, simpleResponseListener);
    }
}
