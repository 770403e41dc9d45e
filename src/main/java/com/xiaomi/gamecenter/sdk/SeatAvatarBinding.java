/*
 * Holds the views of one seat cell built around an AvatarView. The cell has SVGA and Lottie
 * animation views, a drawee avatar, badge, corner and icon images, and name and gradient texts
 * inside a seat frame. Besides the final view fields it keeps two nullable variables, seatIndex
 * and seatStatus. Subclasses store these through the abstract setters, and both are null until
 * set.
 */
package com.xiaomi.gamecenter.sdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.aphrodite.model.pb.Seat;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.valletro.aphrodite.common.widget.textview.MoGradualChangeTextView;

public abstract class SeatAvatarBinding extends ViewDataBinding {
    @NonNull
    public final AvatarView avatarView;

    @NonNull
    public final ImageView badgeView;

    @NonNull
    public final ImageView cornerIcon;

    @NonNull
    public final SimpleDraweeView draweeAvatar;

    @NonNull
    public final MoGradualChangeTextView gradientText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final SiLottieAnimationView lottieView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final FrameLayout seatFrame;

    /**
     * This field stays null until a subclass's setSeatIndex assigns it.
     */
    @Nullable
    protected Integer seatIndex;

    /**
     * This field stays null until a subclass's setSeatStatus assigns it.
     */
    @Nullable
    protected Seat.SeatStatus seatStatus;

    @NonNull
    public final SVGAImageView svgaImage;

    /**
     * svgaImage leads the argument list. iconView, badgeView and cornerIcon share a type, so they
     * must keep this order or images land in the wrong views.
     */
    protected SeatAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount, SVGAImageView svgaImage, SimpleDraweeView draweeAvatar, AvatarView avatarView, FrameLayout seatFrame, ImageView iconView, ImageView badgeView, SiLottieAnimationView lottieView, ImageView cornerIcon, TextView nameText, MoGradualChangeTextView gradientText) {
        super(_bindingComponent, _root, 0);
        this.svgaImage = svgaImage;
        this.draweeAvatar = draweeAvatar;
        this.avatarView = avatarView;
        this.seatFrame = seatFrame;
        this.iconView = iconView;
        this.badgeView = badgeView;
        this.lottieView = lottieView;
        this.cornerIcon = cornerIcon;
        this.nameText = nameText;
        this.gradientText = gradientText;
    }

    /**
     * The method is abstract, so each concrete binding decides how a new index is stored and
     * applied to its views. It accepts null.
     */
    public abstract void setSeatIndex(@Nullable Integer seatIndex);

    /**
     * The method accepts null, matching the nullable field it backs.
     */
    public abstract void setSeatStatus(@Nullable Seat.SeatStatus seatStatus);
}
