package com.valletro.aphrodite;

import static com.valletro.aphrodite.LauncherSignIn.await;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.order.ui.OrderCenterActivity;
import com.valletro.aphrodite.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/** The message list's order-centre row, after the sign-in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class OrderCentreRowTest {
    @Test
    public void theOrderCentreRowOpensTheOrderCentre() throws Exception {
        Server.reset();
        MainActivity main = LauncherSignIn.signIn(1001L);
        LauncherSignIn.tap(main, "message");
        RecyclerView list = main.findViewById(R.id.message_rv);
        // The order centre's session has no profile: its row is named by its uid.
        String orderCentre = String.valueOf(AppContextProvider.getOrderCenterId());
        // The row appears only after the sessions sync, so the test waits for it.
        await(() -> LauncherSignIn.row(list, orderCentre) != null);
        LauncherSignIn.row(list, orderCentre).performClick();
        // nextStarted passes over the permission requests the main screen started first.
        assertNotNull(LauncherSignIn.nextStarted(OrderCenterActivity.class));
    }
}
