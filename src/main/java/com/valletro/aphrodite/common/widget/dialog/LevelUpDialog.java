/*
 * Builds a one-button dialog on the shared base layout in onCreate, and setData then fills in the
 * title and hides the message area.
 */
package com.valletro.aphrodite.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aphrodite.model.pb.PushMsg;
import com.valletro.aphrodite.R;

/**
 * Congratulates the user on reaching a new level.
 */
public class LevelUpDialog extends Dialog {

    public LevelUpDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);
        TextView positive = findViewById(R.id.btn_positive);
        positive.setText(R.string.level_up_confirm);
        positive.setOnClickListener(v -> dismiss());
        // Hides the second button of the shared layout.
        findViewById(R.id.btn_negative).setVisibility(View.GONE);
    }

    /**
     * The views are looked up in the layout set in onCreate, so this must be called after the
     * dialog has been created by show or create; before that the lookups return null.
     */
    public void setData(PushMsg.LevelUpMessage message) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.level_up_title);
        findViewById(R.id.message_wrapper).setVisibility(View.GONE);
    }
}
