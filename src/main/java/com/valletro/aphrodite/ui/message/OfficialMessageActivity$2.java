/*
 * Handles a tap on a row of the official notice list. It reads the tapped message from the
 * activity's adapter and keeps only messages whose extra is an official body. It then takes the
 * link from a text-link, big-picture or small-picture body and hands it to the router.
 */
package com.valletro.aphrodite.ui.message;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.OfficialMessageBody;
import com.valletro.aphrodite.common.router.Router;
import com.xiaomi.gamecenter.sdk.MessageBody;

/**
 * Opens the link of a tapped official notice (text link, big or small picture).
 */
final class OfficialMessageActivity$2 implements OnItemClickListener {

    private final OfficialMessageActivity activity;

    OfficialMessageActivity$2(OfficialMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // getItemOrNull returns null for a stale or out-of-range position, so such taps end here.
        Message message = this.activity.adapter.getItemOrNull(i);
        if (message == null || !(message.getExtra() instanceof OfficialMessageBody)) {
            return;
        }
        // Only the three body kinds below carry a link; for any other kind the link stays null.
        MessageBody body = ((OfficialMessageBody) message.getExtra()).getBody();
        String link = null;
        if (body instanceof OfficialMessageBody.TextLink) {
            link = ((OfficialMessageBody.TextLink) body).getLink();
        } else if (body instanceof OfficialMessageBody.BigPicture) {
            link = ((OfficialMessageBody.BigPicture) body).getLink();
        } else if (body instanceof OfficialMessageBody.SmallPicture) {
            link = ((OfficialMessageBody.SmallPicture) body).getLink();
        }
        // An empty link opens nothing.
        Router.routeUrl(this.activity, link);
    }
}
