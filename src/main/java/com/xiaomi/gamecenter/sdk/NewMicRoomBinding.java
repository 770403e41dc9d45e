/*
 * Holds typed references to the views of a room screen, so callers reach them without lookups.
 * These include the info, ads and bottom-button layouts, the message list and a
 * NewMicSeatManagerLayout. They also include a NewMicWheatBtn, the PK score view, a background
 * image and the title, subtitle and count texts. Every field is final and is assigned only in the
 * protected constructor, so the set of views is fixed for the binding's whole life.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.chat.baseview.RoomLinearLayout;
import com.valletro.aphrodite.chat.room.seatmanager.NewMicSeatManagerLayout;
import com.valletro.aphrodite.chat.room.view.NewMicWheatBtn;
import com.valletro.aphrodite.chat.room.view.RoomBottomBtns;
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout;
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout;
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout;
import com.valletro.aphrodite.chat.widget.NewMicPkScoreWholeView;

/**
 * Room screen with a PK score view and three plain images; its rootLayout is the root view,
 * unlike RoomFullBinding's.
 */
public abstract class NewMicRoomBinding extends ViewDataBinding {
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
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final ImageView imageThree;

    @NonNull
    public final RoomLinearLayout linearLayout;

    /**
     * The same root view as linearLayout, under the name the generated subclass uses.
     */
    @NonNull
    public final RoomLinearLayout rootLayout;

    @NonNull
    public final RoomMessageLayout messageLayout;

    @NonNull
    public final NewMicPkScoreWholeView pkScoreView;

    @NonNull
    public final NewMicSeatManagerLayout seatManagerLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final NewMicWheatBtn wheatButton;

    /**
     * The arguments follow a different order from the field declarations. Several of them share a
     * type: four ImageViews and three TextViews. Swapping two of these still compiles but wires
     * the wrong view to a field, so callers must keep exactly this parameter order.
     */
    protected NewMicRoomBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageOne, ImageView imageTwo, ImageView imageThree, RoomInfoLayout infoLayout, NewMicPkScoreWholeView pkScoreView, RoomAdsLayout adsLayout, RoomBottomBtns bottomButtons, RoomMessageLayout messageLayout, TextView titleText, TextView countText, NewMicWheatBtn wheatButton, RoomLinearLayout linearLayout, NewMicSeatManagerLayout seatManagerLayout, ImageView backgroundImage, TextView subtitleText) {
        super(_bindingComponent, _root, 0);
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.infoLayout = infoLayout;
        this.pkScoreView = pkScoreView;
        this.adsLayout = adsLayout;
        this.bottomButtons = bottomButtons;
        this.messageLayout = messageLayout;
        this.titleText = titleText;
        this.countText = countText;
        this.wheatButton = wheatButton;
        this.linearLayout = linearLayout;
        // Both root names are taken from the same argument, so they can never point at different
        // views.
        this.rootLayout = linearLayout;
        this.seatManagerLayout = seatManagerLayout;
        this.backgroundImage = backgroundImage;
        this.subtitleText = subtitleText;
    }
}
