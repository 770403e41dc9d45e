package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.db.dao.DraftDao;
import com.valletro.aphrodite.common.data.db.dao.MessageDao;
import com.valletro.aphrodite.common.data.db.dao.SessionDao;
import com.valletro.aphrodite.im.repository.MessageRepositoryImpl;
import com.valletro.aphrodite.im.repository.SessionRepositoryImpl;

@KotlinMetadata(mv = {1, 1, 16}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0007\u001a\u00020\u0004H\u0007J\b\u0010\b\u001a\u00020\u0006H\u0007R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\t", d2 = {"Lcom/valletro/aphrodite/im/MessageComponentProvider;", "", "()V", "messageRepository", "Lcom/valletro/aphrodite/im/repository/MessageRepository;", "sessionRepository", "Lcom/valletro/aphrodite/im/repository/SessionRepository;", "getMessageRepository", "getSessionManager", "im_release"}) public final class MessageComponentProvider {
    public static final MessageComponentProvider INSTANCE = new MessageComponentProvider();
    private static MessageRepository messageRepository;
    private static SessionRepository sessionRepository;

    private MessageComponentProvider() {}

    public static final MessageRepository getMessageRepository() {
        if (messageRepository == null) {
            MessageDao messageDao = DatabaseManager.getInstance().getAppDatabase().messageDao();
            messageRepository = new MessageRepositoryImpl(messageDao);
        }
        return messageRepository;
    }

    public static final SessionRepository getSessionRepository() {
        if (sessionRepository == null) {
            MessageRepository messageRepository = getMessageRepository();
            SessionDao sessionDao = DatabaseManager.getInstance().getAppDatabase().sessionDao();
            DraftDao draftDao = DatabaseManager.getInstance().getAppDatabase().draftDao();
            sessionRepository = new SessionRepositoryImpl(messageRepository, sessionDao, draftDao);
        }
        return sessionRepository;
    }

    public static MessageComponentProvider getInstance() {
        return INSTANCE;
    }

    /** The unread messages of all sessions together. */
    public androidx.lifecycle.LiveData<Integer> getUnreadCountData() {
        return androidx.lifecycle.Transformations.map(getSessionRepository().getSessionsChanged(), changed -> {
            int count = 0;
            for (com.valletro.aphrodite.common.data.model.message.Session session : getSessionRepository().getSessions()) {
                count += session.getUnreadMessageCount();
            }
            return count;
        });
    }
}
