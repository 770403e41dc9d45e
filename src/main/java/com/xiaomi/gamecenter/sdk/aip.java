package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.data.model.message.Session;

/**
 * Makes the controller of a session's message screen.
 */
public final class aip {
    private aip() {
    }

    /**
     * Each call makes a new controller, so two screens of one session don't share paging state.
     */
    public static aio a(Session session) {
        return new aio(MessagePresenterProvider.getMessageListPresenter(session));
    }
}
