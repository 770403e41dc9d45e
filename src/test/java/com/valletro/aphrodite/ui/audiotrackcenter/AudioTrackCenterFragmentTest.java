/*
 * Tests the audio-track center screen against server state that each test seeds. The covered
 * behaviour is newest-first square ordering, likes counted on the server, the follow badge for a
 * pushed track, the following feed and its empty view, and a like on a deleted track leaving the
 * row unchanged. It also covers the detail page with its comments and the profile route showing
 * only that user's tracks. setUp resets the server, logs the client in as ME with a token the
 * server issues, and registers three nicknamed users; tearDown closes the client. Tests click
 * views, then poll with await until replies from other threads reach the main looper.
 */
package com.valletro.aphrodite.ui.audiotrackcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.Voice;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.ui.user.AudioTrackDetailActivity;
import com.valletro.aphrodite.ui.user.NewUserProfileActivity;
import com.valletro.aphrodite.ui.user.PersonalAudioTrackFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackCenterFragmentTest {
    /**
     * ME is the signed-in user; ANN and BEA are other authors, and setUp registers nicknames for
     * all three that later asserts compare against.
     */
    private static final long ME = 1001L;
    private static final long ANN = 2001L;
    private static final long BEA = 2002L;

    /**
     * The server is replaced in every setUp; activity is kept so a test can read the intent the
     * fragment starts.
     */
    private Server server;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        server = Server.reset();
        // The client is initialised before login, and assertTrue stops the test early if the token
        // from signIn is refused.
        MiLinkClient.init(null);
        assertTrue(MiLinkClient.login(ME, server.accounts().signIn(ME)));
        // This is the app's own user model, not the protobuf User imported above, hence the
        // qualified name; setting it as current makes the screens treat ME as signed in.
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build());
        server.users().put(User.UserInfo.newBuilder().setUid(ANN).setNickname("Ann").build());
        server.users().put(User.UserInfo.newBuilder().setUid(BEA).setNickname("Bea").build());
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    /**
     * Polls up to 40 rounds, each advancing the main looper's clock by 50 ms and sleeping 10 ms of
     * real time so other threads can queue replies: at most 2 s simulated and about 400 ms real.
     * It never fails on timeout, leaving that to the following asserts, and a final idle runs
     * whatever the last round queued.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds a track by uid with text as its description; every test passes the same fixed values
     * for the remaining arguments.
     */
    private Voice.VoiceTrackDetail post(long uid, String text) {
        return server.voiceTracks().add(uid, 4, text, "", null, null);
    }

    /**
     * commitNow attaches the fragment synchronously, so requireView works as soon as this returns.
     */
    private AudioTrackCenterFragment open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AudioTrackCenterFragment fragment = AudioTrackCenterFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Yields null while the position has no bound holder yet, so await conditions can test for a
     * row without throwing.
     */
    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSquareListsNewestFirstALikeCountsOnTheServerAndTheFollowingFeedAndPushBadgeWork() throws Exception {
        // Ann posts before Bea, so newest-first puts "second" at position 0 and "first" at
        // position 1.
        post(ANN, "first");
        Voice.VoiceTrackDetail second = post(BEA, "second");
        String secondId = second.getVoiceTrackInfo().getTrackId();
        AudioTrackCenterFragment fragment = open();
        RecyclerView square = fragment.requireView().findViewById(R.id.squareRv);
        // Row 1 must be bound too, since row() returns null for positions not yet laid out.
        await(() -> square.getAdapter().getItemCount() == 2 && row(square, 1) != null);
        assertEquals("second", text(row(square, 0), R.id.audioTrackDescTv));
        assertEquals("first", text(row(square, 1), R.id.audioTrackDescTv));

        // A like counts on the server and in the row; a second tap takes it back.
        row(square, 0).findViewById(R.id.likeTv).performClick();
        // After one like the label shows the count "1"; the server count is checked as well, so a
        // change made only on screen would fail.
        await(() -> "1".equals(text(row(square, 0), R.id.likeTv)));
        assertEquals(1, server.voiceTracks().get(secondId).getVoiceTrackInfo().getGreatCnt());
        assertTrue(row(square, 0).findViewById(R.id.likeTv).isSelected());
        row(square, 0).findViewById(R.id.likeTv).performClick();
        await(() -> !row(square, 0).findViewById(R.id.likeTv).isSelected());
        assertEquals(0, server.voiceTracks().get(secondId).getVoiceTrackInfo().getGreatCnt());
        // Back at zero likes, the row shows its label text instead of a number.
        assertEquals("点赞", text(row(square, 0), R.id.likeTv));

        // Following Ann: her new track is pushed and marks the following tab.
        server.relations().follow(ME, ANN);
        View badge = fragment.requireView().findViewById(R.id.followBadge);
        assertEquals(View.GONE, badge.getVisibility());
        post(ANN, "third");
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // The following feed holds only Ann's tracks, newest first, and opening it clears the badge.
        fragment.requireView().findViewById(R.id.followTabTv).performClick();
        RecyclerView follow = fragment.requireView().findViewById(R.id.followRv);
        // ME follows only Ann, so the feed holds her two tracks and not Bea's "second".
        await(() -> follow.getAdapter().getItemCount() == 2 && row(follow, 1) != null);
        assertEquals("third", text(row(follow, 0), R.id.audioTrackDescTv));
        assertEquals("first", text(row(follow, 1), R.id.audioTrackDescTv));
        // Checked after the feed loaded, this confirms that opening the tab hid the badge.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void anEmptyFollowingFeedShowsItsEmptyViewAndAFailedLikeLeavesTheRow() throws Exception {
        Voice.VoiceTrackDetail gone = post(ANN, "soon deleted");
        AudioTrackCenterFragment fragment = open();
        RecyclerView square = fragment.requireView().findViewById(R.id.squareRv);
        await(() -> row(square, 0) != null);

        // The track is deleted on the server before the like arrives: the row stays as it was.
        server.voiceTracks().delete(ANN, gone.getVoiceTrackInfo().getTrackId());
        row(square, 0).findViewById(R.id.likeTv).performClick();
        // The toast signals that the like came back as an error; the row must then keep its label
        // and stay unselected.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("点赞", text(row(square, 0), R.id.likeTv));
        assertFalse(row(square, 0).findViewById(R.id.likeTv).isSelected());

        // ME follows nobody in this test, so the following feed must come back empty with its
        // empty view shown.
        fragment.requireView().findViewById(R.id.followTabTv).performClick();
        View empty = fragment.requireView().findViewById(R.id.followEmptyTv);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((RecyclerView) fragment.requireView().findViewById(R.id.followRv)).getAdapter().getItemCount());
    }

    @Test
    public void aRowOpensTheDetailWithItsCommentsAndACommentReachesTheServer() throws Exception {
        Voice.VoiceTrackDetail track = post(ANN, "hello");
        String trackId = track.getVoiceTrackInfo().getTrackId();
        // Bea's comment exists before the screen opens, so the detail page should load exactly one
        // comment.
        server.voiceTracks().comment(BEA, trackId, "nice");
        AudioTrackCenterFragment fragment = open();
        RecyclerView square = fragment.requireView().findViewById(R.id.squareRv);
        await(() -> row(square, 0) != null);
        // Clicking the row body rather than the like button starts the detail; the started intent
        // is only recorded, so the test builds the activity from it by hand.
        row(square, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioTrackDetailActivity.class.getName(), intent.getComponent().getClassName());

        AudioTrackDetailActivity detail = Robolectric.buildActivity(AudioTrackDetailActivity.class, intent).setup().get();
        RecyclerView comments = detail.findViewById(R.id.audioTrackCommentRv);
        await(() -> comments.getAdapter().getItemCount() == 1);
        // The nickname view's id comes from a different module's R class.
        assertEquals("Ann", ((TextView) detail.findViewById(com.valletro.heyyhi.R.id.nicknameTv)).getText().toString());
        assertEquals("hello", ((TextView) detail.findViewById(R.id.audioTrackDescTv)).getText().toString());
        View report = detail.findViewById(R.id.reportTv);
        // Passes whether the report view is absent from the layout or present but not shown.
        assertTrue("the header shows no 举报", report == null || !report.isShown());

        ((EditText) detail.findViewById(R.id.audioTrackCommentEt)).setText("thanks");
        detail.findViewById(R.id.audioTrackCommentSendTv).performClick();
        // After sending, the list grows to two, and the server's copy is the second entry, so the
        // count of 2 includes Bea's comment.
        await(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals(2, server.voiceTracks().comments(trackId).size());
        assertEquals("thanks", server.voiceTracks().comments(trackId).get(1).getContent());
        assertEquals(2, server.voiceTracks().get(trackId).getVoiceTrackInfo().getCommentCnt());
    }

    @Test
    public void theProfileRouteOpensTheUsersOwnTracks() throws Exception {
        post(ANN, "by ann");
        post(BEA, "by bea");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The route with ANN's uid should start the profile activity, whose intent is read back
        // next.
        Router.openUserProfileDefault("/account/userProfile", ANN, activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewUserProfileActivity.class.getName(), intent.getComponent().getClassName());

        NewUserProfileActivity profile = Robolectric.buildActivity(NewUserProfileActivity.class, intent).setup().get();
        await(() -> "Ann".equals(((TextView) profile.findViewById(R.id.userProfileNicknameTv)).getText().toString()));
        // Picks the personal-track page out of the profile's fragments; if several matched, the
        // last one would win.
        PersonalAudioTrackFragment page = null;
        for (androidx.fragment.app.Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalAudioTrackFragment) page = (PersonalAudioTrackFragment) f;
        }
        RecyclerView tracks = page.requireView().findViewById(R.id.audioTrackRv);
        await(() -> row(tracks, 0) != null);
        // getData counts only data items, whereas this adapter library's getItemCount also counts
        // header and footer views; Bea's track must not appear.
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) tracks.getAdapter()).getData().size());
        assertEquals("by ann", text(row(tracks, 0), R.id.audioTrackDescTv));
    }
}
