package com.valletro.aphrodite.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valletro.aphrodite.common.AppConfig;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.webview.base.CommonWebViewFragment;

/**
 * The day's top lists as an H5 page: tab 0 the spenders' list, any other the charm list, at the
 * urls the last top list answer gave.
 */
public class RankActivity extends BaseCompatActivity {
    private static final String EXTRA_TAB = "tab";

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        // Starting from a non-activity context, such as the application, needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the page; adding it again would stack a
        // second one.
        if (savedInstanceState == null) {
            // A missing extra reads as 0, the spenders' list.
            String url = getIntent().getIntExtra(EXTRA_TAB, 0) == 0
                    ? AppConfig.rankContributionUrl : AppConfig.rankCharmUrl;
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CommonWebViewFragment.newInstance(url)).commit();
        }
    }
}
