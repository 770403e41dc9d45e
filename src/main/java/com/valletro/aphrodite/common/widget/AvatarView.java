/*
 * Shows a user avatar as a Fresco image inside a stroked card whose corners can be rounded or
 * fully circular. The constructor reads stroke, placeholder, failure, background and radius
 * attributes, builds the image hierarchy and adds the image view to fill the card. A corner radius
 * of -1 means circular mode: onMeasure then sets the radius to half the measured width. That
 * measured width is also stored, and every setImageURI overload asks for a picture sized to half
 * of it.
 */
package com.valletro.aphrodite.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aphrodite.model.pb.User;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.common.R;
import com.valletro.aphrodite.common.utils.FrescoUtils;
import com.valletro.aphrodite.common.utils.URLUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.xiaomi.gamecenter.sdk.ImageLoader;
import androidx.core.content.ContextCompat;

public final class AvatarView extends StrokeCardView {

    private float realCornerRadius;
    private int realStrokeColor;
    private float realStrokeWidth;
    /**
     * Drawable resource ids where 0 means the attribute was not given, so that image layer is left
     * unset.
     */
    private int realFailureImage;
    private int realPlaceholderImage;
    private int realBackgroundImage;

    /**
     * Stays 0 until the first measure, so images loaded earlier ask for size 0.
     */
    private int realWidth;

    public SimpleDraweeView getSdAvatar() {
        return sdAvatar;
    }

    private final SimpleDraweeView sdAvatar;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sdAvatar = new SimpleDraweeView(context);

        // -1 is the marker for circular mode and stays so when no attributes are passed.
        realCornerRadius = -1;

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AvatarView);

            realStrokeColor = array.getColor(R.styleable.AvatarView_avatarStrokeColor, Color.WHITE);
            // Without attributes, the stroke color and width keep their field defaults of 0
            // instead of these defaults.
            realStrokeWidth = array.getDimension(R.styleable.AvatarView_avatarStrokeWidth, getResources().getDimensionPixelOffset(R.dimen.view_dimen_6));
            realFailureImage = array.getResourceId(R.styleable.AvatarView_avatarFailureImage, 0);
            realPlaceholderImage = array.getResourceId(R.styleable.AvatarView_avatarPlaceholderImage, 0);
            realBackgroundImage = array.getResourceId(R.styleable.AvatarView_avatarBackgroundImage, 0);
            realCornerRadius = array.getDimension(R.styleable.AvatarView_avatarCornerRadius, -1);
            array.recycle();
        }

        GenericDraweeHierarchy hierarchy = sdAvatar.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        if (realPlaceholderImage != 0) {
            hierarchy.setPlaceholderImage(context.getResources().getDrawable(realPlaceholderImage));
        }
        if (realFailureImage != 0) {
            hierarchy.setFailureImage(context.getResources().getDrawable(realFailureImage));
        }
        if (realBackgroundImage != 0) {
            hierarchy.setBackgroundImage(ContextCompat.getDrawable(context, realBackgroundImage));
        }
        setCardElevation(0);
        addView(sdAvatar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setStrokeColor(realStrokeColor);
        setStrokeWidth(realStrokeWidth);
        // Before any measure the width is unknown, so circular mode falls back to a fixed
        // dimension until onMeasure replaces it.
        setRadius(realCornerRadius == -1 ? getResources().getDimensionPixelOffset(R.dimen.view_dimen_100) : realCornerRadius);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        realWidth = getMeasuredWidth();
        // In circular mode a view measured at 120 px gets a radius of 60; an explicit radius is
        // reapplied unchanged.
        setRadius(realCornerRadius == -1 ? realWidth / 2 : realCornerRadius);
    }

    public void setAvatarRadius(float avatarRadius) {
        // Passing -1 here turns circular mode back on from the next measure.
        this.realCornerRadius = avatarRadius;
        setRadius(this.realCornerRadius);
    }

    public void setImageURI(String url) {
        ImageLoader.loadImage(sdAvatar, url, realWidth / 2);
    }

    public void setImageURI(String url, boolean isGif) {
        ImageLoader.loadImage(sdAvatar, url, isGif, realWidth / 2);
    }


    public void setImageURI(User.UserInfo user) {
        String avatar = user.getAvatar();
        // GIF 头像仅在用户开启时按动图加载
        if (avatar.endsWith(".gif") && user.getEnableGifAvatar()) {
            FrescoUtils.loadGif(sdAvatar, Uri.parse(user.getAvatar()));
            return;
        }
        sdAvatar.setImageURI(URLUtils.resizeUrl(user.getAvatar(), realWidth / 2));
    }


    public void setAvatarStrokeColor(int borderColor) {
        this.realStrokeColor = borderColor;
        setStrokeColor(realStrokeColor);
    }

    public void setAvatarStrokeWidth(float borderWidth) {
        this.realStrokeWidth = borderWidth;
        setStrokeWidth(borderWidth);
    }

    public void setBorder(int borderColor, float borderWidth) {
        this.realStrokeColor = borderColor;
        this.realStrokeWidth = borderWidth;
        setStrokeColor(realStrokeColor);
        setStrokeWidth(realStrokeWidth);
    }

    /**
     * Replaces the hierarchy built in the constructor, including its placeholder, failure and
     * background images.
     */
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        sdAvatar.setHierarchy(hierarchy);
    }

    public void setActualImageResource(int resourceId) {
        sdAvatar.setActualImageResource(resourceId);
    }

    /**
     * Builds a new hierarchy holding only this placeholder, so failure and background images set
     * from attributes are dropped.
     */
    public void setPlaceholderImage(int resourceId) {
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
        hierarchyBuilder.setPlaceholderImage(hierarchyBuilder.getResources().getDrawable(resourceId));
        hierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        sdAvatar.setHierarchy(hierarchyBuilder.build());
    }
}
