/*
 * Holds typed references to a broadcast-style room screen. These are a cover image and a
 * background image, the info, ads and bottom-button layouts, and the message list. They also
 * include a BroadcastManagerLayout as the seat manager, a BroadcastWheatBtn, and the title,
 * subtitle and count texts. The shape matches OrderRoomBinding except for the cover image and the
 * broadcast-specific seat manager and button. Fields are final and are filled only by the
 * constructor.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.chat.baseview.RoomLinearLayout;
import com.valletro.aphrodite.chat.room.seatmanager.BroadcastManagerLayout;
import com.valletro.aphrodite.chat.room.view.BroadcastWheatBtn;
import com.valletro.aphrodite.chat.room.view.RoomBottomBtns;
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout;
import com.valletro.aphrodite.chat.room2.view.RoomAdsLayout;
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout;

public abstract class RoomFullBinding extends ViewDataBinding {
    @NonNull
    public final RoomAdsLayout adsLayout;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final RoomBottomBtns bottomButtons;

    @NonNull
    public final TextView countText;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final RoomInfoLayout infoLayout;

    @NonNull
    public final RoomLinearLayout linearLayout;

    @NonNull
    public final RoomMessageLayout messageLayout;

    /**
     * Unlike the alias in NewMicRoomBinding, this root is its own LinearLayout argument, separate
     * from linearLayout.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final BroadcastManagerLayout seatManagerLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final BroadcastWheatBtn wheatButton;

    /**
     * rootLayout comes first and is separate from linearLayout. coverImage and backgroundImage
     * share a type, as do the three TextViews, so they must be passed in exactly this order or the
     * wrong views get bound.
     */
    protected RoomFullBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout, ImageView coverImage, RoomInfoLayout infoLayout, RoomAdsLayout adsLayout, RoomBottomBtns bottomButtons, RoomMessageLayout messageLayout, TextView titleText, BroadcastWheatBtn wheatButton, RoomLinearLayout linearLayout, BroadcastManagerLayout seatManagerLayout, ImageView backgroundImage, TextView subtitleText, TextView countText) {
        super(_bindingComponent, _root, 0);
        this.rootLayout = rootLayout;
        this.coverImage = coverImage;
        this.infoLayout = infoLayout;
        this.adsLayout = adsLayout;
        this.bottomButtons = bottomButtons;
        this.messageLayout = messageLayout;
        this.titleText = titleText;
        this.wheatButton = wheatButton;
        this.linearLayout = linearLayout;
        this.seatManagerLayout = seatManagerLayout;
        this.backgroundImage = backgroundImage;
        this.subtitleText = subtitleText;
        this.countText = countText;
    }
}
