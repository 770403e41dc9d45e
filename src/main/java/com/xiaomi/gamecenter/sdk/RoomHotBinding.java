/*
 * Holds references to a layout made of a RoomHotLayout, a SimpleDraweeView, a ScrollingTextView,
 * title and count texts, and one image that is exposed under two names. All fields are final and
 * set once by the constructor.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.chat.room.view.RoomHotLayout;
import com.valletro.aphrodite.common.widget.ScrollingTextView;

public abstract class RoomHotBinding extends ViewDataBinding {
    @NonNull
    public final SimpleDraweeView draweeImage;

    @NonNull
    public final RoomHotLayout hotLayout;

    @NonNull
    public final ImageView imageView;

    /**
     * The same view as imageView, under the name the generated subclass uses.
     */
    @NonNull
    public final ImageView iconView;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ScrollingTextView scrollText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView countText;

    /**
     * Only one ImageView is passed in. titleText and countText share a type and sit apart in the
     * argument list, so swapping them compiles but shows each text in the other's view.
     */
    protected RoomHotBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, SimpleDraweeView draweeImage, ScrollingTextView scrollText, LinearLayout rootLayout, TextView titleText, RoomHotLayout hotLayout, TextView countText) {
        super(_bindingComponent, _root, 0);
        this.imageView = imageView;
        // Both names get the same argument, so an image set through either field appears in one
        // view.
        this.iconView = imageView;
        this.draweeImage = draweeImage;
        this.scrollText = scrollText;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.hotLayout = hotLayout;
        this.countText = countText;
    }
}
