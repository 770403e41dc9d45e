/*
 * Drives the nobility screens against the test Server. setUp signs in user 1001, seeds three tiers
 * (ids 1 to 3, product ids 11 to 13) and gives the user tier 2. open starts NobilityInfoActivity
 * from a plain Activity, builds it from the captured intent and waits until the pager holds three
 * pages with page 1 selected. The purchase tests click rvRecharge, build NobilityBuyActivity from
 * the intent started for a result, and pay either without approval, expecting no change, or after
 * MiCommplatform.approveNextPayment, expecting the new tier, coins and result code.
 */
package com.valletro.aphrodite.chat.nobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aphrodite.model.pb.Nobility;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.client.MiLinkClient;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.pay.ui.adapter.NobilityInfoPageAdapter;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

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

@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class NobilityInfoActivityTest {
    private static final long ME = 1001L;
    private Server server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        server = Server.reset();
        MiLinkClient.init(null);
        MiLinkClient.login(ME, server.accounts().signIn(ME));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        app.registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
        // Product ids are 10 + id, so 11, 12 and 13.
        for (long id = 1; id <= 3; id++) {
            server.nobilities().addProduct(Nobility.NobilityProduct.newBuilder().setNobilityProductId(10 + id)
                    .setNobilityInfo(info(id)).build());
        }
        // The user owns tier 2, whose page is index 1 in the pager.
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("me")
                .setUserNobility(Nobility.UserNobility.newBuilder().setNobilityInfo(info(2))).build());
    }

    /**
     * Amounts scale with id: tier 2 has price 200, renew price 160, return 10 × 2 = 20 and renew
     * return 16.
     */
    private static Nobility.NobilityInfo info(long id) {
        return Nobility.NobilityInfo.newBuilder().setNobilityId(id).setNobilityName("tier" + id)
                .setPrice(100 * id).setRenewPrice(80 * id).setReturnMoney(10 * id).setRenewReturnMoney(8 * id).build();
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    private NobilityInfoActivity open() throws Exception {
        // As the room screen opens it, from an activity.
        android.app.Activity room = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Started from a real activity so the resulting intent can be captured with
        // getNextStartedActivity.
        NobilityInfoActivity.start(room, null);
        Intent intent = shadowOf(room).getNextStartedActivity();
        NobilityInfoActivity activity = Robolectric.buildActivity(NobilityInfoActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.container_viewPage);
        // Page index is id minus one, so current item 1 is the user's tier 2.
        await(() -> pager.getAdapter().getCount() == 3 && pager.getCurrentItem() == 1);
        return activity;
    }

    @Test
    public void showsTheTiersWithTheUsersOwnHighlighted() throws Exception {
        NobilityInfoActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.container_viewPage);
        SmartTabLayout tabs = activity.findViewById(R.id.tab_indicator);
        assertEquals("tier1", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertTrue(tabs.getTabAt(1).isSelected());
        assertFalse(tabs.getTabAt(0).isSelected());
        NobilityInfoPageAdapter adapter = (NobilityInfoPageAdapter) pager.getAdapter();
        assertEquals(View.VISIBLE, adapter.getItem(1).getView().findViewById(R.id.tvNobilityOwn).getVisibility());
        assertEquals(View.GONE, adapter.getItem(0).getView().findViewById(R.id.tvNobilityOwn).getVisibility());
        // The label expected while the user already holds a tier.
        assertEquals("续费贵族", ((TextView) activity.findViewById(R.id.rvRecharge)).getText().toString());
    }

    @Test
    public void buyingWithoutPaymentLeavesTheNobilityUnchanged() throws Exception {
        NobilityInfoActivity activity = open();
        activity.findViewById(R.id.rvRecharge).performClick();
        // The buy screen is opened for a result from the info screen, and the name check below
        // shows tier 1 is offered.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        NobilityBuyActivity buy = Robolectric.buildActivity(NobilityBuyActivity.class, intent).setup().get();
        TextView name = buy.findViewById(R.id.tvNobilityBuyName);
        // The name stays empty until the product details load.
        await(() -> name.getText().length() > 0);
        assertEquals("tier1 10元", name.getText().toString());
        buy.findViewById(R.id.tvNobilityPay).performClick();
        // Waits for the toast shown when the payment is not approved.
        await(() -> "支付未完成".equals(toast()));

        assertFalse(buy.isFinishing());
        // The user still holds tier 2 and has no coins.
        assertEquals(2, server.users().get(ME).getUserNobility().getNobilityInfo().getNobilityId());
        assertEquals(0, server.wallet().coins(ME));
    }

    @Test
    public void aPaidPurchaseGrantsTheNobilityAndItsReturn() throws Exception {
        NobilityInfoActivity activity = open();
        activity.findViewById(R.id.rvRecharge).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        NobilityBuyActivity buy = Robolectric.buildActivity(NobilityBuyActivity.class, intent).setup().get();
        // Approved before the click so the payment it starts succeeds.
        MiCommplatform.getInstance().approveNextPayment();
        buy.findViewById(R.id.tvNobilityPay).performClick();
        await(buy::isFinishing);

        assertEquals(1, server.users().get(ME).getUserNobility().getNobilityInfo().getNobilityId());
        // Tier 1's return money is 10 × 1 = 10, expected as the coin balance.
        assertEquals(10, server.wallet().coins(ME));
        // The result code the buy screen hands back to the info screen.
        assertEquals(20, shadowOf(buy).getResultCode());
    }

    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idle plus 10 ms sleep (over 2 s); the final idle runs work posted
        // during the last sleep.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
