/*
 * Shows the app's version name, formatted through the about_version string, in the about layout's
 * version text; start opens the screen from a given context.
 */
package com.valletro.aphrodite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.utils.SystemUtil;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseCompatActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the version view is looked up, or it is not found.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, SystemUtil.getVersionName(this)));
    }
}
