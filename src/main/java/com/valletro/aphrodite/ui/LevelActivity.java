/*
 * Loads the signed-in user's business info through UserViewModel and shows its level, or toasts
 * the failure's message. The observer is attached before the load is started.
 */
package com.valletro.aphrodite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.account.user.viewmodel.UserViewModel;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.data.manager.UserManager;

/**
 * The signed-in user's level, from the business info.
 */
public class LevelActivity extends BaseCompatActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, LevelActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        TextView levelView = findViewById(R.id.tv_level);
        // ViewModelProviders returns the same UserViewModel for this activity after a rotation,
        // but onCreate still asks for the info again below.
        UserViewModel viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        viewModel.businessInfoResult().observe(this, result -> {
            if (result.isSuccess()) {
                // result.data is read only on success; the level number is formatted through the
                // level_value string.
                levelView.setText(getString(R.string.level_value, result.data.getLevel().getLevel()));
            } else {
                toast(result.message);
            }
        });
        viewModel.loadBusinessInfo(UserManager.getInstance().getCurrentUserId());
    }
}
