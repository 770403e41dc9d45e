/*
 * Holds a fixed table from route path to the fully qualified name of the activity that path opens.
 * The static block fills it once, when the class is first loaded. A lookup gives back a class name
 * string, not a Class, so loading and starting the activity is left to the caller. The private
 * constructor keeps the class from being instantiated.
 */
package com.alibaba.android.arouter.routes;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's route table: route path → activity class.
 */
public final class AppRoutes {
    /**
     * A lookup of an unlisted path returns null. This is an ordinary HashMap, so a second put with
     * the same path would replace the first entry.
     */
    public static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/home/main", "com.valletro.aphrodite.ui.MainActivity");
        ROUTES.put("/im/enterIm", "com.valletro.aphrodite.account.personal.chat.PersonalChatActivity");
        ROUTES.put("/message/official", "com.valletro.aphrodite.ui.message.OfficialMessageActivity");
        ROUTES.put("/relation/visitorList", "com.valletro.aphrodite.relationship.ui.VisitorListActivity");
        ROUTES.put("/relation/fanList", "com.valletro.aphrodite.relationship.ui.FanListActivity");
        ROUTES.put("/relation/watchList", "com.valletro.aphrodite.relationship.ui.WatchlistActivity");
        ROUTES.put("/character/edit", "com.valletro.aphrodite.ui.user.character.CharacterLabelActivity");
        ROUTES.put("/track/detail", "com.valletro.aphrodite.ui.user.AudioTrackDetailActivity");
        ROUTES.put("/account/userProfile", "com.valletro.aphrodite.ui.user.NewUserProfileActivity");
        ROUTES.put("/room/enterRoom", "com.valletro.aphrodite.chat.room2.RoomActivity");
        ROUTES.put("/room/hostSettingsActivity", "com.valletro.aphrodite.chat.room.view.HostSettingsActivity");
        ROUTES.put("/h5/enterWebview", "com.valletro.aphrodite.webview.base.WebViewActivity");
        ROUTES.put("/pay/wallet", "com.valletro.aphrodite.pay.ui.WalletActivity");
        ROUTES.put("/account/orderList", "com.valletro.aphrodite.order.ui.OrderCenterActivity");
        ROUTES.put("/voicematch/result", "com.valletro.aphrodite.voicematch.activity.VoiceResultActivity");
        ROUTES.put("/voicematch/recorder", "com.valletro.aphrodite.voicematch.activity.VoiceRecorderActivity");
    }

    private AppRoutes() {
    }
}
