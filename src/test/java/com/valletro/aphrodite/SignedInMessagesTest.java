/*
 * Drives one signed-in session through the message list and a chat against the in-process server.
 * It checks that messages waiting at sign-in show with unread counts, that a live message updates
 * both the row and the open chat, and that leaving the chat clears the badge. Sleeps of 1100 ms
 * put messages in different whole seconds, so each conversation has one clear latest message. The
 * private helpers find a row by name, read a TextView's text, and collect the chat adapter's
 * texts.
 */
package com.valletro.aphrodite;

import static com.valletro.aphrodite.LauncherSignIn.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.Server;

/** After the sign-in from the launcher, the IM channel is open and the message list is synced. */
@RunWith(RobolectricTestRunner.class)
public class SignedInMessagesTest {
    private static final long ME = 1001L;
    private static final long ANN = 201L;
    private static final long BOB = 202L;

    @Test
    public void messagesWaitingAtSignInShowAndALiveMessageReachesTheListAndTheChat() throws Exception {
        Server server = Server.reset();
        server.users().put(User.UserInfo.newBuilder().setUid(ME).setNickname("Luna").build());
        server.users().put(User.UserInfo.newBuilder().setUid(ANN).setNickname("Ann").build());
        server.users().put(User.UserInfo.newBuilder().setUid(BOB).setNickname("Bob").build());
        // Message times are whole seconds: the latest of a conversation is sent a second later.
        server.messages().sendText(ANN, ME, "hello from Ann");
        server.messages().sendText(BOB, ME, "hi");
        // Bob's "hi" and "hi from Bob" fall in different seconds, so "hi from Bob" is his
        // conversation's latest message.
        Thread.sleep(1100);
        server.messages().sendText(BOB, ME, "hi from Bob");

        MainActivity main = LauncherSignIn.signIn(ME);
        LauncherSignIn.tap(main, "message");
        RecyclerView list = main.findViewById(R.id.message_rv);
        await(() -> row(list, "Ann") != null && row(list, "Bob") != null);
        assertEquals("hello from Ann", text(row(list, "Ann"), R.id.contentTv));
        // Ann has one waiting message and Bob two, so the badges read "1" and "2".
        assertEquals("1", text(row(list, "Ann"), R.id.unreadTv));
        assertEquals("hi from Bob", text(row(list, "Bob"), R.id.contentTv));
        assertEquals("2", text(row(list, "Bob"), R.id.unreadTv));

        Thread.sleep(1100);
        server.messages().sendText(ANN, ME, "are you there?");
        // Both parts are awaited because the row can be missing while the list rebinds after the
        // live message.
        await(() -> row(list, "Ann") != null && "are you there?".equals(text(row(list, "Ann"), R.id.contentTv)));
        assertEquals("are you there?", text(row(list, "Ann"), R.id.contentTv));
        // The live message raises Ann's unread count from 1 to 2.
        assertEquals("2", text(row(list, "Ann"), R.id.unreadTv));

        row(list, "Ann").performClick();
        // The controller is kept, not just the activity, so the chat can be driven to destroy
        // later on.
        ActivityController<PersonalChatActivity> chat = Robolectric.buildActivity(PersonalChatActivity.class,
                LauncherSignIn.nextStarted(PersonalChatActivity.class)).setup();
        await(() -> texts(chat.get()).contains("are you there?"));
        // The chat holds only Ann's conversation, oldest first; Bob's messages are not in it.
        assertEquals(List.of("hello from Ann", "are you there?"), texts(chat.get()));
        Thread.sleep(1100);
        server.messages().sendText(ANN, ME, "still up?");
        await(() -> texts(chat.get()).contains("still up?"));
        assertEquals(List.of("hello from Ann", "are you there?", "still up?"), texts(chat.get()));

        // Back from the chat, its messages are read.
        chat.pause().stop().destroy();
        // Waits for the badge to turn GONE after the chat is destroyed, since the list refreshes
        // asynchronously.
        await(() -> row(list, "Ann") != null && row(list, "Ann").findViewById(R.id.unreadTv).getVisibility() == View.GONE);
        assertEquals("still up?", text(row(list, "Ann"), R.id.contentTv));
        assertEquals(View.GONE, row(list, "Ann").findViewById(R.id.unreadTv).getVisibility());
        // Bob's conversation was never opened, so it keeps its count of 2.
        assertEquals("2", text(row(list, "Bob"), R.id.unreadTv));
    }

    /**
     * Returns null until a row with that name is bound, which is why every caller awaits a
     * non-null row first.
     */
    private static View row(RecyclerView list, String name) {
        return LauncherSignIn.row(list, name);
    }

    /**
     * Assumes the id names a TextView inside the row; any other view fails the cast.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> texts(PersonalChatActivity chat) {
        List<String> texts = new ArrayList<>();
        RecyclerView messages = chat.findViewById(R.id.rvMessages);
        for (Message message : ((ChatAdapter) messages.getAdapter()).getData()) {
            // Entries without text are skipped, so the comparisons hold only text messages.
            if (message.getText() != null) {
                texts.add(message.getText());
            }
        }
        return texts;
    }
}
