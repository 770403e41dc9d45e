/*
 * Observer for pages fetched by pulling past the top of the list: it prepends each page at index
 * 0, so the rows already shown keep their order below it, and turns up-fetch off once a page comes
 * back null or empty.
 */
package com.valletro.aphrodite.ui.message;

import androidx.lifecycle.Observer;

import java.util.List;

final class OfficialMessageActivity$6 implements Observer {

    private final OfficialMessageActivity activity;

    OfficialMessageActivity$6(OfficialMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        List list = (List) value;
        // Cleared first, for every emission including an empty one, so the up-fetch module can
        // start another fetch.
        this.activity.adapter.getUpFetchModule().setUpFetching(false);
        if (list != null) {
            this.activity.adapter.addData(0, list);
        }

        // An empty page means there is no older history left to fetch
        if (list == null || list.isEmpty()) {
            this.activity.adapter.getUpFetchModule().setUpFetchEnable(false);
        }
    }
}
