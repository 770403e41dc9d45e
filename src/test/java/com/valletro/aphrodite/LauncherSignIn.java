package com.valletro.aphrodite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valletro.aphrodite.common.widget.BaseDialog;
import com.valletro.aphrodite.ui.MainActivity;
import com.valletro.aphrodite.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start as the README's start command goes: the launcher, the consent agreed, the sign-in
 * with a uid, and the main screen it opens. The app's singletons keep the state of the first
 * start, so a test class signs in once.
 */
final class LauncherSignIn {
    private LauncherSignIn() {
    }

    /**
     * The singletons keep this sign-in, so a second call in the same test class does not start
     * afresh.
     */
    static MainActivity signIn(long uid) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so the consent dialog is already showing.
        Robolectric.buildActivity(SplashOneActivity.class, launch).setup();
        ((BaseDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_positive).performClick();
        // This takes the start that the consent click recorded.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) splash.findViewById(R.id.et_uid)).setText(String.valueOf(uid));
        // This sign-in uses only the uid typed into et_uid.
        splash.findViewById(R.id.btn_login).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        // Fails here with the class name rather than later with a null activity.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /**
     * The next start of the activity, passing over the others the main screen started meanwhile
     * (its permission requests); null when there is none.
     */
    static Intent nextStarted(Class<?> activity) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Starts without a component are skipped too. Each skipped start is used up, so a later
        // call won't see it.
        while (next != null && (next.getComponent() == null || !activity.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Taps the main screen's tab with the tag. */
    static void tap(MainActivity main, String tab) {
        ((ViewGroup) main.findViewById(R.id.llBottom)).findViewWithTag(tab).performClick();
        // Runs the main-thread work the click posted, so the tab's content is in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message list's row whose name is name, or null. */
    static View row(RecyclerView list, String name) {
        // Only rows laid out as children are searched; a row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row must hold nameTv, or this throws.
            if (name.equals(((TextView) row.findViewById(R.id.nameTv)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms looper time plus 10 ms real sleep, about 5 s. The real sleep
        // lets background threads post results. A timeout does not fail here; the caller's check
        // does.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs whatever the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
