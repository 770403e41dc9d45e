/*
 * Keeps typed references to the views of an order-style room screen. These are the info, ads and
 * bottom-button layouts, the message list, an OrderView, an OrderSeatManagerLayout and an
 * OrderWheatBtn. It also holds two images and the title, subtitle and count texts. Unlike
 * NewMicRoomBinding and SocialRoomBinding, rootLayout here is its own LinearLayout argument,
 * distinct from linearLayout. Every field is final and is set once by the constructor.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.chat.baseview.RoomLinearLayout;
import com.valletro.aphrodite.chat.room.seatmanager.OrderSeatManagerLayout;
import com.valletro.aphrodite.chat.room.view.OrderWheatBtn;
import com.valletro.aphrodite.chat.room.view.RoomBottomBtns;
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout;
import com.valletro.aphrodite.chat.room2.view.OrderView;
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout;
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout;

public abstract class OrderRoomBinding extends ViewDataBinding {
    @NonNull
    public final RoomAdsLayout adsLayout;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final RoomBottomBtns bottomButtons;

    @NonNull
    public final TextView countText;

    @NonNull
    public final RoomInfoLayout infoLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final RoomLinearLayout linearLayout;

    @NonNull
    public final RoomMessageLayout messageLayout;

    @NonNull
    public final OrderView orderView;

    /**
     * This is a plain LinearLayout, not a RoomLinearLayout, and it is held apart from
     * linearLayout.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final OrderSeatManagerLayout seatManagerLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final OrderWheatBtn wheatButton;

    /**
     * The parameters come in a different order from the fields. imageView and backgroundImage
     * share a type, as do titleText, subtitleText and countText. Passing any of them in the wrong
     * slot compiles yet binds the wrong view, so keep this order when the layout changes.
     */
    protected OrderRoomBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, RoomInfoLayout infoLayout, LinearLayout rootLayout, RoomAdsLayout adsLayout, RoomBottomBtns bottomButtons, RoomMessageLayout messageLayout, TextView titleText, OrderView orderView, OrderWheatBtn wheatButton, RoomLinearLayout linearLayout, OrderSeatManagerLayout seatManagerLayout, ImageView backgroundImage, TextView subtitleText, TextView countText) {
        super(_bindingComponent, _root, 0);
        this.imageView = imageView;
        this.infoLayout = infoLayout;
        this.rootLayout = rootLayout;
        this.adsLayout = adsLayout;
        this.bottomButtons = bottomButtons;
        this.messageLayout = messageLayout;
        this.titleText = titleText;
        this.orderView = orderView;
        this.wheatButton = wheatButton;
        this.linearLayout = linearLayout;
        this.seatManagerLayout = seatManagerLayout;
        this.backgroundImage = backgroundImage;
        this.subtitleText = subtitleText;
        this.countText = countText;
    }
}
