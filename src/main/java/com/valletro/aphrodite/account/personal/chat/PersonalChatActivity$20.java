/*
 * Order callback bound to this chat. It refreshes the order status when an action finishes, and it
 * decides whether an order belongs to the open session, refreshing the status as a side effect
 * when it does.
 */
package com.valletro.aphrodite.account.personal.chat;

import com.aphrodite.model.pb.Order;
import com.xiaomi.gamecenter.sdk.OrderActionHelper;

final class PersonalChatActivity$20 implements OrderActionHelper.OrderActionCallback {
    final PersonalChatActivity this$0;

    PersonalChatActivity$20(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onOrderActionDone() {
        PersonalChatActivity.refreshOrderStatus(this.this$0);
    }

    @Override
    public final boolean isOrderOfSession(long j, Order.ServeOrder serveOrder) {
        boolean z = false;
        // With no session, no order is ever treated as belonging to the chat.
        if (this.this$0.session == null) {
            return false;
        }
        // A match needs j to equal the session's from-uid and the order's uid to equal the
        // session's target uid.
        if (this.this$0.session.getFromUId() == j && serveOrder.getUid() == this.this$0.session.getTargetUId()) {
            z = true;
        }
        if (z) {
            PersonalChatActivity.refreshOrderStatus(this.this$0);
        }
        return z;
    }
}
