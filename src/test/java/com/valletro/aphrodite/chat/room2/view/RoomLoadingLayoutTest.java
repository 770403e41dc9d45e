/*
 * Drives RoomLoadingLayout's room entry against the in-process server under Robolectric. It checks
 * that a known room is reported to the callback with the user's status only after the user's mount
 * animation has been fetched into the cache, and that an unknown room or a kicked-out user
 * finishes the activity instead. setUp resets the server, logs MiLinkClient in as ME, makes ME the
 * current user and stores room ROOM owned by OWNER. Each test then calls enter, which builds a
 * fresh activity, starts entry and pumps the main looper until the room is reported or the
 * activity is finishing.
 */
package com.valletro.aphrodite.chat.room2.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;



import androidx.databinding.DataBindingUtil;


import androidx.fragment.app.FragmentActivity;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Dressup;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.account.upload.UploadManager;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.databinding.RoomActivityBindingImpl;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.gift.component.AnimationRes;
import com.xiaomi.gamecenter.sdk.ResourceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.Server;
import server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class RoomLoadingLayoutTest {
    private static final long ME = 1001L;
    private static final long OWNER = 9L;
    private static final long ROOM = 7L;

    private Server server;
    /**
     * Written only by the entry callback in enter and reset to null at the start of every enter,
     * so a value from an earlier entry in the same test cannot pass await or the later assertions.
     */
    private Room.RoomInfo loadedRoom;
    private Room.RealtimeRoomUserStatus loadedStatus;

    @Before
    public void setUp() throws Exception {
        server = Server.reset();
        MiLinkClient.init(null);
        // Room requests go over this login, so it must succeed before any test enters a room; the
        // token comes from the server's account store for ME.
        assertTrue(MiLinkClient.login(ME, server.accounts().signIn(ME)));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        // The current user's id must be ME, the uid the server's entry effects and kick list are
        // keyed by in the tests.
        UserManager.getInstance().setCurrentUser(me);
        // Only ROOM is stored, which is what makes ROOM + 1 an unknown room in the second test.
        server.rooms().putRoom(Room.RoomInfo.newBuilder().setRoomId(ROOM).setName("Room").setConferenceId("conf-7")
                .setOwner(User.UserInfo.newBuilder().setUid(OWNER)).build());
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that never calls WebServer.start.
        WebServer.stop();
        MiLinkClient.close();
    }

    /** Enters roomId on a new room screen and waits until it is shown or closed. */
    private FragmentActivity enter(long roomId) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomActivityBindingImpl binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_activity, null, false);
        activity.setContentView(binding.getRoot());
        loadedRoom = null;
        loadedStatus = null;
        Intent intent = new Intent().putExtra("roomId", roomId);
        // The callback keeps only the room and the status; the message list and the created flag
        // are ignored.
        binding.loadingLayout.enterRoom(null, activity, intent, (room, status, msgs, created) -> {
            loadedRoom = room;
            loadedStatus = status;
        }, activity);
        // Either outcome ends the wait, and the tests tell them apart by isFinishing and by
        // whether loadedRoom was set.
        await(() -> loadedRoom != null || activity.isFinishing());
        return activity;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds in all,
        // so results posted from background work get run; the loop stops as soon as done holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs anything posted during the last round, whether the loop ended on done
        // or on the round limit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the toast shown last (the app reuses one toast and sets its text). */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown; otherwise the text of the message view inside the
        // latest toast's view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void enteringARoomFetchesTheMountAndReportsTheRoom() throws Exception {
        // Only this test starts the web server, since it is the only one that uploads a file and
        // has it fetched back by URL.
        WebServer web = WebServer.start();
        web.reset();
        byte[] animation = "SVGA mount animation".getBytes("utf-8");
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ride.svga");
        Files.write(source.toPath(), animation);
        // The returned URL becomes the mount action URL in ME's entry effects, so entering the
        // room has a mount to fetch.
        String mountUrl = new UploadManager().uploadFile(OWNER, source);
        assertNotNull(mountUrl);
        server.rooms().putEntryEffects(ME, Dressup.UserEntryEffects.newBuilder()
                .setMountInfo(Dressup.UserMountInfo.newBuilder().setMountActionUrl(mountUrl)).build());

        FragmentActivity activity = enter(ROOM);

        assertFalse(activity.isFinishing());
        assertEquals(ROOM, loadedRoom.getRoomId());
        assertEquals("conf-7", loadedRoom.getConferenceId());
        assertEquals(Constant.RoomUserRole.ROOM_USER_NORMAL, loadedStatus.getRole());
        // The mount was fetched before the room was reported: it is now in the cache.
        RoomLoadingLayout layout = activity.findViewById(R.id.room_loading_view);
        AnimationRes[] cached = new AnimationRes[1];
        // The assertion right after this call needs onLoaded to have run synchronously, which
        // holds when the URL is already cached from the entry.
        layout.mountFetcher.fetch(mountUrl, new ResourceLoader.LoadCallback() {
            @Override
            public void onFailed(Throwable throwable) {
            }

            @Override
            public void onLoaded(AnimationRes res) {
                cached[0] = res;
            }
        });
        assertNotNull(cached[0]);
        // The cached file's bytes must equal the uploaded ones, showing the whole animation was
        // downloaded rather than a partial file.
        assertArrayEquals(animation, Files.readAllBytes(cached[0].file.toPath()));
    }

    @Test
    public void anUnknownRoomOrAKickedOutUserClosesTheScreen() throws Exception {
        // ROOM + 1 was never stored, so entry must close the screen without calling back.
        FragmentActivity unknown = enter(ROOM + 1);
        assertTrue(unknown.isFinishing());
        assertNull(loadedRoom);

        // After this the server treats ME as kicked out of ROOM, even though the room exists.
        server.rooms().kickOut(ROOM, ME);
        FragmentActivity kicked = enter(ROOM);
        assertTrue(kicked.isFinishing());
        assertNull(loadedRoom);
        // The kicked-out path shows the be_kickout text as a toast before closing.
        assertEquals(kicked.getString(R.string.be_kickout), toast());
    }
}
