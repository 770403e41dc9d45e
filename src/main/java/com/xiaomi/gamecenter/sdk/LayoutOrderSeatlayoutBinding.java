/*
 * Gives code direct references to the nine seat views of the order room's seat layout, all of type
 * OrderSeatItemLayout, so each seat can be reached by field without a view lookup.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.chat.room.seatmanager.OrderSeatItemLayout;

/**
 * Binding of the order room's seat layout (layout_order_seatlayout): the host seat and seats 1 to
 * 8 (seat 8 is the audition seat).
 */
public abstract class LayoutOrderSeatlayoutBinding extends ViewDataBinding {
    @NonNull
    public final OrderSeatItemLayout hostSeat;
    /**
     * Seats 1 to 8 are separate fields, not an array, so code that handles seats by number has to
     * map each number to its field.
     */
    @NonNull
    public final OrderSeatItemLayout seat1;
    @NonNull
    public final OrderSeatItemLayout seat2;
    @NonNull
    public final OrderSeatItemLayout seat3;
    @NonNull
    public final OrderSeatItemLayout seat4;
    @NonNull
    public final OrderSeatItemLayout seat5;
    @NonNull
    public final OrderSeatItemLayout seat6;
    @NonNull
    public final OrderSeatItemLayout seat7;
    @NonNull
    public final OrderSeatItemLayout seat8;

    /**
     * Takes the host seat first, then seats 1 to 8 in order; since all nine share one type, a
     * swapped argument still compiles and mislabels seats.
     */
    protected LayoutOrderSeatlayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            OrderSeatItemLayout hostSeat, OrderSeatItemLayout seat1, OrderSeatItemLayout seat2,
            OrderSeatItemLayout seat3, OrderSeatItemLayout seat4, OrderSeatItemLayout seat5,
            OrderSeatItemLayout seat6, OrderSeatItemLayout seat7, OrderSeatItemLayout seat8) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hostSeat = hostSeat;
        this.seat1 = seat1;
        this.seat2 = seat2;
        this.seat3 = seat3;
        this.seat4 = seat4;
        this.seat5 = seat5;
        this.seat6 = seat6;
        this.seat7 = seat7;
        this.seat8 = seat8;
    }
}
