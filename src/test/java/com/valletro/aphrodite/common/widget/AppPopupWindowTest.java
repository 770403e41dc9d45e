/*
 * Checks the buttons and dismissal rules of `AppPopupWindow`, a popup with a title, an optional
 * description, positive and negative buttons, and a blank area around them. Each test shows it in
 * the centre of a real activity and reaches its views through the platform `PopupWindow`, taken
 * from the shadow application. The positive button only runs its callback. The negative button
 * and, by default, the blank area close the popup. With cancel disallowed, the blank area and
 * framework-driven dismissals leave it open, but calling the popup's own `dismiss` still closes
 * it.
 */
package com.valletro.aphrodite.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valletro.aphrodite.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPopupWindowTest {
    private Activity activity;
    private AppPopupWindow popup;
    /**
     * Counts positive callbacks. JUnit creates a new test instance for each test, so it starts at
     * 0 every time.
     */
    private int positiveClicks;

    @Before
    public void setUp() {
        // A set-up activity supplies the window that the popup attaches to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        popup = new AppPopupWindow(activity);
        popup.setTitle("退出房间");
        popup.setPositiveText("确定");
        popup.setNegativeText("取消");
        popup.setOnPositiveClick(v -> positiveClicks++);
    }

    /**
     * Shows the popup and returns the content of the platform window, after checking that the
     * window is actually showing.
     */
    private View shown() {
        popup.showAtLocation(activity, Gravity.CENTER, 0, 0);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    @Test
    public void positiveButtonReachesItsCallbackAndNegativeButtonDismisses() {
        View content = shown();
        assertTrue(popup.isShowing());
        assertEquals("退出房间", ((TextView) content.findViewById(R.id.tvTitle)).getText().toString());
        // No description was set, so it is hidden.
        assertEquals(View.GONE, content.findViewById(R.id.tvContent).getVisibility());

        content.findViewById(R.id.btnPositive).performClick();
        // The positive click reaches the callback exactly once and leaves the popup open, so
        // closing it is up to the caller.
        assertEquals(1, positiveClicks);
        assertTrue(popup.isShowing());

        content.findViewById(R.id.btnNegative).performClick();
        // The negative click closes the popup without calling the positive callback.
        assertFalse(popup.isShowing());
    }

    @Test
    public void blankAreaDismisses() {
        View content = shown();
        content.findViewById(R.id.viewBlank).performClick();
        // With the default settings, a click on the blank area closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void withoutCancelTheBlankAreaAndOutsideDismissalsKeepItOpen() {
        popup.setAllowCancel(false);
        View content = shown();
        content.findViewById(R.id.viewBlank).performClick();
        assertTrue(popup.isShowing());
        // Back key and outside touches reach PopupWindow.dismiss(), which the popup intercepts.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // The popup stays open because the dismissal was intercepted.
        assertTrue(popup.isShowing());

        popup.dismiss();
        // The popup's own `dismiss` still closes it even with cancel disallowed.
        assertFalse(popup.isShowing());
    }
}
