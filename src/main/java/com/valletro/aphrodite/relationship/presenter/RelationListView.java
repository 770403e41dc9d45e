package com.valletro.aphrodite.relationship.presenter;

import com.xiaomi.gamecenter.sdk.ake;

/**
 * A paged list of related users (a(list, hasNext) and a(message) as for visitors) that also hears
 * when the user unfollowed someone.
 */
public interface RelationListView extends ake {
    /**
     * Each list decides what an unfollowed row becomes.
     */
    void onUnfollowed(long targetUid);
}
