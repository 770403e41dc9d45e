/*
 * Hosts the teenager-mode screens in a navigation host and keeps the mode flag in a
 * TeenagerViewmodel that its fragments share. The flag comes from the "enable" intent extra and is
 * written once in onCreate. A TEENAGE_CLOSE push, registered in onCreate and unregistered in
 * onDestroy, shows a toast and returns to MainActivity. Back is blocked while the mode is on and
 * TeenagerFragment is among the host's child fragments.
 */
package com.valletro.aphrodite.ui.teenager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.chat.room.callback.TeenagerPushListener;
import com.valletro.aphrodite.common.base.BaseMessageActivity;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.valletro.aphrodite.ui.MainActivity;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.ui.teenager.viewmodel.TeenagerViewmodel;
import com.xiaomi.gamecenter.sdk.RequestSender;

public class TeenagerActivity extends BaseMessageActivity {
    private boolean isEnable;
    private TeenagerViewmodel mViewModel;

    /**
     * Fades in only when enabling. The Context overload below never animates, because a plain
     * Context has no transition to override.
     */
    public static void start(Activity activity, boolean isEnable) {
        Intent intent = new Intent(activity, TeenagerActivity.class);
        intent.putExtra("enable", isEnable);
        activity.startActivity(intent);
        if (isEnable) {
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
    }

    public static void start(Context context, boolean isEnable) {
        Intent intent = new Intent(context, TeenagerActivity.class);
        intent.putExtra("enable", isEnable);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenager);
        // The ViewModel must exist before initData runs, because initData writes the flag into it.
        mViewModel = ViewModelProviders.of(this).get(TeenagerViewmodel.class);
        initData();
        setListener();
    }

    private void setListener() {
        RequestSender.getInstance().register(PushType.TEENAGE_CLOSE, new TeenagerPushListener() {
            @Override
            public void onReceivedPush(String data) {
                toast("青少年模式已关闭");
                Intent mainIntent = new Intent(TeenagerActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestSender.getInstance().unregister(PushType.TEENAGE_CLOSE);
    }

    private void initData() {
        // A missing extra counts as false.
        isEnable = getIntent().getBooleanExtra("enable", false);
        mViewModel.setTeenagerMode(isEnable);
        LogInfo.log("TeenagerActivity isEnable = " + isEnable);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return NavHostFragment.findNavController(getCFragment()).navigateUp();
    }

    private Fragment getCFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.nav_fragment);
    }

    public Fragment getPrimaryFragment(Class<?> clazz) {
        // Scans the nav host's child fragments and returns the first whose class is clazz or a
        // subclass of it, or null when none match.
        for (Fragment fragment : getCFragment().getChildFragmentManager().getFragments()) {
            if (clazz.isAssignableFrom(fragment.getClass())) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // getValue is unboxed here, so the state must already hold a value before back is pressed.
        if (mViewModel.teenagerModeState.getValue() && getPrimaryFragment(TeenagerFragment.class) instanceof TeenagerFragment) {
            // Back is blocked while teenager mode is on and its main page is shown
        } else {
            super.onBackPressed();
        }
    }
}
