/*
 * Activity base that records whether it was launched with EXTRA_IS_FROM_DEFAULT_TASK set,
 * defaulting to true when the extra is absent. It puts true on every intent it starts itself. Only
 * an instance launched with false acts on finish: if it is still AppActivityManager's current
 * activity, it calls mq.a() and then navigation() on mq.a("/room/enterRoom").
 */
package com.valletro.aphrodite.common.base;

import android.content.Intent;
import android.os.Bundle;

import com.valletro.upgrade.aphrodite.util.AppActivityManager;
import com.xiaomi.gamecenter.sdk.mq;

public abstract class CustomRouteActivity extends BaseMessageActivity {
    private boolean fromDefaultTask = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromDefaultTask = getIntent().getBooleanExtra("EXTRA_IS_FROM_DEFAULT_TASK", true);
    }

    @Override
    public void startActivity(Intent intent) {
        intent.putExtra("EXTRA_IS_FROM_DEFAULT_TASK", true);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("EXTRA_IS_FROM_DEFAULT_TASK", true);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        if (!fromDefaultTask) {
            AppActivityManager activityManager = AppActivityManager.getInstance();
            if (activityManager.currentActivity == this && !fromDefaultTask) {
                mq.a();
                mq.a("/room/enterRoom").navigation();
            }
        }
    }
}
