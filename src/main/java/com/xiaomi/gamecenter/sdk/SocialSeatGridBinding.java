/*
 * Holds nine SocialSeatItemLayout cells of a seat grid as numbered final fields, so callers
 * address a seat by its fixed field instead of searching the view tree.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.chat.room.seatmanager.SocialSeatItemLayout;

public abstract class SocialSeatGridBinding extends ViewDataBinding {
    @NonNull
    public final SocialSeatItemLayout seatItem1;

    @NonNull
    public final SocialSeatItemLayout seatItem2;

    @NonNull
    public final SocialSeatItemLayout seatItem3;

    @NonNull
    public final SocialSeatItemLayout seatItem4;

    @NonNull
    public final SocialSeatItemLayout seatItem5;

    @NonNull
    public final SocialSeatItemLayout seatItem6;

    @NonNull
    public final SocialSeatItemLayout seatItem7;

    @NonNull
    public final SocialSeatItemLayout seatItem8;

    @NonNull
    public final SocialSeatItemLayout seatItem9;

    /**
     * Cells must be passed in numeric order from 1 to 9. Because all nine share one type, a
     * misordered call compiles and silently shifts seats.
     */
    protected SocialSeatGridBinding(Object _bindingComponent, View _root, int _localFieldCount, SocialSeatItemLayout seatItem1, SocialSeatItemLayout seatItem2, SocialSeatItemLayout seatItem3, SocialSeatItemLayout seatItem4, SocialSeatItemLayout seatItem5, SocialSeatItemLayout seatItem6, SocialSeatItemLayout seatItem7, SocialSeatItemLayout seatItem8, SocialSeatItemLayout seatItem9) {
        super(_bindingComponent, _root, 0);
        // No array is kept, so code that loops over seats must name each field, and adding a tenth
        // seat needs a new field and parameter.
        this.seatItem1 = seatItem1;
        this.seatItem2 = seatItem2;
        this.seatItem3 = seatItem3;
        this.seatItem4 = seatItem4;
        this.seatItem5 = seatItem5;
        this.seatItem6 = seatItem6;
        this.seatItem7 = seatItem7;
        this.seatItem8 = seatItem8;
        this.seatItem9 = seatItem9;
    }
}
