/*
 * Observer for the activity's full message list: it replaces the adapter's rows with each emitted
 * list and then scrolls to the last row.
 */
package com.valletro.aphrodite.ui.message;

import androidx.lifecycle.Observer;

import java.util.List;

final class OfficialMessageActivity$5 implements Observer {

    private final OfficialMessageActivity activity;

    OfficialMessageActivity$5(OfficialMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        List list = (List) value;
        if (list != null) {
            // A null emission keeps the current rows but still scrolls.
            this.activity.adapter.setList(list);
        }

        this.activity.recyclerView.scrollToPosition(this.activity.adapter.getItemCount() - 1);
    }
}
