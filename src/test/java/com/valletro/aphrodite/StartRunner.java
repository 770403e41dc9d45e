/*
 * Walks the app from its launcher through the consent dialog, the sign-in screen and the main
 * screen, printing each screen's visible views instead of asserting. System properties choose the
 * consent button, the uid typed in and the tab tapped at the end. After each step it takes the
 * next started activity from the shadow application. When no activity is started it prints where
 * the app stopped and returns.
 */
package com.valletro.aphrodite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.aphrodite.ui.MainActivity;
import com.valletro.aphrodite.ui.SplashActivity;
import com.valletro.aphrodite.ui.widget.tab.TabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric from its launcher and prints what each screen shows. Input:
 * -Dconsent=agree|refuse (default agree), -Duid=the account id to sign in with (default 1001) and
 * -Dtab=the main screen's tab to tap (voiceMatch, audio_track_center, message or me).
 * Run with the command in README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() {
        // Any value other than "refuse" taps the positive button.
        String consent = System.getProperty("consent", "agree");
        String uid = System.getProperty("uid", "1001");
        System.out.println("== App: " + app.getClass().getName() + " created from the manifest");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(SplashOneActivity.class, launch).setup().get();
        show(launcher);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog:");
            // Prints the dialog's whole view tree before its button is tapped.
            print(dialog.getWindow().getDecorView(), "   ");
            int button = "refuse".equals(consent) ? R.id.btn_negative : R.id.btn_positive;
            System.out.println("-- tap: " + ((TextView) dialog.findViewById(button)).getText());
            dialog.findViewById(button).performClick();
        }
        if (launcher.isFinishing()) {
            System.out.println("-- " + launcher.getClass().getSimpleName() + " finished");
        }
        // Null here means the launcher started nothing, as after a refusal, and the run reports
        // the app closed.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            System.out.println("== The app closed.");
            return;
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        show(splash);
        // Typing and tapping login are skipped when the sign-in screen has already finished.
        if (!splash.isFinishing()) {
            ((EditText) splash.findViewById(R.id.et_uid)).setText(uid);
            System.out.println("-- type id " + uid + ", tap: " + ((Button) splash.findViewById(R.id.btn_login)).getText());
            splash.findViewById(R.id.btn_login).performClick();
        }
        // Null means the login tap started nothing, so the run reports it is still on the sign-in
        // screen.
        next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            System.out.println("== Still on " + splash.getClass().getSimpleName());
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling runs the main screen's posted work before its tabs and content are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = main.findViewById(R.id.llBottom);
        System.out.println("== Screen: MainActivity, tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TabView tab = (TabView) tabs.getChildAt(i);
            // Prints each tab's tag, its display name, and "shown" for the selected one.
            System.out.println("   " + tab.getTag() + " (" + tab.getTabName() + ")" + (tab.isSelected() ? " shown" : ""));
        }
        print(main.findViewById(R.id.container), "   ");
        String tag = System.getProperty("tab");
        // With no tab property, or a tag no tab carries, nothing is tapped.
        View tab = tag == null ? null : tabs.findViewWithTag(tag);
        if (tab != null) {
            System.out.println("-- tap tab: " + tag);
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            print(main.findViewById(R.id.container), "   ");
        }
    }

    private static void show(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "   ");
    }

    /**
     * Depth-first print of a view tree. A view that is not VISIBLE is skipped together with its
     * children. EditText prints its hint and Button its label, and both are tested before
     * TextView, which they extend. Empty TextViews print nothing. Children use the same indent, so
     * the output is flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "[input: " + ((EditText) view).getHint() + "]");
        } else if (view instanceof Button) {
            System.out.println(indent + "[button: " + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
