/*
 * Keeps typed references to a social room screen. These are the info and bottom-button layouts,
 * the message list, a SocialSeatManagerLayout, a SocialWheatBtn, a background image, and the title
 * and subtitle texts. Like NewMicRoomBinding, it exposes its root twice, as linearLayout and
 * rootLayout. Every field is final and fixed at construction.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valletro.aphrodite.chat.baseview.RoomLinearLayout;
import com.valletro.aphrodite.chat.room.seatmanager.SocialSeatManagerLayout;
import com.valletro.aphrodite.chat.room.view.RoomBottomBtns;
import com.valletro.aphrodite.chat.room.view.SocialWheatBtn;
import com.valletro.aphrodite.chat.room.view.message.RoomMessageLayout;
import com.valletro.aphrodite.chat.room2.view.RoomInfoLayout;

/**
 * The smallest room screen: it has no ads layout or count text.
 */
public abstract class SocialRoomBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final RoomBottomBtns bottomButtons;

    @NonNull
    public final RoomInfoLayout infoLayout;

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
    public final SocialSeatManagerLayout seatManagerLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final SocialWheatBtn wheatButton;

    /**
     * titleText and subtitleText share a type but sit apart in the arguments: titleText comes
     * right after messageLayout and subtitleText comes last. Swapping them compiles but puts each
     * text in the other's view, so keep this order when the layout changes.
     */
    protected SocialRoomBinding(Object _bindingComponent, View _root, int _localFieldCount, RoomInfoLayout infoLayout, RoomBottomBtns bottomButtons, RoomMessageLayout messageLayout, TextView titleText, SocialWheatBtn wheatButton, RoomLinearLayout linearLayout, SocialSeatManagerLayout seatManagerLayout, ImageView backgroundImage, TextView subtitleText) {
        super(_bindingComponent, _root, 0);
        this.infoLayout = infoLayout;
        this.bottomButtons = bottomButtons;
        this.messageLayout = messageLayout;
        this.titleText = titleText;
        this.wheatButton = wheatButton;
        this.linearLayout = linearLayout;
        // The alias is assigned from the same argument, so the two root fields cannot diverge.
        this.rootLayout = linearLayout;
        this.seatManagerLayout = seatManagerLayout;
        this.backgroundImage = backgroundImage;
        this.subtitleText = subtitleText;
    }
}
