/*
 * Stand-in for the StatusBarCompat library (qiu.niorgai), called through the short member names
 * of a shrunk build: a(activity[, hideBackground]) makes the status bar translucent over the
 * content, a(activity, color) gives it a solid colour, b(activity) switches it to dark icons
 * (light bar) and c(activity) back to light icons. Each works on the activity's Window.
 */
package qiu.niorgai;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarCompat {
    /** The shade a translucent bar keeps behind its icons when its background is not hidden. */
    private static final int TRANSLUCENT_SHADE = 0x40000000;

    private StatusBarCompat() {
    }

    /** Translucent status bar with its shade kept. */
    public static void a(Activity activity) {
        a(activity, false);
    }

    /** Translucent status bar: the content is laid out under it; hideBackground drops the shade. */
    public static void a(Activity activity, boolean hideBackground) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(hideBackground ? Color.TRANSPARENT : TRANSLUCENT_SHADE);
    }

    /** Solid status bar of the given colour, with the content laid out below it. */
    public static void a(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(statusColor);
    }

    /** Light status bar: dark icons, for light backgrounds (Android 6.0 and later). */
    public static void b(Activity activity) {
        setLightBar(activity, true);
    }

    /** Back to a dark status bar: light icons. */
    public static void c(Activity activity) {
        setLightBar(activity, false);
    }

    private static void setLightBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
