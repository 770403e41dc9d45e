/*
 * Tests searching from SearchActivity against a fake server that holds two users and three rooms.
 * The query "Luna" should list a users heading with the one matching user, then a rooms heading
 * with the two matching rooms. Clicking the room that was built without an online number should
 * show a toast and start no activity. Setup signs in through the client directly, sets the current
 * user, and registers routes plus the activity tracker that toasts depend on.
 */
package com.valletro.aphrodite.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.AppRouterRegister;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.utils.AppContextProvider;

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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Server;

@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private static final long ME = 1001L;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        Fresco.initialize(app);
        Server server = Server.reset();
        MiLinkClient.init(null);
        // Signs in with the fake server's token for ME. The result of the call is not checked
        // here.
        MiLinkClient.login(ME, server.accounts().signIn(ME));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        Router.initialize(app, true);
        AppRouterRegister.registerRoutes();
        // As App does: toasts show only while an activity is started.
        app.registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
        // Only user 3001 and rooms 501 and 502 contain "Luna", so the search should return one
        // user and two rooms. User 3002 and room 503 are there to be filtered out.
        server.users().put(User.UserInfo.newBuilder().setUid(3001).setNickname("Luna").build());
        server.users().put(User.UserInfo.newBuilder().setUid(3002).setNickname("Bob").build());
        server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(501).setName("Luna live").setOnlineNumber(3).build());
        server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(502).setName("Luna night").build());
        server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(503).setName("Other").setOnlineNumber(1).build());
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    @Test
    public void queryListsUsersThenRoomsUnderTitlesAndAnOfflineRoomOnlyToasts() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_input_et);
        input.setText("Luna");
        // Firing the IME search action on the field starts the search, as the keyboard's search
        // key would; no button is clicked.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.search_result_rv);
        // Five rows: two section headings, one user and two rooms.
        await(() -> list.getAdapter().getItemCount() == 5);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(rowText(list, i));
        }
        // Headings are read from tv_search_title, the user from name_tv and the rooms from
        // tv_search_room_name, whichever rowText finds first.
        assertEquals(List.of("用户", "Luna", "房间", "[0]Luna live", "[0]Luna night"), rows);

        // Earlier starts are cleared so that the null check below only sees what the room click
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Position 4 is room 502, the one built without an online number.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("房间不存在", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The text of the toast shown last (the app reuses one toast and sets its text). */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // The text comes from the toast's own view through R.id.message. It is null when no toast
        // has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Tries the three row layouts' text ids in this order and returns the first one the row
        // has. It returns null if the row has none of them.
        for (int id : new int[]{R.id.tv_search_title, R.id.name_tv, R.id.tv_search_room_name}) {
            TextView text = row.findViewById(id);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 polls with 10 ms sleeps, about 5 s, idling the main looper on each pass. It
        // returns quietly on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
