package com.valletro.aphrodite.ui;

import androidx.lifecycle.MutableLiveData;

import com.aphrodite.model.pb.RelationC2S;
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.relationship.presenter.VisitorListPresenter;
import com.xiaomi.gamecenter.sdk.ake;

import java.util.List;

/**
 * The main screen's counts: unreadCount is what the me tab has not seen yet, the new visitors
 * among the latest ones, as the server last answered.
 */
public class HomeViewModel extends BaseViewModel {
    public final MutableLiveData<Integer> unreadCount = new MutableLiveData<>();
    private final VisitorListPresenter visitorPresenter = new VisitorListPresenter();

    public HomeViewModel() {
        visitorPresenter.view = new ake() {
            @Override
            public void a(List<RelationC2S.RelationUserInfo> visitors, boolean hasNext) {
                // Only visitors flagged as new are counted, and an empty page gives 0. For
                // example, 3 flagged visitors among 15 gives 3.
                int count = 0;
                for (RelationC2S.RelationUserInfo visitor : visitors) {
                    if (visitor.getNewVisitFlag()) {
                        count++;
                    }
                }
                // setValue must run on the main thread, so the presenter's answer has to arrive
                // there.
                unreadCount.setValue(count);
            }

            @Override
            public void a(String message) {
            }
        };
    }

    /** Asks the server again for the me tab's count. */
    public void getMessageProvider() {
        // The count covers this single page, because hasNext is ignored and no further page is
        // asked for.
        visitorPresenter.loadVisitors(UserManager.getInstance().getCurrentUserId(), 0, 15);
    }
}
