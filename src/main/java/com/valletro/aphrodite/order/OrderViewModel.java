/*
 * Sends order requests for a chat and turns each reply into a one-shot LiveData result. The four
 * public order actions all go through act, which builds one OrderActionReq. getLatestOrder goes
 * straight to subscribe, which runs the network call with the view model's disposables and maps
 * the OrderRsp to success, server error or transport error. orderListener reads the session field,
 * so session must be set before order changes are reported for them to reach the chat.
 */
package com.valletro.aphrodite.order;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.Order;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver;
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.order.data.RefundReason;
import com.xiaomi.gamecenter.sdk.OrderActionHelper;

/** A chat's companion orders: answering, refunding, commenting, and the latest order with the peer. */
public class OrderViewModel extends BaseViewModel {
    /**
     * Stays null until a caller sets it; while it is null, orderListener drops every change.
     */
    public Session session;
    /** Tells the open chat when one of the session's orders changes. */
    public final OrderManager.OrderListener orderListener = order -> {
        if (session != null) {
            OrderActionHelper.notifyOrderChanged(session.getFromUId(), order);
        }
    };

    public LiveData<DataResult<Order.ServeOrder>> acceptOrder(long uid, long orderId) {
        return act(uid, orderId, Order.ServeOrderAction.SOA_ACCEPT, null, 0, "aphrodite.order.action");
    }

    public LiveData<DataResult<Order.ServeOrder>> rejectOrder(long uid, long orderId) {
        return act(uid, orderId, Order.ServeOrderAction.SOA_REFUSE, null, 0, "aphrodite.order.action");
    }

    public LiveData<DataResult<Order.ServeOrder>> applyRefund(long uid, long orderId, RefundReason reason) {
        return act(uid, orderId, Order.ServeOrderAction.SOA_REFUND, reason.getReason(), 0, "aphrodite.order.action");
    }

    public LiveData<DataResult<Order.ServeOrder>> comment(long uid, long orderId, int score, String content) {
        // A comment carries no action, so act leaves the action field unset. The comment text
        // travels in the reason field and the rating in score, while accept, reject and refund all
        // send a score of 0.
        return act(uid, orderId, null, content, score, "aphrodite.order.comment");
    }

    /** The latest order between uid and targetUid; no order is a success without data. */
    public LiveData<DataResult<Order.ServeOrder>> getLatestOrder(long uid, long targetUid) {
        MutableLiveData<DataResult<Order.ServeOrder>> result = new MutableLiveData<>();
        subscribe(Order.GetLatestOrderReq.newBuilder().setUid(uid).setTargetUid(targetUid).build(), "aphrodite.order.getlatest", result);
        return result;
    }

    private LiveData<DataResult<Order.ServeOrder>> act(long uid, long orderId, Order.ServeOrderAction action, String reason,
                                                       int score, String command) {
        // Score is always set, so actions send 0. Action and reason are added only when given,
        // which keeps a comment free of an action and keeps accept or reject free of a reason.
        Order.OrderActionReq.Builder request = Order.OrderActionReq.newBuilder().setUid(uid).setOrderId(orderId).setScore(score);
        if (action != null) {
            request.setAction(action);
        }
        if (reason != null) {
            request.setReason(reason);
        }
        // Each call gets a fresh LiveData, so an observer sees only the reply to its own request.
        MutableLiveData<DataResult<Order.ServeOrder>> result = new MutableLiveData<>();
        subscribe(request.build(), command, result);
        return result;
    }

    private void subscribe(com.google.protobuf.GeneratedMessage request, String command,
                           MutableLiveData<DataResult<Order.ServeOrder>> result) {
        RxUtil.subscribeWith(NetObservable.requestAndParse(request, command, Order.OrderRsp.parser()),
                new SimpleObserver<Order.OrderRsp>(getDisposables()) {
                    @Override
                    public void handleNext(Order.OrderRsp rsp) {
                        // A retCode of 0 is success even when the reply has no order: data is then
                        // null, as for getLatestOrder when no order exists. Any other code keeps
                        // the server's code and message.
                        result.setValue(rsp.getRetCode() == 0
                                ? DataResult.success(rsp.hasOrder() ? rsp.getOrder() : null)
                                : DataResult.errorWithCode(rsp.getRetCode(), rsp.getMsg()));
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Transport or parse failures carry only the exception message, with no
                        // server code.
                        result.setValue(DataResult.error(e.getMessage()));
                    }
                });
    }
}
