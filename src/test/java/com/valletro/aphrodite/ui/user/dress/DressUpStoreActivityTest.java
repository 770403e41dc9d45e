/*
 * Tests the avatar-frame page of the dress-up store against goods seeded on the Server in category
 * 1. Three frames exist, ME owns two, and ME holds 300 coins. setUp builds the store, takes its
 * first fragment as the frames page and waits until all three items are loaded, so each test
 * starts on a full list. Tests click views inside list rows, then compare the adapter's items with
 * the Server's records.
 */
package com.valletro.aphrodite.ui.user.dress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.User;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.ui.user.dress.fragment.DressUpAvatarFragment;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.Server;

/**
 * Runs with a plain Application, so setUp does the needed initialisation itself: context provider,
 * Fresco and the activity lifecycle callbacks.
 */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class DressUpStoreActivityTest {
    private static final long ME = 1001L;

    private Server server;
    private DressUpAvatarFragment frames;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        Fresco.initialize(app);
        app.registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
        server = Server.reset();
        MiLinkClient.init(null);
        MiLinkClient.login(ME, server.accounts().signIn(ME));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        server.dressups().addGoods(1, "rose", "https://img.example/rose.png", 100);
        server.dressups().addGoods(1, "star", "https://img.example/star.png", 200);
        // The crown costs 500 against 300 coins and is never given, which the refused-buy test
        // relies on.
        server.dressups().addGoods(1, "crown", "https://img.example/crown.png", 500);
        server.dressups().give(ME, 1, "rose");
        server.dressups().give(ME, 1, "star");
        server.dressups().setCoins(ME, 300);

        DressUpStoreActivity activity = Robolectric.buildActivity(DressUpStoreActivity.class).setup().get();
        // The first fragment is taken as the frames page; the cast fails if another page comes
        // first.
        frames = (DressUpAvatarFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // All three frames must be bound before a test clicks a row by position.
        await(() -> frames.getAdapter().getData().size() == 3);
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    @Test
    public void wearingAFrameMarksItWornAndTakesOffTheOneBefore() throws Exception {
        click(0, R.id.tv_wear);
        await(() -> frames.getAdapter().getData().get(0).getIsWearing());
        // Wears the first frame, then the second; the second wear must clear the first.
        click(1, R.id.tv_wear);
        await(() -> frames.getAdapter().getData().get(1).getIsWearing());

        assertFalse(frames.getAdapter().getData().get(0).getIsWearing());
        // The Server keeps one worn frame per category, recorded by name.
        assertEquals("star", server.dressups().wearing(ME, 1));
    }

    @Test
    public void buyingWithTooFewCoinsIsRefused() throws Exception {
        // Selects the crown row, so the buy button below acts on it.
        click(2, R.id.rl_border);
        frames.requireView().findViewById(R.id.dtv_buy).performClick();
        await(() -> ShadowToast.getLatestToast() != null);

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(frames.getString(R.string.dress_up_coins_short), toast.getText().toString());
        // Refusal changes nothing: the crown stays unowned, the coins stay at 300 and earlier
        // goods are kept.
        assertFalse(server.dressups().owns(ME, 1, "crown"));
        assertEquals(300, server.dressups().coins(ME));
        assertTrue(server.dressups().owns(ME, 1, "star"));
    }

    /**
     * Clicks a child view of a row; the row must be laid out or this throws.
     */
    private void click(int position, int viewId) {
        RecyclerView list = frames.requireView().findViewById(R.id.rcv_data);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /**
     * Same polling as the other tests: up to 300 rounds of idle and 10 ms sleeps, returning
     * quietly on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
