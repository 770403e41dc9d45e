/*
 * Opens from start() with the check result as a Parcelable extra and fills the version line and
 * message from it. When isMust is set, the screen cannot be left from here: the later button is
 * hidden, back is ignored, and update leaves it open.
 */
package com.valletro.upgrade.aphrodite.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valletro.aphrodite.R;
import com.valletro.upgrade.aphrodite.upgrade.KnightsSelfUpdateResult;

/**
 * The upgrade offer: the new version and what it brings; updating opens its download, and an
 * update that is not a must can be put off.
 */
public class UpdateActivity extends AppCompatActivity {
    private static final String EXTRA_RESULT = "update_result";
    private KnightsSelfUpdateResult result;

    public static void start(Context context, KnightsSelfUpdateResult result) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra(EXTRA_RESULT, result);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // A missing extra ends the screen at once, before any view reads result.
        result = getIntent().getParcelableExtra(EXTRA_RESULT);
        if (result == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvUpdateVersion)).setText(getString(R.string.update_version, result.versionNumber));
        ((TextView) findViewById(R.id.tvUpdateMessage)).setText(result.message);
        // The download link opens in whatever app handles ACTION_VIEW for it; with isMust set this
        // screen stays beneath, so returning shows the offer again.
        findViewById(R.id.btnUpdateNow).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.downloadPath)));
            if (!result.isMust) {
                finish();
            }
        });
        View later = findViewById(R.id.btnUpdateLater);
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
        later.setVisibility(result.isMust ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        // Not calling super swallows the back press, keeping a required update on screen.
        if (!result.isMust) {
            super.onBackPressed();
        }
    }
}
