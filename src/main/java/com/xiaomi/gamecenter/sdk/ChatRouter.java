package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.router.Router;

/** Routes from the chat screen. */
public final class ChatRouter {
    private ChatRouter() {
    }

    /** The profile of uid, or of fallbackUid when uid is not given. */
    public static void openUserPage(long uid, long fallbackUid) {
        // A uid of 0 or below counts as not given. fallbackUid is used as it is.
        Router.openUserProfileDefault("/account/userProfile", uid > 0 ? uid : fallbackUid, null);
    }
}
