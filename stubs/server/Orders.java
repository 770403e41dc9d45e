/*
 * Part of the server stand-in: companion orders. A user orders a companion's skill (NEW); the
 * provider accepts or refuses, asks to start (APPLYING), the user agrees (SERVING) or refuses,
 * the provider finishes; the user pays from the wallet's coins, asks for a refund with a reason
 * and comments; the order centre lists a user's orders. Each change goes to both sides as an
 * order card in their conversation (an IM message of type ORDER holding the OrderPushMessage);
 * a new order also pushes DISPATCH_ORDER_CREATE_MESSAGE to the provider.
 */
package server;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Order;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Orders {
    /** retCode of an action the order's state or the user's side does not allow. */
    public static final int CODE_ILLEGAL_STATE = 15003;
    /** retCode of an unknown order or skill. */
    public static final int CODE_NO_SUCH_ORDER = 15004;

    private final Server server;
    private final Map<Long, Order.ServeOrder> orders = new LinkedHashMap<>();
    private final Map<Long, Boolean> paid = new HashMap<>();
    private final Map<Long, String> refundReasons = new HashMap<>();
    private final Map<Long, String> comments = new HashMap<>();
    private long lastId;

    Orders(Server server) {
        this.server = server;
        server.on("aphrodite.order.create", (uid, bytes) -> {
            Order.CreateOrderReq req = Order.CreateOrderReq.parseFrom(bytes);
            return create(uid, req.getProviderUid(), req.getUserSkillId(), Math.max(1, req.getQuantity())).toByteArray();
        });
        server.on("aphrodite.order.action", (uid, bytes) -> {
            Order.OrderActionReq req = Order.OrderActionReq.parseFrom(bytes);
            return act(uid, req.getOrderId(), req.getAction(), req.getReason()).toByteArray();
        });
        server.on("aphrodite.order.pay", (uid, bytes) -> pay(uid, Order.OrderActionReq.parseFrom(bytes).getOrderId()).toByteArray());
        server.on("aphrodite.order.comment", (uid, bytes) -> {
            Order.OrderActionReq req = Order.OrderActionReq.parseFrom(bytes);
            return comment(uid, req.getOrderId(), req.getScore(), req.getReason()).toByteArray();
        });
        server.on("aphrodite.order.getorderlist", (uid, bytes) -> {
            Order.GetOrderListReq req = Order.GetOrderListReq.parseFrom(bytes);
            return list(uid, req.getAsProvider()).toByteArray();
        });
        server.on("aphrodite.order.getlatest", (uid, bytes) -> {
            Order.GetLatestOrderReq req = Order.GetLatestOrderReq.parseFrom(bytes);
            return latest(uid, req.getTargetUid()).toByteArray();
        });
    }

    public synchronized Order.ServeOrder get(long orderId) {
        return orders.get(orderId);
    }

    public synchronized boolean isPaid(long orderId) {
        return paid.getOrDefault(orderId, false);
    }

    public synchronized String refundReason(long orderId) {
        return refundReasons.get(orderId);
    }

    public synchronized String comment(long orderId) {
        return comments.get(orderId);
    }

    /** uid (a user or a provider) acts on an order, as that user's client would. */
    public Order.OrderRsp act(long uid, long orderId, Order.ServeOrderAction action, String reason) {
        Order.ServeOrder order;
        Order.ServeOrderAction card;
        synchronized (this) {
            order = orders.get(orderId);
            if (uid == 0 || order == null) {
                return failure(uid == 0 ? Users.CODE_NOT_SIGNED_IN : CODE_NO_SUCH_ORDER);
            }
            boolean provider = uid == order.getProviderUid();
            boolean user = uid == order.getUid();
            Order.ServeOrderState state = order.getState();
            Order.ServeOrderState next = null;
            card = action;
            if (action == Order.ServeOrderAction.SOA_ACCEPT && provider && state == Order.ServeOrderState.SOS_NEW) {
                next = Order.ServeOrderState.SOS_ACCEPTED;
            } else if (action == Order.ServeOrderAction.SOA_ACCEPT && user && state == Order.ServeOrderState.SOS_APPLYING) {
                next = Order.ServeOrderState.SOS_SERVING;
                card = Order.ServeOrderAction.SOA_AGREESTART;
            } else if (action == Order.ServeOrderAction.SOA_REFUSE && provider && state == Order.ServeOrderState.SOS_NEW) {
                next = Order.ServeOrderState.SOS_REFUSED;
            } else if (action == Order.ServeOrderAction.SOA_REFUSE && user && state == Order.ServeOrderState.SOS_APPLYING) {
                next = Order.ServeOrderState.SOS_ACCEPTED;
                card = Order.ServeOrderAction.SOA_REFUSESTART;
            } else if (action == Order.ServeOrderAction.SOA_APPLYSTART && provider && state == Order.ServeOrderState.SOS_ACCEPTED) {
                next = Order.ServeOrderState.SOS_APPLYING;
            } else if (action == Order.ServeOrderAction.SOA_FINISH && provider && state == Order.ServeOrderState.SOS_SERVING) {
                next = Order.ServeOrderState.SOS_FINISHED;
            } else if (action == Order.ServeOrderAction.SOA_REFUND && user && state == Order.ServeOrderState.SOS_NEW) {
                next = Order.ServeOrderState.SOS_REFUSED;
                card = Order.ServeOrderAction.SOA_UNACCEPT_REFUND;
                refundReasons.put(orderId, reason);
            } else if (action == Order.ServeOrderAction.SOA_REFUND && user && state != Order.ServeOrderState.SOS_REFUSED) {
                next = state;
                refundReasons.put(orderId, reason);
            }
            if (next == null) {
                return failure(CODE_ILLEGAL_STATE);
            }
            order = order.toBuilder().setState(next).build();
            orders.put(orderId, order);
        }
        notify(uid, order, PushMsg.OrderPushType.OPT_AUTO_UPDATE, card);
        return Order.OrderRsp.newBuilder().setRetCode(0).setOrder(order).build();
    }

    /** The user pays the order from the wallet's coins, once. */
    public Order.OrderRsp pay(long uid, long orderId) {
        synchronized (this) {
            Order.ServeOrder order = orders.get(orderId);
            if (uid == 0 || order == null) {
                return failure(uid == 0 ? Users.CODE_NOT_SIGNED_IN : CODE_NO_SUCH_ORDER);
            }
            if (uid != order.getUid() || isPaid(orderId) || order.getState() == Order.ServeOrderState.SOS_REFUSED) {
                return failure(CODE_ILLEGAL_STATE);
            }
            if (server.wallet().coins(uid) < order.getPayFee()) {
                return failure(Wallet.CODE_BALANCE_NOT_ENOUGH).toBuilder().setMsg("余额不足").build();
            }
            server.wallet().book(uid, Constant.GoodsType.GT_COIN, -order.getPayFee(), "order " + orderId);
            paid.put(orderId, true);
            return Order.OrderRsp.newBuilder().setRetCode(0).setOrder(order).build();
        }
    }

    /** uid orders a companion's skill, as that user's client would. */
    public Order.OrderRsp create(long uid, long providerUid, long skillId, int quantity) {
        Order.ServeOrder order = null;
        synchronized (this) {
            if (uid == 0) {
                return failure(Users.CODE_NOT_SIGNED_IN);
            }
            for (Skill.UserSkill skill : server.skills().skills(providerUid)) {
                if (skill.getId() == skillId) {
                    order = Order.ServeOrder.newBuilder().setId(++lastId).setUid(uid).setUserSkillId(skillId)
                            .setProviderUid(providerUid).setState(Order.ServeOrderState.SOS_NEW)
                            .setUserSkillData(skill.getUserSkillData()).setRealPrice(skill.getPrice()).setQuantity(quantity)
                            .setPayFee(skill.getPrice() * quantity).setIncome(skill.getPrice() * quantity)
                            .setAppointTime(System.currentTimeMillis()).build();
                    if (server.users().get(providerUid) != null) {
                        order = order.toBuilder().setProviderUserInfo(server.users().get(providerUid)).build();
                    }
                    orders.put(order.getId(), order);
                }
            }
            if (order == null) {
                return failure(CODE_NO_SUCH_ORDER);
            }
        }
        notify(uid, order, PushMsg.OrderPushType.OPT_NEW, null);
        server.push(PushMsg.PushCmd.DISPATCH_ORDER_CREATE_MESSAGE.name(),
                PushMsg.DispatchOrderPush.newBuilder().setOrderId(order.getId()).build().toByteArray());
        return Order.OrderRsp.newBuilder().setRetCode(0).setOrder(order).build();
    }

    private synchronized Order.OrderRsp comment(long uid, long orderId, int score, String content) {
        Order.ServeOrder order = orders.get(orderId);
        if (order == null || uid != order.getUid() || order.getState() != Order.ServeOrderState.SOS_FINISHED) {
            return failure(order == null ? CODE_NO_SUCH_ORDER : CODE_ILLEGAL_STATE);
        }
        comments.put(orderId, score + ":" + content);
        return Order.OrderRsp.newBuilder().setRetCode(0).setOrder(order).build();
    }

    /** The user's orders, newest first: those placed, or with asProvider those served. */
    private synchronized Order.GetOrderListRsp list(long uid, boolean asProvider) {
        Order.GetOrderListRsp.Builder rsp = Order.GetOrderListRsp.newBuilder().setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : 0);
        List<Order.ServeOrder> all = new ArrayList<>(orders.values());
        for (int i = all.size() - 1; i >= 0 && uid != 0; i--) {
            if ((asProvider ? all.get(i).getProviderUid() : all.get(i).getUid()) == uid) {
                rsp.addOrder(all.get(i));
            }
        }
        return rsp.build();
    }

    private synchronized Order.OrderRsp latest(long uid, long targetUid) {
        Order.OrderRsp.Builder rsp = Order.OrderRsp.newBuilder().setRetCode(uid == 0 ? Users.CODE_NOT_SIGNED_IN : 0);
        List<Order.ServeOrder> list = new ArrayList<>(orders.values());
        for (int i = list.size() - 1; i >= 0 && uid != 0; i--) {
            Order.ServeOrder o = list.get(i);
            if ((o.getUid() == uid && o.getProviderUid() == targetUid) || (o.getUid() == targetUid && o.getProviderUid() == uid)) {
                return rsp.setOrder(o).build();
            }
        }
        return rsp.build();
    }

    private void notify(long actor, Order.ServeOrder order, PushMsg.OrderPushType type, Order.ServeOrderAction action) {
        PushMsg.OrderPushMessage.Builder push = PushMsg.OrderPushMessage.newBuilder().setType(type).setOrder(order);
        if (action != null) {
            push.setAction(action);
        }
        long other = actor == order.getUid() ? order.getProviderUid() : order.getUid();
        server.messages().sendOrder(actor, other, push.build());
    }

    private static Order.OrderRsp failure(int code) {
        return Order.OrderRsp.newBuilder().setRetCode(code).setMsg("order error " + code).build();
    }
}
