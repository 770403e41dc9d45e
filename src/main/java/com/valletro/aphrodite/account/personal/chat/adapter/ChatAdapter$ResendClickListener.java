package com.valletro.aphrodite.account.personal.chat.adapter;

import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.im.MessageCentral;
import com.xiaomi.gamecenter.sdk.KotlinMetadata;
import com.zyyoona7.cozydfrag.callback.OnDialogClickListener;
import com.xiaomi.gamecenter.sdk.ParamCheckKt;
import com.xiaomi.gamecenter.sdk.ServerClockKt;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

@KotlinMetadata(version = {1, 1, 16}, data = "\0\u0018\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u00032\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u0006H\n\u00a2\u0006\u0002\b\b", strings = {"<anonymous>",
        "", "dialogFragment", "Lcom/zyyoona7/cozydfrag/base/BaseDialogFragment;", "kotlin.jvm.PlatformType", "which",
        "", "requestId", "onClick"})
final class ChatAdapter$ResendClickListener implements OnDialogClickListener {

    final ChatAdapter adapter;
    final Message message;

    @Override
    public final void onClick(BaseDialogFragment dialogFragment, int which, final int requestId) {
        Message resendMessage = this.message.newMessage();
        if (this.message != null) {
            final int indexOfMessage = this.adapter.findPositionById(this.message.getId());
            if (this.adapter.isInRange(indexOfMessage)) {
                this.adapter.removeAt(indexOfMessage);
            }
        }

        AppExecutors.executeInBackground((Runnable)(new Runnable() {
            @Override
            public final void run() {
                MessageCentral central = MessageCentral.Companion.getInstance();
                Message message = resendMessage;
                ParamCheckKt.checkExpressionValueIsNotNull(message, "resendMsg");
                ParamCheckKt.checkParameterIsNotNull(message, "message");
                message.setSendDate(ServerClockKt.serverNow());
                central.dispatchSendingMessage(message);
            }
        }));
        dialogFragment.dismissAllowingStateLoss();
    }

    ChatAdapter$ResendClickListener(final ChatAdapter adapter, final Message message) {
        this.adapter = adapter;
        this.message = message;
    }
}
