/*
 * Checks that `setOptions` on `AppSelectionPopupWindow` replaces any earlier options and adds a
 * cancel entry after them. Picking an option reports its index to the listener. Cancel closes the
 * popup only after a delayed hide animation, so the test advances the main looper to see it close.
 */
package com.valletro.aphrodite.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.aphrodite.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSelectionPopupWindowTest {

    @Test
    public void optionsReplaceTheEarlierOnesAboveCancelAndReportTheirIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSelectionPopupWindow popup = new AppSelectionPopupWindow(activity);
        List<Integer> picked = new ArrayList<>();
        // These options and the listener are set first and then overwritten by the next call, so
        // "old" must not appear.
        popup.setOptions(new String[]{"old"}, picked::add);
        popup.setOptions(new String[]{"举报", "拉黑", "删除"}, picked::add);
        popup.show(activity.getWindow().getDecorView());

        LinearLayout options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layoutOptionContainer);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            texts.add(((TextView) options.getChildAt(i)).getText().toString());
        }
        // The three options appear in order, followed by the cancel entry that the popup adds
        // itself.
        assertEquals(List.of("举报", "拉黑", "删除", "取消"), texts);
        options.getChildAt(1).performClick();
        // Clicking the second option reports index 1. The `picked` list shows it was reported
        // exactly once.
        assertEquals(List.of(1), picked);

        // Cancel closes once the hide animation has run.
        options.getChildAt(3).performClick();
        // The popup is still showing right after the cancel click.
        assertTrue(popup.isShowing());
        // Advancing the main looper by 500 ms lets the hide animation finish, after which the
        // popup is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(popup.isShowing());
    }
}
