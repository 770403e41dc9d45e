/*
 * Robolectric tests that run PersonalChatActivity and the screens around it against the test
 * Server and WebServer, checking both the chat's adapter data and the server's recorded state.
 * setUp empties the database, resets both servers, registers the two users and signs ME in,
 * waiting until the profile has loaded. Each test then opens the chat through openChat, acts on
 * its views, and polls with await until background work has reached the adapter or the server.
 * Helpers read the adapter's data, except where a row's view must be clicked after scrolling it
 * into place.
 */
package com.valletro.aphrodite.account.personal.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Order;
import com.aphrodite.model.pb.PushMsg;
import com.aphrodite.model.pb.Skill;
import com.aphrodite.model.pb.User;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.MessageState;
import com.valletro.aphrodite.common.data.model.message.MessageType;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.im.MessageCentral;
import com.valletro.aphrodite.order.ui.CreateOrderActivity;
import com.valletro.aphrodite.ui.message.MessageListFragment;
import com.xiaomi.gamecenter.sdk.agi;
import com.xiaomi.gamecenter.sdk.OrderRequestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Server;
import server.WebServer;

// Set up as MessageListFragmentTest does: MessageCentral keeps its database, emptied between tests.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class PersonalChatActivityTest {
    /**
     * ME is the signed-in user; PEER is the other side of every chat, with a nickname and an
     * avatar on the server.
     */
    private static final long ME = 1001L;
    private static final long PEER = 201L;

    private Server server;
    /**
     * Set by open to the most recently opened chat, so a test can end that chat's lifecycle.
     */
    private org.robolectric.android.controller.ActivityController<PersonalChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        DatabaseManager manager = DatabaseManager.getInstance();
        // The database is opened once and reused across tests; it is opened again only when
        // missing or closed.
        if (manager.getAppDatabase() == null || !manager.getAppDatabase().isOpen()) {
            manager.init(RuntimeEnvironment.getApplication());
        }
        // Emptied so that sessions, messages and drafts from an earlier test never show up.
        manager.getAppDatabase().clearAllTables();
        server = Server.reset();
        WebServer.start().reset();
        MiLinkClient.init(null);
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Me").build());
        server.users().put(User.UserInfo.newBuilder().setUid(PEER).setNickname("Peer").setAvatar("http://avatar.stand-in/201").build());
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        // Only the id is set here; the nickname arrives from the server after login, and the await
        // below waits for exactly that.
        UserManager.getInstance().setCurrentUser(me);
        MessageCentral.getInstance();
        // The app's session login: the session, then the IM channel and the user's own profile.
        agi.a().a(RuntimeEnvironment.getApplication(), String.valueOf(ME), null, server.accounts().signIn(ME), null);
        await(() -> "Me".equals(UserManager.getInstance().getCurrentUser().getNickname()));
        com.valletro.aphrodite.common.router.Router.initialize(RuntimeEnvironment.getApplication(), true);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                com.valletro.upgrade.aphrodite.util.AppActivityManager.getInstance());
    }

    @After
    public void tearDown() {
        // Closes the IM client and the web server so the next setUp starts both afresh.
        MiLinkClient.close();
        WebServer.stop();
    }

    @Test
    public void aMessageListRowOpensTheChatWithItsHistory() throws Exception {
        // The pushed message creates the session the list shows, so the test waits for it in the
        // database before building the list.
        server.messages().sendText(PEER, ME, "hi there");
        await(() -> DatabaseManager.getInstance().getAppDatabase().sessionDao().getSessionByTargetUId(PEER) != null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageListFragment list = MessageListFragment.newInstance();
        // commitNow creates the fragment's view at once, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rows = list.requireView().findViewById(R.id.message_rv);
        // row gives null until PEER's row is bound, so the click waits for it.
        await(() -> row(rows) != null);
        row(rows).performClick();

        // The click starts the chat from the host activity; open checks that it really is
        // PersonalChatActivity.
        PersonalChatActivity chat = open(shadowOf(host).getNextStartedActivity());
        await(() -> texts(chat).contains("hi there"));
        // Exactly one text is expected, so the history must not be shown twice.
        assertEquals(List.of("hi there"), texts(chat));
    }

    @Test
    public void aTextReachesThePeerAndShowsAsSent() throws Exception {
        PersonalChatActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.etText)).setText("hello peer");
        chat.findViewById(R.id.btnSend).performClick();

        // Both sides are awaited: the server has stored the message and the row's state has turned
        // to SEND.
        await(() -> !server.messages().conversation(ME, PEER).isEmpty() && sent(chat, "hello peer"));
        assertEquals("hello peer", server.messages().conversation(ME, PEER).get(0).getBody().getText());
        assertTrue(sent(chat, "hello peer"));
    }

    @Test
    public void aPictureIsRefusedBeforeMutualFollowAndShownAfter() throws Exception {
        PersonalChatActivity chat = openChat();
        // The bytes are arbitrary; the chat only needs a file at this path.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> paths = new ArrayList<>(List.of(picture.getPath()));
        chat.findViewById(R.id.tvAlbum).performClick();
        // Plays back the picker returning the path list under "picker_result", as if the album
        // page had finished.
        shadowOf(chat).receiveResult(new Intent(chat, com.valletro.aphrodite.common.widget.photopicker.PhotoPickerActivity.class),
                android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
        await(() -> "互相关注后才能发送图片".equals(toast()));
        assertEquals("互相关注后才能发送图片", toast());
        // The refusal comes before anything is sent.
        assertTrue(server.messages().conversation(ME, PEER).isEmpty());

        // Following in both directions makes the relation mutual; the same file is then picked
        // again.
        server.relations().follow(ME, PEER);
        server.relations().follow(PEER, ME);
        chat.findViewById(R.id.tvAlbum).performClick();
        shadowOf(chat).receiveResult(new Intent(chat, com.valletro.aphrodite.common.widget.photopicker.PhotoPickerActivity.class),
                android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
        // One message on the server and one IMAGE row in SEND.
        await(() -> server.messages().conversation(ME, PEER).size() == 1 && count(chat, MessageType.IMAGE, MessageState.SEND) == 1);
        assertEquals(1, count(chat, MessageType.IMAGE, MessageState.SEND));
    }

    @Test
    public void aBlockedPeersMessageShowsTheBlockNotice() throws Exception {
        // The block is set before the chat opens.
        server.messages().block(ME, PEER);
        PersonalChatActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.etText)).setText("are you there");
        chat.findViewById(R.id.btnSend).performClick();

        // The notice is a NOTIFICATION row, which texts collects alongside TEXT rows.
        await(() -> texts(chat).contains("你已将对方拉黑，消息发送失败"));
        assertTrue(texts(chat).contains("你已将对方拉黑，消息发送失败"));
        assertTrue(server.messages().conversation(ME, PEER).isEmpty());
    }

    @Test
    public void anOrderGoesFromPlacingToPaymentWithAStateCardAtEachStep() throws Exception {
        // Skill 7 costs 1000 and ME holds 5000, so 4000 should remain after payment.
        server.skills().addSkill(PEER, Skill.UserSkill.newBuilder().setId(7).setPrice(1000).setUserSkillData(
                Skill.UserSkillData.newBuilder().setProjectTitle("Singing").setMode(Constant.UserSkillMode.USM_HOUR)).build());
        server.wallet().setBalance(ME, 5000, 0);
        PersonalChatActivity chat = openChat();
        // Opened the way the chat opens it, with the chat's class as the page to return to.
        CreateOrderActivity.start(chat, PEER, PersonalChatActivity.class.getName());
        CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        await(() -> ((android.widget.RadioGroup) create.findViewById(R.id.rgSkills)).getChildCount() == 1);
        create.findViewById(R.id.btnConfirm).performClick();
        // The first card is the new order; its id drives every later step.
        await(() -> cards(chat).size() == 1);
        long id = cards(chat).get(0).getOrder().getId();

        // Each step adds one card: PEER accepts (2), PEER applies to start (3), ME agrees (4),
        // PEER finishes (5).
        server.orders().act(PEER, id, Order.ServeOrderAction.SOA_ACCEPT, null);
        await(() -> cards(chat).size() == 2);
        server.orders().act(PEER, id, Order.ServeOrderAction.SOA_APPLYSTART, null);
        await(() -> cards(chat).size() == 3);
        chat.orderViewModel.acceptOrder(ME, id);
        await(() -> cards(chat).size() == 4);
        server.orders().act(PEER, id, Order.ServeOrderAction.SOA_FINISH, null);
        await(() -> cards(chat).size() == 5);
        OrderRequestHelper.confirmOrderPayment(id, 7, PEER, null);
        await(() -> server.orders().isPaid(id));

        List<Order.ServeOrderAction> actions = new ArrayList<>();
        for (PushMsg.OrderPushMessage card : cards(chat)) {
            // The new-order card has no action, so it is listed as null.
            actions.add(card.hasAction() ? card.getAction() : null);
        }
        assertEquals(PushMsg.OrderPushType.OPT_NEW, cards(chat).get(0).getType());
        assertEquals(java.util.Arrays.asList(null, Order.ServeOrderAction.SOA_ACCEPT, Order.ServeOrderAction.SOA_APPLYSTART,
                Order.ServeOrderAction.SOA_AGREESTART, Order.ServeOrderAction.SOA_FINISH), actions);
        // 5000 minus the 1000 price.
        assertEquals(4000, server.wallet().coins(ME));
        await(() -> "支付成功".equals(toast()));
        assertEquals("支付成功", toast());

        // The finished card's comment button rates the order.
        int finished = chat.adapter.getData().indexOf(chat.adapter.getData().stream().filter(message -> message.getExtra()
                instanceof PushMsg.OrderPushMessage && ((PushMsg.OrderPushMessage) message.getExtra()).getAction()
                == Order.ServeOrderAction.SOA_FINISH).findFirst().get());
        // A row's holder exists only once it has been scrolled on screen and the looper has idled.
        chat.messageList.scrollToPosition(finished);
        shadowOf(Looper.getMainLooper()).idle();
        chat.messageList.findViewHolderForAdapterPosition(finished).itemView.findViewById(R.id.tvCheck2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The comment dialog is the most recently added fragment.
        android.view.View comment = ((androidx.fragment.app.DialogFragment) chat.getSupportFragmentManager().getFragments()
                .get(chat.getSupportFragmentManager().getFragments().size() - 1)).requireView();
        ((android.widget.RatingBar) comment.findViewById(R.id.rbScore)).setRating(5);
        ((EditText) comment.findViewById(R.id.etComment)).setText("great");
        comment.findViewById(R.id.btnSubmit).performClick();
        await(() -> server.orders().comment(id) != null);
        // The server records the score and the text joined by a colon.
        assertEquals("5:great", server.orders().comment(id));
    }

    @Test
    public void theOrderEntryPlacesAnOrderAndPaysIt() throws Exception {
        server.skills().addSkill(PEER, Skill.UserSkill.newBuilder().setId(7).setPrice(1000).setUserSkillData(
                Skill.UserSkillData.newBuilder().setProjectTitle("Singing").setMode(Constant.UserSkillMode.USM_HOUR)).build());
        server.wallet().setBalance(ME, 5000, 0);
        PersonalChatActivity chat = openChat();
        // Goes through the order entry inside the chat itself, unlike the previous test.
        CreateOrderActivity create = placeOrder(chat);
        // The pay dialog's positive button pays straight away.
        payDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> "支付成功".equals(toast()) && cards(chat).size() == 1);
        long id = cards(chat).get(0).getOrder().getId();
        assertTrue(server.orders().isPaid(id));
        assertEquals(4000, server.wallet().coins(ME));
        assertEquals("支付成功", toast());
        // The order page closes once payment succeeds.
        assertTrue(create.isFinishing());
        // The new card is the last row; its title is checked on the bound view.
        int card = chat.adapter.getItemCount() - 1;
        chat.messageList.scrollToPosition(card);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("等待接单", ((android.widget.TextView) chat.messageList.findViewHolderForAdapterPosition(card).itemView
                .findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void tooFewCoinsShowTheRefusalInTheChat() throws Exception {
        server.skills().addSkill(PEER, Skill.UserSkill.newBuilder().setId(7).setPrice(1000).setUserSkillData(
                Skill.UserSkillData.newBuilder().setProjectTitle("Singing")).build());
        // 500 is below the 1000 price, so payment is refused and the balance stays unchanged.
        server.wallet().setBalance(ME, 500, 0);
        PersonalChatActivity chat = openChat();
        CreateOrderActivity create = placeOrder(chat);
        payDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> "余额不足".equals(toast()));
        assertEquals("余额不足", toast());
        assertEquals(500, server.wallet().coins(ME));
    }

    @Test
    public void typingAKeywordShowsItsGifs() throws Exception {
        server.emoticons().addGif("hello", "http://gif.stand-in/hello.gif");
        PersonalChatActivity chat = openChat();
        // The search skips the first debounced text, the empty one the chat opens with; the user
        // types after that 200 ms.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) chat.findViewById(R.id.etText)).setText("hello");

        // The keyword's one GIF fills the adapter and makes its list visible.
        await(() -> chat.helloBqbAdapter.getData().size() == 1);
        assertEquals("http://gif.stand-in/hello.gif", chat.helloBqbAdapter.getData().get(0).getGifUrl());
        assertEquals(android.view.View.VISIBLE, chat.findViewById(R.id.rvHelloBqb).getVisibility());
    }

    @Test
    public void aDraftIsKeptOnLeavingAndBackOnReturn() throws Exception {
        server.messages().sendText(PEER, ME, "hi");
        await(() -> DatabaseManager.getInstance().getAppDatabase().sessionDao().getSessionByTargetUId(PEER) != null);
        PersonalChatActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.etText)).setText("see you later");
        // Read before the chat is destroyed.
        long sessionId = chat.session.getSessionId();
        // Ending the lifecycle saves the draft; the await checks the database, not the view.
        controller.pause().stop().destroy();
        await(() -> DatabaseManager.getInstance().getAppDatabase().draftDao().getDraftSync(sessionId) != null);

        // A new chat for the same peer replaces controller and should restore the text.
        PersonalChatActivity again = openChat();
        EditText input = again.findViewById(R.id.etText);
        await(() -> "see you later".equals(input.getText().toString()));
        assertEquals("see you later", input.getText().toString());
    }

    @Test
    public void cancellingAnOrderWithAReasonReachesTheServer() throws Exception {
        com.valletro.aphrodite.order.OrderManager.getInstance().init();
        server.skills().addSkill(PEER, Skill.UserSkill.newBuilder().setId(7).setPrice(1000).setUserSkillData(
                Skill.UserSkillData.newBuilder().setProjectTitle("Singing")).build());
        PersonalChatActivity chat = openChat();
        // The order is made on the server rather than through the chat; the chat's orderStatus
        // becoming 1 shows it has picked the order up.
        long id = server.orders().create(ME, PEER, 7, 1).getOrder().getId();
        await(() -> chat.orderStatus == 1);
        chat.findViewById(R.id.ivReport).performClick();
        // The first item of the report menu opens the list of cancel reasons.
        org.robolectric.shadows.ShadowPopupMenu menu = shadowOf(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu());
        menu.getOnMenuItemClickListener().onMenuItemClick(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The reasons dialog is the latest fragment, and the first child of its root view is the
        // first reason.
        android.view.ViewGroup reasons = (android.view.ViewGroup) ((androidx.fragment.app.DialogFragment) chat.getSupportFragmentManager()
                .getFragments().get(chat.getSupportFragmentManager().getFragments().size() - 1)).requireView();
        reasons.getChildAt(0).performClick();

        await(() -> server.orders().refundReason(id) != null);
        assertEquals("不想要了", server.orders().refundReason(id));
        // Cancelling with a reason leaves the order SOS_REFUSED on the server.
        assertEquals(Order.ServeOrderState.SOS_REFUSED, server.orders().get(id).getState());
    }

    @Test
    public void aProvidersDispatchOrderAppearsInTheOrderCentre() throws Exception {
        // Here ME provides skill 8 and PEER orders it.
        server.skills().addSkill(ME, Skill.UserSkill.newBuilder().setId(8).setPrice(1000).setUserSkillData(
                Skill.UserSkillData.newBuilder().setProjectTitle("Dancing")).build());
        server.orders().create(PEER, ME, 8, 1);
        com.valletro.aphrodite.order.ui.OrderCenterActivity centre =
                Robolectric.buildActivity(com.valletro.aphrodite.order.ui.OrderCenterActivity.class).setup().get();
        ((android.widget.CompoundButton) centre.findViewById(R.id.sc_toggle)).setChecked(true);

        // Once the toggle is checked, the list is expected to show exactly the order PEER placed.
        RecyclerView rows = centre.findViewById(R.id.rv_order_center);
        await(() -> rows.getChildCount() == 1);
        assertEquals(1, rows.getChildCount());
        assertEquals("Dancing", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void olderMessagesLoadAboveWhenScrolledToTheTop() throws Exception {
        // 10 "old" messages then 101 "new" ones, 111 in all.
        for (int i = 0; i < 111; i++) {
            server.messages().sendText(PEER, ME, i < 10 ? "old" : "new");
            Thread.sleep(i == 9 ? 1100 : 0); // message times are kept in whole seconds
        }
        // Waits until all 111 are stored before the chat opens.
        await(() -> DatabaseManager.getInstance().getAppDatabase().messageDao().getMessagesPaged(PEER, 200, 0).size() == 111);
        PersonalChatActivity chat = openChat();
        // The first page holds the latest 101, so no "old" text is in it.
        assertEquals(java.util.Collections.nCopies(101, "new"), texts(chat));

        // Scrolling to the top loads the remaining 10, placed above the first page.
        chat.messageList.scrollToPosition(0);
        await(() -> texts(chat).size() == 111);
        assertEquals(java.util.Collections.nCopies(10, "old"), texts(chat).subList(0, 10));
        assertEquals(java.util.Collections.nCopies(101, "new"), texts(chat).subList(10, 111));
    }

    @Test
    public void aVoiceMessageIsRecordedAndSent() throws Exception {
        // Granted before the chat opens, so the talk button can record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
        PersonalChatActivity chat = openChat();
        android.view.View talk = chat.findViewById(R.id.audio_btn);
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The press is timed on both clocks the screen reads: the wall clock and the uptime clock.
        Thread.sleep(100);
        // Advances the looper by 1.5 s, so the press lasts that long on the uptime clock too.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));

        // One message on the server and one AUDIO row in SEND.
        await(() -> server.messages().conversation(ME, PEER).size() == 1 && count(chat, MessageType.AUDIO, MessageState.SEND) == 1);
        assertEquals(1, server.messages().conversation(ME, PEER).size());
        assertEquals(1, count(chat, MessageType.AUDIO, MessageState.SEND));
    }

    @Test
    public void aReceivedVoiceMessagePlays() throws Exception {
        // Puts the bytes on the web server and returns their URL.
        String url = WebServer.start().put("voice.aac", new byte[]{7, 7, 7});
        // Registers a 2000 ms clip for the path the download lands at, so the shadow player can
        // prepare it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                com.valletro.aphrodite.common.utils.DownloadManager.getDownloadedPath(url)),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        server.messages().sendAudio(PEER, ME, url, 2000);
        PersonalChatActivity chat = openChat();
        await(() -> count(chat, MessageType.AUDIO, MessageState.SEND) == 1);
        // Scrolls so the last row's holder is bound before it is clicked.
        chat.messageList.scrollToPosition(chat.adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        chat.messageList.findViewHolderForAdapterPosition(chat.adapter.getItemCount() - 1).itemView
                .findViewById(R.id.layoutAudio).performClick();

        await(() -> chat.adapter.currentAudioState == 1);
        assertEquals(1, chat.adapter.currentAudioState);
        // The file at the download path must hold exactly the served bytes.
        assertTrue(java.util.Arrays.equals(new byte[]{7, 7, 7}, java.nio.file.Files.readAllBytes(
                new File(com.valletro.aphrodite.common.utils.DownloadManager.getDownloadedPath(url)).toPath())));
    }

    /** Places an order through the chat's order entry; the order page then offers its payment. */
    private static CreateOrderActivity placeOrder(PersonalChatActivity chat) throws Exception {
        android.view.View entry = chat.findViewById(R.id.tvOrder);
        // Waits for the order entry to become visible before clicking it.
        await(() -> entry.getVisibility() == android.view.View.VISIBLE);
        entry.performClick();
        CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        await(() -> ((android.widget.RadioGroup) create.findViewById(R.id.rgSkills)).getChildCount() == 1);
        create.findViewById(R.id.btnConfirm).performClick();
        // payDialog can return null until the dialog has been shown.
        await(() -> payDialog() != null && payDialog().isShowing());
        assertTrue(payDialog().isShowing());
        return create;
    }

    private static androidx.appcompat.app.AlertDialog payDialog() {
        // Returns the first AlertDialog among those shown so far, or null when there is none.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                return (androidx.appcompat.app.AlertDialog) dialog;
            }
        }
        return null;
    }

    private static android.view.View row(RecyclerView rows) {
        List<com.valletro.aphrodite.common.data.model.message.Session> data =
                ((com.valletro.aphrodite.ui.message.MessageListAdapter) rows.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            // Only a bound row has a holder; off-screen rows give null.
            if (data.get(i).getTargetUId() == PEER && rows.findViewHolderForAdapterPosition(i) != null) {
                return rows.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    private static String toast() {
        // Reads the message view inside the latest toast; null when no toast has been shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** The chat as Router.openImChat opens it for a user. */
    private PersonalChatActivity openChat() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Router may start the chat from the application context, so the host activity is checked
        // only as the fallback source.
        com.valletro.aphrodite.common.router.Router.openImChat(PEER);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(host).getNextStartedActivity();
        }
        return open(intent);
    }

    private PersonalChatActivity open(Intent intent) throws Exception {
        assertEquals(PersonalChatActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the new chat through create, start and resume.
        controller = Robolectric.buildActivity(PersonalChatActivity.class, intent).setup();
        PersonalChatActivity chat = controller.get();
        // The chat loads its first page twice: from what is stored, then once the unread messages are in.
        await(() -> chat.adapter != null && pagesLoaded(chat) >= 2);
        assertTrue(!chat.isFinishing());
        return chat;
    }

    /** How many times the chat's first page has been set (LiveData counts its values from -1). */
    private static int pagesLoaded(PersonalChatActivity chat) {
        try {
            java.lang.reflect.Field version = androidx.lifecycle.LiveData.class.getDeclaredField("mVersion");
            version.setAccessible(true);
            // mVersion starts at -1 and rises by one per value set, so two values give version 1
            // and a count of 2.
            return version.getInt(chat.chatManager.getMessageListData()) + 1;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> texts(PersonalChatActivity chat) {
        List<String> texts = new ArrayList<>();
        for (Message message : chat.adapter.getData()) {
            if (message.getType() == MessageType.TEXT || message.getType() == MessageType.NOTIFICATION) {
                texts.add(message.getText());
            }
        }
        return texts;
    }

    private static boolean sent(PersonalChatActivity chat, String text) {
        for (Message message : chat.adapter.getData()) {
            // Only ME's own rows in SEND count.
            if (text.equals(message.getText()) && message.getState() == MessageState.SEND && message.getFrom() == ME) {
                return true;
            }
        }
        return false;
    }

    private static int count(PersonalChatActivity chat, MessageType type, MessageState state) {
        int count = 0;
        for (Message message : chat.adapter.getData()) {
            count += message.getType() == type && message.getState() == state ? 1 : 0;
        }
        return count;
    }

    private static List<PushMsg.OrderPushMessage> cards(PersonalChatActivity chat) {
        List<PushMsg.OrderPushMessage> cards = new ArrayList<>();
        for (Message message : chat.adapter.getData()) {
            if (message.getType() == MessageType.ORDER && message.getExtra() instanceof PushMsg.OrderPushMessage) {
                cards.add((PushMsg.OrderPushMessage) message.getExtra());
            }
        }
        return cards;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 s in all; a timeout does not
        // fail here, the assertions after the call do.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle, so the work posted just before the condition turned true also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
