/*
 * Callbacks for a feed refresh and for received template data.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Feed;

public interface FeedListener {
    void onFeedRefresh();

    void onTemplate(Feed.TemplateData templateData);
}
