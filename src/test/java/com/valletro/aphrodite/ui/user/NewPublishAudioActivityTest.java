/*
 * Drives the audio-post editor end to end with Robolectric against a local Server and WebServer.
 * Each test resets the Server, starts the WebServer, signs in user ME and sets the current user,
 * so the editor's requests meet fresh state. Tests reach the editor the way the app does: they
 * click the feed's publish entry and build the activity from the recorded intent. They then fill
 * fields, press send, and check both the screens that reload and the request the Server kept.
 * Nearly every check after a click first goes through await, which advances the main looper in
 * steps while background work finishes.
 */
package com.valletro.aphrodite.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;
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
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.ui.audiotrackcenter.AudioTrackCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.Server;
import server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class NewPublishAudioActivityTest {
    /**
     * One uid shared by sign-in, UserManager and the Server's seeded records, so what the app does
     * as the current user lines up with the data the tests seed and read back.
     */
    private static final long ME = 1001L;

    private Server server;
    private WebServer web;

    @Before
    public void setUp() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // Reset before anything signs in, so the sign-in below and every seeded record go to the
        // Server instance this test holds.
        server = Server.reset();
        web = WebServer.start();
        // Reset after start so the upload counts asserted through fileNames() begin from this
        // test's set-up.
        web.reset();
        MiLinkClient.init(null);
        // Asserted so that a refused sign-in fails here, rather than later as an empty feed or an
        // editor that never finishes.
        assertTrue(MiLinkClient.login(ME, server.accounts().signIn(ME)));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        // Only the id is set on the local user model; the nickname is put in the Server's user
        // record on the next line.
        UserManager.getInstance().setCurrentUser(me);
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build());
    }

    @After
    public void tearDown() {
        // Both are shut here so the next test's setUp can start the WebServer and sign in again.
        WebServer.stop();
        MiLinkClient.close();
    }

    /**
     * Polls done up to 100 times; each round moves the main looper's clock on by 50 ms and sleeps
     * 10 ms of real time, so work on other threads can post back. On timeout it returns without
     * failing, so a caller that needs the condition asserts it again. The last idle runs whatever
     * the final round posted.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a blank RGB PNG of the given size into the app's files dir and returns a file Uri.
     * The editor therefore reads real dimensions: the first test later expects 40 wide for a.png
     * and 50 high for b.png.
     */
    private static Uri picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** The editor as the feed's publish entry opens it. */
    private NewPublishAudioActivity openFromFeed() {
        // A bare FragmentActivity hosts the feed; commitNow attaches the fragment synchronously so
        // requireView works straight after.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AudioTrackCenterFragment feed = AudioTrackCenterFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // The click does not launch anything under Robolectric; the host's shadow records the
        // intent, and the next lines replay it into a built editor.
        feed.requireView().findViewById(R.id.publishTv).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(NewPublishAudioActivity.class, intent).setup().get();
    }

    @Test
    public void aPostWithTwoPicturesATopicAndAVisibilityIsPublishedAndShowsInTheSquare() throws Exception {
        NewPublishAudioActivity editor = openFromFeed();
        // The grid's add cell opens the picker; two pictures come back.
        RecyclerView grid = editor.findViewById(R.id.rcv_picture);
        // Position 0 is the add cell, which is the only item before any picture is picked.
        await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picker intent comes from the shadow's queue of result starts and is used below as
        // the request that the picked pictures answer.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        ClipData clip = ClipData.newRawUri("pictures", picture("a.png", 40, 30));
        clip.addItem(new ClipData.Item(picture("b.png", 20, 50)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers RESULT_OK with a two-item ClipData to the editor, as a picker would for a
        // multi-select.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, picked);
        // Three items means the two pictures plus the add cell.
        await(() -> grid.getAdapter().getItemCount() == 3);

        ((EditText) editor.findViewById(R.id.publishDescEt)).setText("good night");
        ((EditText) editor.findViewById(R.id.publishTopicEt)).setText("#sleep");
        ((CompoundButton) editor.findViewById(R.id.publishVisibleSw)).setChecked(false);
        editor.findViewById(R.id.publishSendTv).performClick();
        // Finishing is how a successful send shows; the refused-post test below expects the editor
        // to stay open.
        await(editor::isFinishing);
        assertTrue(editor.isFinishing());

        // The square shows the post; the server keeps what the editor sent.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A fresh feed loads the square from the Server, so the post can only show if it was
        // stored.
        AudioTrackCenterFragment feed = AudioTrackCenterFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView square = feed.requireView().findViewById(R.id.squareRv);
        await(() -> square.findViewHolderForAdapterPosition(0) != null);
        assertEquals("good night", ((TextView) square.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.audioTrackDescTv)).getText().toString());
        // The adapter's item carries the track id, which looks up the exact request the Server
        // received for it.
        Voice.VoiceTrackDetail shown = ((BaseAudioTrackV2Adapter) square.getAdapter()).getItem(0);
        Voice.PublishVoiceTrackReqV2 sent = server.voiceTracks().published(shown.getVoiceTrackInfo().getTrackId());
        assertEquals("good night", sent.getTrackDesc());
        // The topic field held "#sleep" and the stored name is "sleep", so the leading '#' is gone
        // by the time the request is sent.
        assertEquals(Collections.singletonList("sleep"), sent.getTopicNameList());
        // Follows from unchecking the visibility switch above.
        assertFalse(sent.getVisible());
        // A post with pictures and no voice is sent as type 3; the voice test below expects 2.
        assertEquals(3, sent.getType());
        assertEquals(2, sent.getPicturesCount());
        // One uploaded file for each picture.
        assertEquals(2, web.fileNames().size());
        // Pictures keep pick order and their real sizes: a.png is 40x30, b.png is 20x50.
        assertEquals(40, sent.getPictures(0).getWidth());
        assertEquals(50, sent.getPictures(1).getHeight());
        // The square shows the same picture list the editor sent, URLs and sizes included.
        assertEquals(sent.getPicturesList(), shown.getVoiceTrackInfo().getPicturesList());
        // The URL points at the local WebServer, so the editor uploaded each picture before
        // publishing.
        assertTrue(sent.getPictures(1).getPictureUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void aRefusedPostShowsTheServersMessageAndKeepsTheDraft() throws Exception {
        // The Server refuses any description that contains this word.
        server.voiceTracks().blockWord("forbidden");
        NewPublishAudioActivity editor = openFromFeed();
        ((EditText) editor.findViewById(R.id.publishDescEt)).setText("a forbidden word");
        editor.findViewById(R.id.publishSendTv).performClick();
        // Waits for the refusal toast; no success path is expected here.
        await(() -> ShadowToast.getLatestToast() != null);
        // ToastUtils reuses one toast (kept across tests) and sets its message view.
        assertEquals("内容包含敏感信息，请修改后再发布", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.message)).getText().toString());
        // A refused post leaves the editor open with its text in place.
        assertFalse(editor.isFinishing());

        // Leaving asks about the draft; kept, it fills the next editor.
        editor.onBackPressed();
        // Back press opens the draft dialog; ShadowDialog returns the latest dialog shown.
        NewPublishDraftDialog dialog = (NewPublishDraftDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Saving the draft both finishes the editor and keeps the text for later.
        dialog.findViewById(com.valletro.heyyhi.R.id.tv_save).performClick();
        assertTrue(editor.isFinishing());
        // Built with no intent, the next editor fills its description from the saved draft.
        NewPublishAudioActivity next = Robolectric.buildActivity(NewPublishAudioActivity.class).setup().get();
        assertEquals("a forbidden word", ((EditText) next.findViewById(R.id.publishDescEt)).getText().toString());
    }

    @Test
    public void aVoiceRecordedFromTheEditorIsPublishedAndTheOwnProfileAndTheSquareShowIt() throws Exception {
        // Granted up front so the recorder can start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // One earlier track by ME makes both lists start at one item, so a count of 2 later shows
        // a reload and not just the initial load.
        server.voiceTracks().add(ME, 4, "earlier", "", null, null);
        // The square and the own profile are open, each showing the earlier track.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AudioTrackCenterFragment feed = AudioTrackCenterFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView square = feed.requireView().findViewById(R.id.squareRv);
        // Opens ME's profile through the router; the profile activity is then built from the
        // intent the host recorded.
        Router.openUserProfileDefault("/account/userProfile", ME, host);
        NewUserProfileActivity profile = Robolectric.buildActivity(NewUserProfileActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Picks the profile's track page from its fragments; if none is found this stays null and
        // the next use fails.
        PersonalAudioTrackFragment page = null;
        for (androidx.fragment.app.Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalAudioTrackFragment) page = (PersonalAudioTrackFragment) f;
        }
        RecyclerView tracks = page.requireView().findViewById(R.id.audioTrackRv);
        // Both lists must have loaded the earlier track before the editor opens, or the later
        // count of 2 proves nothing.
        await(() -> square.getAdapter().getItemCount() == 1 && tracks.findViewHolderForAdapterPosition(0) != null);

        // The editor's add-voice entry opens the recorder; a take of six seconds comes back to it.
        feed.requireView().findViewById(R.id.publishTv).performClick();
        NewPublishAudioActivity editor = Robolectric.buildActivity(NewPublishAudioActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.publishDescEt)).setText("my voice");
        editor.findViewById(R.id.ll_add_voice).performClick();
        ShadowActivity.IntentForResult record = shadowOf(editor).getNextStartedActivityForResult();
        // The add-voice entry must open the record screen for a result, which is checked by class
        // name.
        assertEquals(NewPublishAudioRecordActivity.class.getName(), record.intent.getComponent().getClassName());
        NewPublishAudioRecordActivity recorder = Robolectric.buildActivity(NewPublishAudioRecordActivity.class,
                record.intent).setup().get();
        // The recorder steps through recordState values: the test waits for 2 after the first
        // click and for 3 after the second, and only then presses finish.
        recorder.findViewById(R.id.recordLayout).performClick();
        await(() -> recorder.recordState == 2);
        // Six seconds of looper time pass while recording; the sent duration is later checked
        // against 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        recorder.findViewById(R.id.recordLayout).performClick();
        await(() -> recorder.recordState == 3);
        recorder.findViewById(R.id.finishButton).performClick();
        await(recorder::isFinishing);
        // The recorder finishes with result code 17, and that code and its result intent are
        // handed back to the editor unchanged.
        assertEquals(17, shadowOf(recorder).getResultCode());
        shadowOf(editor).receiveResult(record.intent, 17, shadowOf(recorder).getResultIntent());

        editor.findViewById(R.id.publishSendTv).performClick();
        await(editor::isFinishing);
        assertTrue(editor.isFinishing());

        // The server keeps the track with its uploaded voice; the profile and the square reload it.
        await(() -> square.getAdapter().getItemCount() == 2 && tracks.getAdapter().getItemCount() == 2);
        // Position 0 is the new track, listed ahead of the earlier one.
        Voice.VoiceTrackDetail shown = ((BaseAudioTrackV2Adapter) square.getAdapter()).getItem(0);
        assertEquals("my voice", shown.getVoiceTrackInfo().getTrackDesc());
        Voice.PublishVoiceTrackReqV2 sent = server.voiceTracks().published(shown.getVoiceTrackInfo().getTrackId());
        // A voice post is sent as type 2, unlike the picture post's 3.
        assertEquals(2, sent.getType());
        // Six seconds of looper time passed; the check accepts any length from 5000 ms up.
        assertTrue(sent.getTrackDuration() >= 5000);
        // The voice file was uploaded to the local WebServer before the track was published.
        assertTrue(sent.getTrackAudioUrl().startsWith("http://127.0.0.1:"));
        // Only the voice went up; no picture was picked in this test.
        assertEquals(1, web.fileNames().size());
        // The own profile lists newest first, so the new track comes before the earlier one.
        java.util.List<Voice.VoiceTrackDetail> own = ((BaseAudioTrackV2Adapter) tracks.getAdapter()).getData();
        assertEquals("my voice", own.get(0).getVoiceTrackInfo().getTrackDesc());
        assertEquals("earlier", own.get(1).getVoiceTrackInfo().getTrackDesc());
    }
}
