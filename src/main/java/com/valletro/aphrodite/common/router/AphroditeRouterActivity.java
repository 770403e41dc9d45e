/*
 * Handles an incoming URI. When a user id is set and the app has launched, it hands the URI to
 * RouterHelper and finishes at once, unless delayFinish is set afterwards, in which case
 * DelayFinishListener finishes it later. Otherwise it starts the app's launch activity with the
 * whole URI as the "route_url" extra and finishes.
 */
package com.valletro.aphrodite.common.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;

import qiu.niorgai.StatusBarCompat;

public class AphroditeRouterActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarCompat.a(this, true);
        Uri data = getIntent().getData();
        if (data != null) {
            LogInfo.log("路由信息：action " + data.getHost());
            long currentUserId = UserManager.getInstance().getCurrentUserId();
            class DelayFinishListener implements RouterHelper.DelayFinishListener {
                @Override
                public final void onCanFinished() {
                    finish();
                }
            }

            // -1 is the no-user value tested here; both a user and a launched app are needed to
            // route in place.
            if (currentUserId != -1 && AppActivityManager.getInstance().appLaunched) {
                RouterHelper routerHelper = new RouterHelper(this);
                routerHelper.delayFinishListener = new DelayFinishListener();
                RouterHelper.route(routerHelper, data, null, 2);
                // When delayFinish is set, closing is left to onCanFinished of the listener
                // attached above.
                if (!routerHelper.delayFinish) {
                    finish();
                }
            } else {
                // Returns null when the package has no launchable activity; then nothing starts,
                // but this activity still finishes.
                Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage("com.valletro.aphrodite");
                if (launchIntentForPackage != null) {
                    launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntentForPackage.putExtra("route_url", data.toString());
                    startActivity(launchIntentForPackage);
                }
                finish();
            }
        }
    }
}
