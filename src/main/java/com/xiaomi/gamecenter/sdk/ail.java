package com.xiaomi.gamecenter.sdk;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.im.MessageCentral;

/**
 * The IM session centre as screens see it: the sessions' total unread count and a session by its
 * peer's uid, over MessageCentral's session repository.
 */
public final class ail {
    /**
     * Built eagerly with the class, so b() always returns this one object.
     */
    private static final ail INSTANCE = new ail();

    private MediatorLiveData<Integer> unreadCount;

    private ail() {
    }

    public static ail b() {
        return INSTANCE;
    }

    /** The unread messages of all sessions together, counted again each time the sessions change. */
    public synchronized LiveData<Integer> c() {
        // Created once and shared; synchronized so that two first callers don't build two
        // mediators.
        if (unreadCount == null) {
            SessionRepository repository = MessageCentral.getInstance().getSessionRepository();
            MediatorLiveData<Integer> count = new MediatorLiveData<>();
            // The total is counted off the main thread. postValue delivers only the latest of
            // several quick posts.
            count.addSource(repository.getSessionsChanged(), changed -> AppExecutors.executeInBackground(() -> {
                int total = 0;
                for (Session session : repository.getSessions()) {
                    // A session with 3 unread and 2 extra adds 5.
                    total += session.getUnreadMessageCount() + session.getExtraUnreadCount();
                }
                // Nothing is set before the first change, so observers see no value until the
                // sessions change.
                count.postValue(total);
            }));
            unreadCount = count;
        }
        return unreadCount;
    }

    /** The stored session with the user targetUid, or null. */
    public Session d(long targetUid) {
        // This reads the repository on each call; nothing is cached here.
        return MessageCentral.getInstance().getSessionRepository().findSessionByUid(targetUid);
    }
}
