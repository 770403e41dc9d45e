/*
 * Scroll listener that, after each scroll, measures the gap between the bottom of the last
 * attached child in the message list and the list's padded bottom edge, and stores it in
 * activity.unusedInt.
 */
package com.valletro.aphrodite.account.personal.chat;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class PersonalChatActivity$8 extends RecyclerView.OnScrollListener {
    final PersonalChatActivity activity;
    private Rect childBounds = null;

    PersonalChatActivity$8(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);
        // Only linear layout managers are measured; otherwise nothing is stored.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int childCount = recyclerView.getChildCount();
            if (childCount > 0) {
                // childCount - 1 is the last attached child view, which is not always the last
                // adapter item.
                View childAt = recyclerView.getChildAt(childCount - 1);
                // The Rect is created once and reused on later scroll events.
                if (childBounds == null) {
                    childBounds = new Rect();
                }
                // The decorated bounds include item decorations and margins, so the bottom covers
                // the full space the item takes.
                recyclerView.getDecoratedBoundsWithMargins(childAt, childBounds);
                int i3 = childBounds.bottom;
                // The parameter i is reused for the height minus the bottom padding. Example:
                // height 1000, padding 20 and child bottom 900 give 1000 - 20 - 900 = 80; a
                // negative value means the child reaches below the padded area.
                i = activity.messageList.getHeight() - activity.messageList.getPaddingBottom();
                activity.unusedInt = i - i3;
            }
        }
    }
}
