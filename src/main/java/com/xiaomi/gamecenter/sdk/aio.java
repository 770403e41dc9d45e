package com.xiaomi.gamecenter.sdk;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.valletro.aphrodite.common.data.model.message.Message;

import java.util.List;

/**
 * Controller of a read-only session screen over the session's MessageListPresenter: it loads the
 * session's messages a page at a time (the first page, then older ones), and hands on new messages
 * while attached.
 */
public final class aio {
    private final MessageListPresenter presenter;
    private final MediatorLiveData<List<Message>> firstPage = new MediatorLiveData<>();
    private final MediatorLiveData<List<Message>> olderPage = new MediatorLiveData<>();
    /**
     * It starts false, so pages come oldest first unless b(true) is called before f().
     */
    private boolean sortDesc;
    private boolean firstPageAsked;
    /**
     * Cleared only when a page arrives. Until then f() does nothing.
     */
    private boolean loading;

    aio(MessageListPresenter presenter) {
        this.presenter = presenter;
        // MediatorLiveData follows its sources only while it has an active observer. If nothing
        // observes g() or h(), the page is not handed on and loading stays true.
        firstPage.addSource(presenter.getLoadFirstMessagesLiveData(), messages -> {
            loading = false;
            firstPage.setValue(messages);
        });
        olderPage.addSource(presenter.getLoadMoreMessagesLiveData(), messages -> {
            loading = false;
            olderPage.setValue(messages);
        });
    }

    /** Pages come newest first when sortDesc is true, else oldest first. */
    public void b(boolean sortDesc) {
        // This applies from the next f(); a request already sent keeps the order it had.
        this.sortDesc = sortDesc;
    }

    /** The observer of the session's new messages while attached. */
    public void a(NewMessageObserver observer) {
        presenter.setMessageObserver(observer);
    }

    /** Loads the next page: the first one, then each time an older one; one page at a time. */
    public void f() {
        // A call while a page is pending is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        // The first accepted call always asks for the first page; every later call asks for an
        // older one.
        if (!firstPageAsked) {
            firstPageAsked = true;
            presenter.loadFirstMessageList(sortDesc);
        } else {
            presenter.loadMoreMessageList(sortDesc);
        }
    }

    /** The first page. */
    public LiveData<List<Message>> g() {
        return firstPage;
    }

    /** Each older page; an empty one when there is no more. */
    public LiveData<List<Message>> h() {
        return olderPage;
    }

    /** Fetches the session's messages the server holds beyond the stored ones; true when done. */
    public LiveData<Boolean> i() {
        return presenter.fetchSessionUnreadMessages();
    }

    /** Starts taking the session's new messages; the session becomes the current one. */
    public void l() {
        presenter.attach();
    }

    /** Stops taking new messages. */
    public void m() {
        presenter.detach();
    }
}
