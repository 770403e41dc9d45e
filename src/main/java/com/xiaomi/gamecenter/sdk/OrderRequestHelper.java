package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Order;
import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.order.data.PayOrder;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeoutException;

/** Order requests made outside a screen's view model; their outcome goes out as EventBus events. */
public final class OrderRequestHelper {
    /** retCode of an order that cannot be paid in its state. */
    public static final int CODE_ILLEGAL_STATE = 15003;

    private OrderRequestHelper() {
    }

    /** Pays the order from the wallet's balance; a PayOrder event tells the outcome. */
    public static void confirmOrderPayment(long orderId, long userSkillId, long providerUid, Runnable callback) {
        // The payer is always the signed-in user.
        Order.OrderActionReq request = Order.OrderActionReq.newBuilder()
                .setUid(UserManager.getInstance().getCurrentUserId()).setOrderId(orderId).build();
        // A refused payment's answer holds no order: the event names the provider, whose chat shows the outcome.
        Order.ServeOrder known = Order.ServeOrder.newBuilder().setId(orderId).setUserSkillId(userSkillId).setProviderUid(providerUid)
                .setProviderUserInfo(User.UserInfo.newBuilder().setUid(providerUid)).build();
        RxUtil.subscribeWith(NetObservable.requestAndParse(request, "aphrodite.order.pay", Order.OrderRsp.parser()),
                new SimpleObserver<Order.OrderRsp>() {
                    @Override
                    public void handleNext(Order.OrderRsp rsp) {
                        // 0 stays 0, CODE_ILLEGAL_STATE becomes -5, and others pass unchanged:
                        // 15003 gives -5, 20001 gives 20001.
                        int code = rsp.getRetCode() == 0 ? 0 : rsp.getRetCode() == CODE_ILLEGAL_STATE ? -5 : rsp.getRetCode();
                        // Uses the answer's order when it has one, else the one built from the
                        // arguments.
                        EventBus.getDefault().post(new PayOrder(rsp.hasOrder() ? rsp.getOrder() : known, code, rsp.getMsg()));
                        // callback runs only after a server answer, never on error.
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // A timeout posts -6 and any other failure -1; the message is the
                        // throwable's.
                        EventBus.getDefault().post(new PayOrder(known, e instanceof TimeoutException ? -6 : -1, e.getMessage()));
                    }
                });
    }

    /** Notes a provider's or user's answer to an order. */
    public static void respondToOrder(long orderId, long userSkillId, long providerUid, boolean agree, Runnable callback) {
        LogInfo.log("order", "respond " + orderId + " agree=" + agree);
    }
}
