/*
 * Handles taps on the confirm and refuse buttons inside rows of the official message list and
 * turns them into accept or reject requests on the activity's view model. For each tap it looks up
 * the row's Message by position, casts its extra to OfficialMessageBody and goes on only when the
 * template is GUILD_INVITATION, taking the invitation id from that body. A loading indicator is
 * shown just before the request, and the activity hides it when getOperateInvitationResult emits.
 */
package com.valletro.aphrodite.ui.message;

import android.view.View;

import com.aphrodite.model.pb.AppMessage;
import com.aphrodite.model.pb.AppUser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.OfficialMessageBody;

final class OfficialMessageActivity$3 implements OnItemChildClickListener {

    /**
     * Used for its adapter, view model and loading methods.
     */
    private final OfficialMessageActivity activity;

    OfficialMessageActivity$3(OfficialMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {

        // Taps on any other child view match neither case and do nothing.
        switch (view.getId()) {
            case R.id.tv_confirm:

                // adapter stays null until the activity's session has loaded, hence the check
                // below.
                OfficialMessageAdapter messageAdapter = this.activity.adapter;
                OfficialMessageBody.GuildInvitation invitation = null;

                // Only guild invitation messages carry an invitation to answer
                if (messageAdapter != null) {
                    // getItemOrNull yields null for a position outside the list, for example a row
                    // that went away before the click was handled.
                    Message message = messageAdapter.getItemOrNull(i);
                    if (message != null) {
                        // The cast assumes every message in this adapter has an
                        // OfficialMessageBody extra; any other extra type throws
                        // ClassCastException here.
                        OfficialMessageBody body =
                                (OfficialMessageBody) message.getExtra();
                        if (body.getTemplate() == AppMessage.OfficialPushMessageTemplate.GUILD_INVITATION) {
                            invitation =
                                    (OfficialMessageBody.GuildInvitation) body.getBody();
                        }
                    }
                }

                // A missing row or a message of another template ends the handler with no request
                // and no loading indicator.
                if (invitation == null) {
                    return;
                }
                this.activity.showLoading();
                this.activity.viewModel.operateInvitation(invitation.getInvitationId(), AppUser.OperateInvitationType.ACCEPT);

                break;

            // Same lookup as the confirm case, but the request asks for REJECT.
            case R.id.tv_refuse:
                messageAdapter = this.activity.adapter;
                invitation = null;

                if (messageAdapter != null) {
                    Message message = messageAdapter.getItemOrNull(i);
                    if (message != null) {
                        OfficialMessageBody body =
                                (OfficialMessageBody) message.getExtra();
                        if (body.getTemplate() == AppMessage.OfficialPushMessageTemplate.GUILD_INVITATION) {
                            invitation =
                                    (OfficialMessageBody.GuildInvitation) body.getBody();
                        }
                    }
                }

                if (invitation == null) {
                    return;
                }
                // Unlike the confirm case, this passes false to showLoading.
                this.activity.showLoading(false);
                this.activity.viewModel.operateInvitation(invitation.getInvitationId(), AppUser.OperateInvitationType.REJECT);
                break;
        }

    }
}
