/*
 * Holds the same seat-cell shape as SeatAvatarBinding, but a second SimpleDraweeView named
 * draweeSecond takes the place of the AvatarView. The final view fields cover SVGA and Lottie
 * animations, badge, corner and icon images, and name and gradient texts in a seat frame. The
 * nullable seatIndex and seatStatus fields are written only through the abstract setters that
 * subclasses implement.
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
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.valletro.aphrodite.common.widget.textview.MoGradualChangeTextView;

public abstract class SeatWithDraweeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView badgeView;

    @NonNull
    public final ImageView cornerIcon;

    @NonNull
    public final SimpleDraweeView draweeAvatar;

    /**
     * This field has the same type as draweeAvatar, so the two differ only by name and by their
     * position in the constructor.
     */
    @NonNull
    public final SimpleDraweeView draweeSecond;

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

    @Nullable
    protected Integer seatIndex;

    @Nullable
    protected Seat.SeatStatus seatStatus;

    @NonNull
    public final SVGAImageView svgaImage;

    /**
     * draweeAvatar and draweeSecond sit next to each other and share a type, so swapping them
     * compiles but swaps the two images. The same risk holds for the three ImageView arguments.
     */
    protected SeatWithDraweeBinding(Object _bindingComponent, View _root, int _localFieldCount, SVGAImageView svgaImage, SimpleDraweeView draweeAvatar, SimpleDraweeView draweeSecond, FrameLayout seatFrame, ImageView iconView, ImageView badgeView, SiLottieAnimationView lottieView, ImageView cornerIcon, TextView nameText, MoGradualChangeTextView gradientText) {
        super(_bindingComponent, _root, 0);
        this.svgaImage = svgaImage;
        this.draweeAvatar = draweeAvatar;
        this.draweeSecond = draweeSecond;
        this.seatFrame = seatFrame;
        this.iconView = iconView;
        this.badgeView = badgeView;
        this.lottieView = lottieView;
        this.cornerIcon = cornerIcon;
        this.nameText = nameText;
        this.gradientText = gradientText;
    }

    /**
     * The method is abstract, so each concrete binding decides how the index is kept. Null is
     * allowed and leaves the field unset.
     */
    public abstract void setSeatIndex(@Nullable Integer seatIndex);

    /**
     * Null is allowed here, matching the nullable seatStatus field.
     */
    public abstract void setSeatStatus(@Nullable Seat.SeatStatus seatStatus);
}
