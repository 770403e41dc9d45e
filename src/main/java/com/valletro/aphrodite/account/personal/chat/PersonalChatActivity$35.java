/*
 * Order action listener for the order cards in the chat. Navigation actions route to the order
 * center, the order detail screen, a comment dialog or the wallet. Accept and reject show a
 * loading state and call the OrderViewModel with the session's from-uid and the order id. When the
 * result arrives they hide the loading state and toast failures. Both also report the response to
 * OrderRequestHelper.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import com.aphrodite.model.pb.Order;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.order.OrderViewModel;
import com.valletro.aphrodite.order.ui.OrderCommentDialogFragment;
import com.xiaomi.gamecenter.sdk.NavigationHelper;
import com.xiaomi.gamecenter.sdk.OrderActionListener;
import com.xiaomi.gamecenter.sdk.OrderRequestHelper;

final class PersonalChatActivity$35 implements OrderActionListener {
    final PersonalChatActivity this$0;

    PersonalChatActivity$35(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onDismiss() {
        // Dismissal is handed to the activity's dismissOrderDialog.
        PersonalChatActivity.dismissOrderDialog(this.this$0);
    }

    @Override
    public final void onOrderPay(Order.ServeOrder serveOrder) {
        // NavigationHelper is initialised before the wallet route is built. The payment
        // confirmation is then sent with the order id, user skill id and provider uid.
        NavigationHelper.init();
        NavigationHelper.build("/pay/wallet").navigation();
        OrderRequestHelper.confirmOrderPayment(serveOrder.getId(), serveOrder.getUserSkillId(), serveOrder.getProviderUid(), null);
    }

    @Override
    public final void onContactUser() {
        Router.openOrderCenter(true);
    }

    @Override
    public final void onOrderInfoClick(Order.ServeOrder serveOrder) {
        // Info clicks and detail clicks both open the same order detail screen by order id.
        Router.openOrderDetail(serveOrder.getId());
    }

    @Override
    public final void onOrderDetailClick(Order.ServeOrder serveOrder) {
        Router.openOrderDetail(serveOrder.getId());
    }

    @Override
    public final void onOrderComment(Order.ServeOrder serveOrder) {
        // The comment dialog receives the order id and the provider's user info, and it is shown
        // on the activity's fragment manager.
        OrderCommentDialogFragment.newInstance(serveOrder.getId(), serveOrder.getProviderUserInfo()).show(this.this$0.getSupportFragmentManager());
    }

    @Override
    public final void onOrderAccepted(final Order.ServeOrder serveOrder) {
        // showLoading is paired with hideLoading in the result observer, which runs whatever the
        // outcome; only failures are toasted.
        this.this$0.showLoading();
        OrderViewModel orderViewModel = this.this$0.orderViewModel;
        long id = serveOrder.getId();
        Session session = orderViewModel.session;
        (session == null ? null : orderViewModel.acceptOrder(session.getFromUId(), id)).observe(this.this$0, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                DataResult dataResult = (DataResult) obj;
                PersonalChatActivity$35.this.this$0.hideLoading();
                if (!dataResult.isSuccess()) {
                    PersonalChatActivity$35.this.this$0.toast(dataResult.message);
                }
            }
        });
        // respondToOrder is called right after subscribing, without waiting for the acceptOrder
        // result; true marks the order as accepted.
        OrderRequestHelper.respondToOrder(serveOrder.getId(), serveOrder.getUserSkillId(), serveOrder.getProviderUid(), true, null);
    }

    @Override
    public final void onOrderRejected(final Order.ServeOrder serveOrder) {
        // Follows the same loading and result flow as the accept path, using rejectOrder.
        this.this$0.showLoading();
        OrderViewModel orderViewModel = this.this$0.orderViewModel;
        long id = serveOrder.getId();
        Session session = orderViewModel.session;
        (session == null ? null : orderViewModel.rejectOrder(session.getFromUId(), id)).observe(this.this$0, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                DataResult dataResult = (DataResult) obj;
                PersonalChatActivity$35.this.this$0.hideLoading();
                if (!dataResult.isSuccess()) {
                    PersonalChatActivity$35.this.this$0.toast(dataResult.message);
                }
            }
        });
        // false marks the order as rejected, and the call again does not wait for the view model
        // result.
        OrderRequestHelper.respondToOrder(serveOrder.getId(), serveOrder.getUserSkillId(), serveOrder.getProviderUid(), false, null);
    }
}
