/*
 * Binds an order-state card in the chat list. It takes the order from the message's extra when
 * that extra is an order push message. It then wraps optionCallback in an OrderActionCallback that
 * forwards each card button. The message, a flag for whether the current user sent it, and that
 * callback go to the card view. Several buttons share one target: checkout balance, view detail
 * and provider refund all open the order detail.
 */
package com.valletro.aphrodite.account.personal.chat.adapter;

import com.aphrodite.model.pb.Order;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.account.personal.chat.R;
import com.valletro.aphrodite.account.personal.chat.messagelist.MessageListItem;
import com.valletro.aphrodite.account.personal.chat.messagelist.widget.OrderStateMessageItemView;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.xiaomi.gamecenter.sdk.OrderActionCallback;
import com.xiaomi.gamecenter.sdk.OrderMessageOptionCallback;

/** An order-state card; its buttons go to the chat screen's order callback. */
final class OrderItemProvider extends ChatItemProvider {
    private final OrderMessageOptionCallback optionCallback;

    OrderItemProvider(int direction, int viewType, int layoutId, OrderMessageOptionCallback optionCallback) {
        super(direction, viewType, layoutId);
        this.optionCallback = optionCallback;
    }

    @Override
    void bind(BaseViewHolder helper, Message item) {
        // Any other extra, or none, leaves current null, and onAccept then forwards that null.
        Order.ServeOrder current = item.getExtra() instanceof com.aphrodite.model.pb.PushMsg.OrderPushMessage
                ? ((com.aphrodite.model.pb.PushMsg.OrderPushMessage) item.getExtra()).getOrder() : null;
        OrderActionCallback callback = new OrderActionCallback() {
            public void onAccept() {
                optionCallback.onOrderAccepted(current);
            }

            public void onStartOrderAgain() {
                // Starting the order again only opens contact with the user; no order is passed
                // on.
                optionCallback.onContactUser();
            }

            public void onCheckoutBalance(Order.ServeOrder order) {
                optionCallback.onOrderDetailClick(order);
            }

            public void onComment(Order.ServeOrder order) {
                optionCallback.onOrderComment(order);
            }

            public void onViewDetail(Order.ServeOrder order) {
                optionCallback.onOrderDetailClick(order);
            }

            public void onNegative(Order.ServeOrder order) {
                optionCallback.onOrderRejected(order);
            }

            public void onPositive(Order.ServeOrder order) {
                optionCallback.onOrderAccepted(order);
            }

            public void onProviderRefund(Order.ServeOrder order) {
                optionCallback.onOrderDetailClick(order);
            }
        };
        // Compares the message's sender id with the signed-in user's id, so the card is told
        // whether the current user sent this message.
        boolean isSender = item.getFrom() == chatAdapter().currentUser.getId();
        ((OrderStateMessageItemView) helper.getView(R.id.orderStateView)).bindChild(new MessageListItem(item, isSender, callback));
    }
}
