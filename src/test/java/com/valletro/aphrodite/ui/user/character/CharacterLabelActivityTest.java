/*
 * Tests the character-label screen, where a user keeps up to eight labels picked from word groups
 * or typed in. setUp resets the Server, signs in ME, sets up the database and router, and seeds
 * two word groups with user-defined labels allowed. Each test seeds ME's stored tags, then opens
 * the screen through its route and waits until the edit strip, the group pager and a known word
 * are showing. Checks read the activity's fields, the strip's view holders, the save popup and the
 * latest toast, and end with what the Server stored.
 */
package com.valletro.aphrodite.ui.user.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.AppRouterRegister;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class CharacterLabelActivityTest {
    private static final long ME = 1001L;

    private Server server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Server.reset();
        MiLinkClient.init(null);
        assertTrue(MiLinkClient.login(ME, server.accounts().signIn(ME)));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        DatabaseManager.getInstance().init(app);
        // The route used in open() only resolves once the router is set up and the app's routes
        // are registered.
        Router.initialize(app, true);
        AppRouterRegister.registerRoutes();
        // Group 1 becomes the first pager page, checked by its title; its third word is the one
        // both tests tap.
        server.userTags().putWordGroup(1, "性格", Arrays.asList("温柔", "开朗", "幽默"));
        server.userTags().putWordGroup(2, "爱好", Arrays.asList("音乐", "电影"));
        server.userTags().setUserDefinedEnabled(true);
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    /**
     * Up to 300 rounds of draining the main looper with 10 ms sleeps. It returns without failing
     * on timeout, and the limit test relies on that to wait out the whole loop.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the label screen the way the app does, through its route, once its pages are in. */
    private CharacterLabelActivity open() throws InterruptedException {
        // The route starts the screen from the application, so the intent is read from the
        // application's shadow and not from an activity's.
        Router.routeByPath("/character/edit", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        CharacterLabelActivity activity = Robolectric.buildActivity(CharacterLabelActivity.class, intent).setup().get();
        // Waits for both adapters, the visible edit layout and one word of group 1 to be bound, so
        // tests can click that word at once.
        await(() -> activity.editRecyclerView.getAdapter() != null && activity.viewPager.getAdapter() != null
                && activity.editLayout.getVisibility() == View.VISIBLE && find(activity.viewPager, "幽默") != null);
        return activity;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; contentEquals
     * compares the CharSequence directly. Returns null when nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String stripText(RecyclerView strip, int position) {
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null and
        // this throws.
        return ((TextView) strip.findViewHolderForAdapterPosition(position).itemView.findViewById(com.valletro.heyyhi.R.id.tv_label))
                .getText().toString();
    }

    /**
     * Reads the toast's message view, or returns null when no toast has been shown.
     */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void showsStoredLabelsAndSavesAWordPickedFromAGroup() throws Exception {
        server.userTags().setTags(ME, Arrays.asList("温柔", "安静"));
        CharacterLabelActivity activity = open();

        RecyclerView strip = activity.editRecyclerView;
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("温柔", stripText(strip, 0));
        assertEquals("安静", stripText(strip, 1));
        // The count text is formatted with current and maximum: 2 of 8 here, 3 of 8 after the
        // pick.
        assertEquals(activity.getString(R.string.character_label_my, 2, 8), activity.labelCountText.getText().toString());
        assertEquals("性格", activity.viewPager.getAdapter().getPageTitle(0));

        ((View) find(activity.viewPager, "幽默").getParent()).performClick();
        // The tap goes to the word's parent, which holds the click handler; the new label lands at
        // position 2.
        await(() -> strip.getAdapter().getItemCount() == 3 && strip.findViewHolderForAdapterPosition(2) != null);
        assertEquals("幽默", stripText(strip, 2));
        assertEquals(activity.getString(R.string.character_label_my, 3, 8), activity.labelCountText.getText().toString());

        // Leaving with a change asks to save; saving stores the labels on the server.
        activity.onBackPressed();
        // The save prompt is a PopupWindow, not a dialog, so it comes from the application's
        // shadow.
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        find(popup.getContentView(), activity.getString(R.string.character_label_save_title)).performClick();
        await(activity::isFinishing);
        // The picked word is appended after the two stored labels, in order.
        assertEquals(Arrays.asList("温柔", "安静", "幽默"), server.userTags().tags(ME));
        assertEquals(activity.getString(R.string.character_label_save_success), toast());
    }

    @Test
    public void aNinthLabelShowsTheLimitTipAndAddsNothing() throws Exception {
        // Eight stored tags already fill the limit.
        server.userTags().setTags(ME, Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h"));
        CharacterLabelActivity activity = open();
        assertEquals(8, activity.editRecyclerView.getAdapter().getItemCount());

        EditText input = activity.inputField;
        // Both ways of adding are tried, a typed label and then a tapped group word; neither may
        // get through.
        input.setText("新标签");
        activity.addButton.performClick();
        ((View) find(activity.viewPager, "幽默").getParent()).performClick();
        // The condition never holds, so this drains the looper for all 300 rounds, giving any late
        // add time to show.
        await(() -> false);

        assertEquals(activity.getString(R.string.character_label_max_size_tip), toast());
        assertEquals(8, activity.editRecyclerView.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.character_label_my, 8, 8), activity.labelCountText.getText().toString());
    }
}
