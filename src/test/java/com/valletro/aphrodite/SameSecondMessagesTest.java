/*
 * Checks that two texts from one sender, sent within one whole second, keep the server's order in
 * the message list and in the chat. Both users are seeded on the in-process server and the two
 * messages are sent before sign-in. After signing in through the launcher, the test reads the
 * conversation row. It then clicks the row and builds the chat from the intent that click started.
 */
package com.valletro.aphrodite;

import static com.valletro.aphrodite.LauncherSignIn.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.account.personal.chat.PersonalChatActivity;
import com.valletro.aphrodite.account.personal.chat.adapter.ChatAdapter;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.Server;

/** Messages sent in one second (IM times are whole seconds) keep the server's order. */
@RunWith(RobolectricTestRunner.class)
public class SameSecondMessagesTest {
    private static final long ME = 1001L;
    private static final long KAI = 3002L;

    @Test
    public void theConversationsLastMessageAndTheChatKeepTheOrderSent() throws Exception {
        Server server = Server.reset();
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Luna").build());
        server.users().put(User.UserInfo.newBuilder().setUid(KAI).setNickname("Kai").build());
        // Sleeps up to the next whole-second boundary so both sends fall in one second: at 12.300
        // s this sleeps 1000 - 300 = 700 ms, to 13.000 s.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        server.messages().sendText(KAI, ME, "Kai here, free tonight?");
        // The 20 ms gap keeps the sends apart in real time but inside the same second, so only the
        // server's order can rank them.
        Thread.sleep(20);
        server.messages().sendText(KAI, ME, "ping");

        MainActivity main = LauncherSignIn.signIn(ME);
        LauncherSignIn.tap(main, "message");
        RecyclerView list = main.findViewById(R.id.message_rv);
        await(() -> LauncherSignIn.row(list, "Kai") != null);
        // The row's content must be the later text, "ping", even though both messages share a
        // timestamp.
        assertEquals("ping", ((TextView) LauncherSignIn.row(list, "Kai").findViewById(R.id.contentTv)).getText().toString());

        LauncherSignIn.row(list, "Kai").performClick();
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                LauncherSignIn.nextStarted(PersonalChatActivity.class)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rvMessages);
        // The chat loads asynchronously, so this waits until the adapter holds at least the two
        // sent messages before reading them.
        await(() -> ((ChatAdapter) messages.getAdapter()).getData().size() >= 2);
        List<String> texts = new ArrayList<>();
        for (Message message : ((ChatAdapter) messages.getAdapter()).getData()) {
            texts.add(message.getText());
        }
        // Oldest first: the chat must list the two texts in the order they were sent.
        assertEquals(List.of("Kai here, free tonight?", "ping"), texts);
    }
}
