package com.valletro.aphrodite.ui.match;

import android.view.View;

/** The skip button of a voice card: hands the click to the adapter's listener. */
final class NopeBtnClickListener implements View.OnClickListener {
    private final CardStackAdapter adapter;

    NopeBtnClickListener(CardStackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time. With none set, the click is dropped.
        if (adapter.listener != null) {
            adapter.listener.onClickNope();
        }
    }
}
