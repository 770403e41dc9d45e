/*
 * Inflates layouts from several modules through DataBindingUtil under Robolectric and checks that
 * each comes back as the expected generated binding, with its fields pointing at the right view
 * ids. setUp builds one LayoutInflater from the test application and initializes Fresco before any
 * test inflates. Two tests go past the field wiring: one sets variables and runs
 * executePendingBindings to see the values land on the views, and one builds the chat seat binding
 * by hand around a root inflated beforehand. The remaining cases check that a layout with no
 * binding yields null and that binding a plain view throws.
 */
package com.valletro.aphrodite.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.chat.baseview.RoomLinearLayout;
import com.valletro.aphrodite.chat.databinding.LayoutBinddateSeatlayoutItemBindingImpl;
import com.valletro.aphrodite.chat.databinding.RoomFragmentOrderBindingImpl;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.pay.databinding.ActivityChangeDiamondToCoinBindingImpl;
import com.xiaomi.gamecenter.sdk.ActivityChangeDiamondToCoinBinding;
import com.xiaomi.gamecenter.sdk.OrderRoomBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    private Application app;
    private LayoutInflater inflater;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        inflater = LayoutInflater.from(app);
        // Runs before any inflation in the tests; a layout that contains a Fresco view cannot be
        // built until the library is initialized.
        Fresco.initialize(app);
    }

    @Test
    public void payLayoutInflatesIntoItsBinding() {
        ActivityChangeDiamondToCoinBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.activity_change_diamond_to_coin, null, false);
        // The declared type is the base binding class; this check pins the concrete generated
        // class DataBindingUtil chose for the layout.
        assertTrue(binding instanceof ActivityChangeDiamondToCoinBindingImpl);
        assertEquals(R.id.edt_num, binding.edtNum.getId());
        assertEquals(R.id.ll_data, binding.llData.getId());
        assertEquals(R.id.v_3, binding.v3.getId());
        // The two tagged buttons come last in the root, the amount view before the exchange button.
        View root = binding.getRoot();
        assertSame(root, binding.changeButton.getParent());
        // Children are counted from 0, so the amount view and the exchange button are the seventh
        // and eighth children of the root.
        assertSame(binding.changeNumView, ((android.view.ViewGroup) root).getChildAt(6));
        assertSame(binding.changeButton, ((android.view.ViewGroup) root).getChildAt(7));
        // The root carries no plain tag once the binding is built, yet bind on the same root still
        // hands back this binding instead of creating a second one.
        assertNull(root.getTag());
        assertSame(binding, DataBindingUtil.bind(root));
    }

    @Test
    public void setVariablesReachTheViewsOnExecutePendingBindings() {
        ActivityChangeDiamondToCoinBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.activity_change_diamond_to_coin, null, false);
        binding.setBalance(25L);
        binding.setChangeNum("10");
        // Setting a variable only marks the binding dirty; nothing reaches the views until
        // executePendingBindings runs, which also clears the pending flag.
        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
        assertTrue(binding.changeButton.isEnabled());
        assertEquals("10", binding.changeNumView.getText().toString());
        View info = binding.llData.getChildAt(2);
        // The third child of llData shows the info string formatted with the balance: a balance of
        // 25 puts "25" into its placeholder.
        assertEquals(app.getString(R.string.activity_changecoin_info2, "25"), ((android.widget.TextView) info).getText().toString());

        // A null balance is the other case the layout handles: the button becomes disabled and the
        // info text is empty rather than the format with a blank.
        binding.setBalance(null);
        binding.executePendingBindings();
        assertFalse(binding.changeButton.isEnabled());
        assertEquals("", ((android.widget.TextView) info).getText().toString());
    }

    @Test
    public void layoutNoMapperKnowsBindsToNothing() {
        // hot_heads is not a data binding layout, so inflate yields null rather than a binding.
        assertNull(DataBindingUtil.inflate(inflater, R.layout.hot_heads, null, false));
        try {
            DataBindingUtil.bind(new View(app));
            // AssertionError is not an IllegalArgumentException, so this throw escapes the catch
            // and fails the test if bind returns normally.
            throw new AssertionError("a view without a layout tag was bound");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void appBindingFindsItsViews() {
        FragmentDressupStoreAvatarBindingImpl binding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_dressup_store_avatar, null, false);
        // The binding's fields carry single-letter names; each assertion ties one of them to the
        // view id it is expected to hold.
        assertTrue(binding.i instanceof AvatarView);
        assertEquals(R.id.sdv_avatar, binding.i.getId());
        assertEquals(R.id.avatar_frame, binding.f.getId());
        assertEquals(R.id.dtv_buy, binding.g.getId());
        assertEquals(R.id.rcv_data, binding.h.getId());
        assertEquals(R.id.tv_name, binding.j.getId());
        // The loading overlay starts hidden.
        assertEquals(View.GONE, binding.e.getVisibility());
    }

    @Test
    public void chatSeatBindingStylesTheSeatFromItsVariables() {
        View root = inflater.inflate(R.layout.layout_binddate_seatlayout_item, null, false);
        // Built directly instead of through DataBindingUtil: no DataBindingComponent, and the root
        // inflated above passed as the only element of the root array.
        LayoutBinddateSeatlayoutItemBindingImpl binding = new LayoutBinddateSeatlayoutItemBindingImpl(null, new View[]{root});
        assertSame(root, binding.seatRootLayout);
        assertEquals(R.id.tv_name, binding.tvName.getId());
        // Seat index 5 comes out as the text "5", and with selected set the number label is
        // visible once the pending bindings run.
        binding.setSeatIndex(5);
        binding.setSelected(true);
        binding.executePendingBindings();
        assertEquals("5", binding.seatNumberText.getText().toString());
        assertEquals(View.VISIBLE, binding.seatNumberText.getVisibility());
    }

    @Test
    public void roomScreenInflatesThroughTheChatMapperWithItsRoomViews() {
        // Inflated with an activity's inflater rather than the application inflater used by the
        // other tests in this class.
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderRoomBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_fragment_order, null, false);
        assertTrue(binding instanceof RoomFragmentOrderBindingImpl);
        assertTrue(binding.getRoot() instanceof RoomLinearLayout);
        assertEquals(R.id.seat_layout, binding.seatManagerLayout.getId());
        assertEquals(R.id.room_message_layout, binding.messageLayout.getId());
        assertEquals(R.id.room_order_view, binding.orderView.getId());
        // The seat layout's own binding comes from the chat mapper too: its host seat is there.
        assertNotNull(binding.seatManagerLayout.findViewById(R.id.host_seat));
    }
}
