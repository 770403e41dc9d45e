/*
 * Tests the match wrapper and its card page against server state seeded before the fragment opens.
 * The seeded state is the home-page config, ME's recorded voice and the cards. The config decides
 * which child page is shown. A right swipe or the like button sends a like, while the skip button
 * records a swipe without a like. A daily limit of one makes the second like be refused, rewound
 * and explained by a dialog. A playing card shows the pause image until a tap pauses it. setUp
 * logs in as ME and sets the current user; tearDown closes the client.
 */
package com.valletro.aphrodite.ui.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.System;
import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.Voice;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MatchWrapperFragmentTest {
    private static final long ME = 1001L;

    private Server server;

    @Before
    public void setUp() {
        server = Server.reset();
        MiLinkClient.init(null);
        assertTrue(MiLinkClient.login(ME, server.accounts().signIn(ME)));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    /**
     * Up to 100 rounds of 50 ms simulated time and 10 ms real sleep, at most 5 s simulated and
     * about 1 s real; it returns without failing when the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every card gets the same gender and match rate; the audio URL on the local host is keyed by
     * uid, which lets the playback test register media for that exact URL.
     */
    private static Voice.VoiceCardInfo card(long uid, String nickname) {
        return Voice.VoiceCardInfo.newBuilder()
                .setUserInfo(User.UserInfo.newBuilder().setUid(uid).setNickname(nickname).setGender(2))
                .setMatchRate(87).setVoiceAudioUrl("http://127.0.0.1:18089/voice/" + uid + ".mp3").build();
    }

    /** Drags the top card of the stack to the right past the swipe threshold and lets it go. */
    private static void dragRight(CardStackView stack) {
        // Events are timed from the current uptime: down at t, five moves 16 ms apart, up at t +
        // 100.
        long t = SystemClock.uptimeMillis();
        float y = stack.getHeight() / 2f;
        // Starting a quarter across and moving a tenth of the width per step covers half the
        // width; with a width of 400 the finger goes down at 100, moves through 140, 180, 220, 260
        // and 300, and lifts at 300.
        float x = stack.getWidth() / 4f;
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            stack.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + i * stack.getWidth() / 10f, y, 0));
        }
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + stack.getWidth() / 2f, y, 0));
    }

    @Test
    public void showsTheConfiguredCardPageAndALikeOverTheLimitIsUndone() throws Exception {
        // Wave is configured inactive and card active, so the wrapper should make the card page
        // current.
        server.systems().setHomePageConfig(Arrays.asList(
                System.HomePageConfig.newBuilder().setType(Constant.HomePageType.VOICE_WAVE).setActive(false).build(),
                System.HomePageConfig.newBuilder().setType(Constant.HomePageType.VOICE_CARD).setActive(true).build()));
        server.voices().putVoice(ME, Voice.UserVoice.newBuilder().setVoiceUrl("http://127.0.0.1:18089/voice/me.mp3").build());
        // The newline in this nickname is expected to be shown as a space, as the assertion below
        // checks.
        server.voices().putCard(card(2001, "Ann\nLee"));
        server.voices().putCard(card(2002, "Bea"));
        server.voices().putCard(card(2003, "Cid"));
        // With a limit of one, the first like is accepted and the second must be refused.
        server.voices().setDailyLikeLimit(1);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MatchWrapperFragment wrapper = new MatchWrapperFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wrapper).commitNow();

        // The config makes the card page the current one; the wave page is added hidden.
        await(() -> wrapper.getChildFragmentManager().findFragmentByTag(MatchCardFragment.class.getName()) != null);
        MatchCardFragment cards = (MatchCardFragment) wrapper.getChildFragmentManager().findFragmentByTag(MatchCardFragment.class.getName());
        MatchAllFragment wave = (MatchAllFragment) wrapper.getChildFragmentManager().findFragmentByTag(MatchAllFragment.class.getName());
        assertNotNull(cards);
        assertNotNull(wave);
        assertFalse(cards.isHidden());
        assertTrue(wave.isHidden());

        CardStackView stack = cards.requireView().findViewById(R.id.card_stack_view);
        CardStackLayoutManager manager = (CardStackLayoutManager) stack.getLayoutManager();
        await(() -> stack.getAdapter().getItemCount() == 3 && manager.findViewByPosition(0) != null);
        View top = manager.findViewByPosition(0);
        assertEquals("Ann Lee", ((TextView) top.findViewById(com.valletro.heyyhi.R.id.tv_nickname)).getText().toString());
        // Lets the has-voice answer arrive before the first like.
        await(() -> false);

        // A right swipe likes the user on top.
        dragRight(stack);
        await(() -> server.voices().likes(ME).size() == 1);
        assertEquals(Collections.singletonList(2001L), server.voices().likes(ME));
        // Top position 1 shows Ann's card left the stack.
        assertEquals(1, manager.getTopPosition());

        // The day's one like is used: the next right swipe is refused, undone and explained.
        await(() -> manager.findViewByPosition(1) != null);
        dragRight(stack);
        // Waits both for the limit dialog and for the top position to be back at 1, i.e. the
        // second swipe was rewound onto Bea's card.
        await(() -> cards.getChildFragmentManager().findFragmentByTag(MathLimitDialogFragment.class.getName()) != null
                && manager.getTopPosition() == 1);
        assertNotNull(cards.getChildFragmentManager().findFragmentByTag(MathLimitDialogFragment.class.getName()));
        assertEquals(1, manager.getTopPosition());
        // The refused like must not be stored on the server.
        assertEquals(Collections.singletonList(2001L), server.voices().likes(ME));
    }

    /** The card page as the voice-match tab shows it, with the signed-in user's voice recorded. */
    private MatchCardFragment openCards() throws InterruptedException {
        // Only the card page is configured, and ME gets a voice; callers put cards on the server
        // before calling this.
        server.systems().setHomePageConfig(Collections.singletonList(
                System.HomePageConfig.newBuilder().setType(Constant.HomePageType.VOICE_CARD).setActive(true).build()));
        server.voices().putVoice(ME, Voice.UserVoice.newBuilder().setVoiceUrl("http://127.0.0.1:18089/voice/me.mp3").build());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MatchWrapperFragment wrapper = new MatchWrapperFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wrapper).commitNow();
        await(() -> wrapper.getChildFragmentManager().findFragmentByTag(MatchCardFragment.class.getName()) != null);
        return (MatchCardFragment) wrapper.getChildFragmentManager().findFragmentByTag(MatchCardFragment.class.getName());
    }

    @Test
    public void theLikeButtonLikesTheCardAndTheSkipButtonSkipsIt() throws Exception {
        server.voices().putCard(card(2001, "Ann"));
        server.voices().putCard(card(2002, "Bea"));
        MatchCardFragment cards = openCards();
        CardStackView stack = cards.requireView().findViewById(R.id.card_stack_view);
        CardStackLayoutManager manager = (CardStackLayoutManager) stack.getLayoutManager();
        await(() -> stack.getAdapter().getItemCount() == 2 && manager.findViewByPosition(0) != null);

        manager.findViewByPosition(0).findViewById(R.id.iv_like_btn).performClick();
        // swiped records likes and skips alike, so after one swipe the likes list confirms it was
        // a like.
        await(() -> server.voices().swiped(ME).size() == 1);
        assertEquals(Collections.singletonList(2001L), server.voices().likes(ME));

        await(() -> manager.findViewByPosition(1) != null);
        manager.findViewByPosition(1).findViewById(R.id.iv_nope_btn).performClick();
        // The skip shows in swiped but not in likes, and top position 2 means both cards have left
        // the stack.
        await(() -> server.voices().swiped(ME).size() == 2);
        assertTrue(server.voices().swiped(ME).contains(2002L));
        assertEquals(Collections.singletonList(2001L), server.voices().likes(ME));
        assertEquals(2, manager.getTopPosition());
    }

    @Test
    public void aPlayingCardShowsPauseAndATapPausesIt() throws Exception {
        Voice.VoiceCardInfo ann = card(2001, "Ann");
        // Registers a 5000 ms clip with no preparation delay for Ann's URL, so the shadow player
        // knows the clip's length and can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ann.getVoiceAudioUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        server.voices().putCard(ann);
        MatchCardFragment cards = openCards();
        CardStackView stack = cards.requireView().findViewById(R.id.card_stack_view);
        CardStackLayoutManager manager = (CardStackLayoutManager) stack.getLayoutManager();
        CardStackAdapter adapter = (CardStackAdapter) stack.getAdapter();
        await(() -> manager.findViewByPosition(0) != null);
        ImageView play = manager.findViewByPosition(0).findViewById(R.id.iv_play_btn);

        // The top card's clip plays: the button shows pause.
        await(() -> adapter.mPlayStatus == CardStackAdapter.Companion.getAUDIO_STATUS_PLAYING());
        assertEquals(CardStackAdapter.Companion.getAUDIO_STATUS_PLAYING(), adapter.mPlayStatus);
        // The resource id the drawable was created from shows which image the button uses.
        assertEquals(R.drawable.selector_match_pause_btn, shadowOf(play.getDrawable()).getCreatedFromResId());

        // A tap pauses it, and it stays paused.
        play.performClick();
        // Advancing a full second lets any delayed change run, so the pause status checked next
        // must have survived it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CardStackAdapter.Companion.getAUDIO_STATUS_PAUSE(), adapter.mPlayStatus);
        assertEquals(R.drawable.selector_match_play_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
