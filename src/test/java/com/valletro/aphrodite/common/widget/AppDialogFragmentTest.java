/*
 * Shows AppDialogFragment and AppBottomDialogFragment in Robolectric activities. The tests check
 * the views the dialogs bind, how button clicks reach an OnDialogClickListener host, that a dialog
 * with no listener dismisses itself, and that a dialog is restored after recreation. Each show is
 * followed by a main-looper idle, so the fragment transaction commits and getView is non-null.
 */
package com.valletro.aphrodite.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valletro.aphrodite.common.R;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;
import com.zyyoona7.cozydfrag.callback.OnDialogClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppDialogFragmentTest {

    /**
     * Host that implements the listener, so a dialog shown on it finds one; it records the dialog,
     * button and request id of the last click for the assertions.
     */
    public static class HostActivity extends FragmentActivity implements OnDialogClickListener {
        BaseDialogFragment clickedDialog;
        int which;
        int requestId;

        @Override
        public void onClick(BaseDialogFragment dialogFragment, int which, int requestId) {
            clickedDialog = dialogFragment;
            this.which = which;
            this.requestId = requestId;
        }
    }

    @Test
    public void positiveButtonReachesTheHostListenerWithTheRequestId() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        AppDialogFragment dialog = new AppDialogFragment.Builder().setTitle("删除会话").build();
        // Request id 12 must come back unchanged in onClick.
        dialog.setRequestId(12);
        dialog.showDialog(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        assertEquals("删除会话", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        // Only a title was set, so the positive button shows its default text and the content view
        // is hidden.
        assertEquals("确定", ((TextView) view.findViewById(R.id.btnPositive)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.tvContent).getVisibility());

        view.findViewById(R.id.btnPositive).performClick();
        assertSame(dialog, host.clickedDialog);
        assertEquals(DialogInterface.BUTTON_POSITIVE, host.which);
        assertEquals(12, host.requestId);
        // A listener is present, so closing is left to it.
        assertTrue(dialog.isAdded());
    }

    @Test
    public void bottomDialogWithoutListenersDismissesItself() {
        // A plain FragmentActivity, so the dialog has no listener to hand the click to.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppBottomDialogFragment dialog = new AppBottomDialogFragment.Builder()
                .setDesc("确认清空？").setNegativeText("取消").build();
        dialog.showDialog(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        // The bottom builder has no default positive text, so that button is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.btnPositive).getVisibility());
        view.findViewById(R.id.btnNegative).performClick();
        // Idles again so the dismiss transaction commits before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aShownDialogComesBackWhenTheScreenIsRecreated() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        new AppDialogFragment.Builder().setTitle("删除会话").build()
                .showDialog(controller.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity; the fragment manager brings the dialog back
        // under the tag showDialog used, which is its class name.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AppDialogFragment restored = (AppDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(AppDialogFragment.class.getName());
        assertEquals("删除会话", ((TextView) restored.getView().findViewById(R.id.tvTitle)).getText().toString());
    }
}
