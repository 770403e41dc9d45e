/*
 * After any check change in the user list, sets the all-seat button's selected state and its text
 * (cancel when every user is checked, all_seat otherwise) to match.
 */
package com.valletro.aphrodite.gift.view;

import com.valletro.aphrodite.gift.R;

public final class GiftPopWindow$20 implements GiftAdapters.UsersAdapter.UserCheckListener {
    final GiftPopWindow popWindow;

    public GiftPopWindow$20(GiftPopWindow popWindow) {
        this.popWindow = popWindow;
    }

    @Override
    public final void onChecked(Object item, boolean isChecked) {
        GiftPopWindow window = this.popWindow;
        boolean isAllSelected = window.usersAdapter.isAllSelected();
        window.allSeatButton.setSelected(isAllSelected);
        window.allSeatButton.setText(isAllSelected ? R.string.cancel : R.string.all_seat);
    }
}
