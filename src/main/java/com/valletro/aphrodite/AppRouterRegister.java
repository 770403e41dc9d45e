package com.valletro.aphrodite;

import android.content.Context;
import android.net.Uri;

import com.valletro.aphrodite.common.router.Router;
import com.xiaomi.gamecenter.sdk.ahh;
import com.xiaomi.gamecenter.sdk.ahi;

import timber.log.Timber;

public class AppRouterRegister {
    public static void registerRoutes() {
        ahi router = ahi.a();
        router.a(new ahh() {
            private String path = "/enter_session";

            @Override
            public boolean a(Uri uri) {
                // Both comparisons are case-sensitive and exact, so "/enter_session/" with a
                // trailing slash does not match.
                return "aphrodite".equals(uri.getScheme()) && this.path.equals(uri.getPath());
            }

            @Override
            public void a(Uri uri, Context context) {
                String queryParameter = uri.getQueryParameter("uid");
                if (queryParameter == null || queryParameter.isEmpty()) {
                    return;
                }
                // Any exception is logged here, including non-numeric uids and failures inside
                // openImChat.
                try {
                    Router.openImChat(Long.parseLong(queryParameter));
                } catch (Exception e) {
                    Timber.d(" AppRouterRegister handleRoute error:%s", e.toString());
                }
            }
        });
        router.a(new ahh() {
            private String path = "/enter_user_profile";

            @Override
            public boolean a(Uri uri) {
                return "aphrodite".equals(uri.getScheme()) && this.path.equals(uri.getPath());
            }

            @Override
            public void a(Uri uri, Context context) {
                String queryParameter = uri.getQueryParameter("uid");
                if (queryParameter == null || queryParameter.isEmpty()) {
                    return;
                }
                // Only NumberFormatException is caught here, so other exceptions from
                // openUserProfileDefault propagate to the caller.
                try {
                    // Both handlers parse the uid as a long; a value such as "12a" throws
                    // NumberFormatException, which is logged.
                    Router.openUserProfileDefault("/account/userProfile", Long.valueOf(queryParameter).longValue(), context);
                } catch (NumberFormatException e) {
                    Timber.d(" AppRouterRegister handleRoute error:%s", e.toString());
                }
            }
        });
    }
}
