package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.im.presenter.MessageListPresenterImpl;
import com.valletro.aphrodite.im.presenter.SessionListPresenterImpl;

@KotlinMetadata(mv = {1, 1, 16}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0007J\b\u0010\u0007\u001a\u00020\bH\u0007\u00a8\u0006\t", d2 = {"Lcom/valletro/aphrodite/im/presenter/MessagePresenterProvider;", "", "()V", "getMessageListPresenter", "Lcom/valletro/aphrodite/im/presenter/MessageListPresenter;", "session", "Lcom/valletro/aphrodite/common/data/model/message/Session;", "getSessionListPresenter", "Lcom/valletro/aphrodite/im/presenter/SessionListPresenter;", "im_release"}) public final class MessagePresenterProvider {
    public static final MessagePresenterProvider INSTANCE = new MessagePresenterProvider();

    private MessagePresenterProvider() {}

    public static final MessageListPresenter getMessageListPresenter(Session session) {
        return new MessageListPresenterImpl(MessageComponentProvider.getMessageRepository(), session);
    }

    public static final SessionListPresenter getSessionListPresenter() {
        return new SessionListPresenterImpl(MessageComponentProvider.getSessionRepository());
    }

    public static final ChatPresenter getChatPresenter(Session session) {
        return new ChatPresenter(getMessageListPresenter(session));
    }
}
