/*
 * Runs the wallet screens against the in-process Server: the wallet is opened through its route,
 * then its recharge or exchange entry starts the screen under test. setUp logs in as ME, registers
 * the activity lifecycle callbacks and the router routes used by that navigation, and seeds 5
 * coins, 10 diamonds, 10 coins per diamond and one recharge product of 60 diamonds. Results are
 * read from the server's balances and from the text of the latest toast. await idles the main
 * looper between 10 ms sleeps, for at most 200 rounds.
 */
package com.valletro.aphrodite.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aphrodite.model.pb.Wallet;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.AppRouterRegister;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.upgrade.aphrodite.util.AppActivityManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.mq;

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
public class WalletActivityTest {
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
        // The router is set up and its routes registered before openFromWallet navigates by path.
        Router.initialize(app, true);
        AppRouterRegister.registerRoutes();
        // Coins 5 and diamonds 10, as the wallet's labels later show them.
        server.wallet().setBalance(ME, 5, 10);
        server.wallet().setCoinsPerDiamond(10);
        server.wallet().addRechargeProduct(Wallet.RechargeProduct.newBuilder().setProductId(1).setDiamonds(60).setPrice(60).build());
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    /** The wallet as the order chat opens it, and the screen its entry with this id starts. */
    private <T extends android.app.Activity> T openFromWallet(int entry, Class<T> screen) throws Exception {
        // Under Robolectric navigation only records the start intent; the test then builds
        // WalletActivity itself from that intent.
        mq.a("/pay/wallet").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        TextView diamonds = wallet.findViewById(R.id.tvWalletDiamonds);
        // The diamond label reads 10 only after the balance has been loaded from the server.
        await(() -> "10".equals(diamonds.getText().toString()));
        assertEquals("5", ((TextView) wallet.findViewById(R.id.tvWalletCoins)).getText().toString());
        wallet.findViewById(entry).performClick();
        // The entry's click records another intent, this time on the wallet activity, and that
        // intent builds the target screen.
        return Robolectric.buildActivity(screen, shadowOf(wallet).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aRechargeCreditsTheBalanceOnlyOncePaid() throws Exception {
        RechargeActivity recharge = openFromWallet(R.id.tvWalletRecharge, RechargeActivity.class);
        ListView products = recharge.findViewById(R.id.lvRechargeProducts);
        await(() -> products.getAdapter() != null);
        assertEquals("60 钻石 6元", products.getAdapter().getItem(0));

        // No payment has been approved yet, so the first pick ends with the not-completed toast
        // and the balance stays at 10.
        products.performItemClick(null, 0, 0);
        await(() -> "支付未完成".equals(toast()));
        assertEquals(10, server.wallet().diamonds(ME));

        // Approving the next payment lets the second pick go through: 10 + 60 = 70 on the server,
        // and UserManager's copy follows.
        MiCommplatform.getInstance().approveNextPayment();
        products.performItemClick(null, 0, 0);
        await(() -> "充值成功".equals(toast()));
        assertEquals(70, server.wallet().diamonds(ME));
        assertEquals(70L, UserManager.getInstance().getDiamonds());
    }

    @Test
    public void exchangingDiamondsChangesBothBalancesAndMoreThanTheBalanceIsRefused() throws Exception {
        ChangeDiamondToCoinActivity exchange = openFromWallet(R.id.tvWalletExchange, ChangeDiamondToCoinActivity.class);
        EditText amount = exchange.findViewById(R.id.edt_num);
        amount.setText("4");
        shadowOf(Looper.getMainLooper()).idle();
        // 4 diamonds at 10 coins each shows 40 coins.
        assertEquals("40", exchange.binding.changeNumView.getText().toString());
        exchange.binding.changeButton.performClick();
        // After the exchange coins go 5 + 40 = 45 and diamonds 10 − 4 = 6.
        await(() -> server.wallet().coins(ME) == 45);
        assertEquals(6, server.wallet().diamonds(ME));

        // 7 is more than the 6 diamonds left; the wait ends on any toast other than the success
        // text, and both balances stay unchanged.
        amount.setText("7");
        exchange.binding.changeButton.performClick();
        await(() -> toast() != null && !"兑换成功".equals(toast()));
        assertNotEquals("兑换成功", toast());
        assertEquals(6, server.wallet().diamonds(ME));
        assertEquals(45, server.wallet().coins(ME));
    }

    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Reads the message TextView inside the latest toast's view; null when no toast has been
        // shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
