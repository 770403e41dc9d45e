/*
 * Shows the skills layout, then fetches the signed-in user's skills with a blocking repository
 * call on a plain thread. A null response brings a connection-error toast.
 */
package com.valletro.aphrodite.account.skill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aphrodite.model.pb.Skill;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.account.user.data.UserSkillRepository;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.data.manager.UserManager;

/**
 * The signed-in user's skills, read from the server off the main thread.
 */
public class MySkillsActivity extends BaseCompatActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, MySkillsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_skills);
        // Read on the main thread before the worker starts, so the request uses the user who was
        // signed in when the screen opened.
        long uid = UserManager.getInstance().getCurrentUserId();
        new Thread(() -> {
            Skill.GetUserSkillRsp rsp = UserSkillRepository.getUserSkill(uid);
            if (rsp == null) {
                // Toasts touch the UI, so the failure is posted back with runOnUiThread.
                runOnUiThread(() -> toast(R.string.connection_error));
            }
        }).start();
    }
}
