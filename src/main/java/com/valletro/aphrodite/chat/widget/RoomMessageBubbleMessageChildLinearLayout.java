/*
 * Draws a chat message bubble whose background is either a theme default drawable or a remote
 * image loaded with Glide. setVipBg records the requested URL as a view tag and starts a load into
 * an MCustomTarget, which applies the result only while the tag still matches, so a reused view
 * ignores late images for an earlier URL. A bitmap large enough for the insets becomes a
 * nine-patch that stretches near its middle, and the padding grows to keep content inside the
 * image's edges. Load failures fall back to the default background and base padding.
 */
package com.valletro.aphrodite.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.utils.ScreenFitManager;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RoomMessageBubbleMessageChildLinearLayout extends LinearLayout {

    private int basePadding;
    /**
     * Inset sizes in pixels for a 1080-wide screen, shared by every instance and by
     * RoomMessageBubbleMessageFrameLayout; the static block below rescales them.
     */
    public static int verticalInsetTop = 16;
    public static int verticalInsetBottom = 16;
    public static int horizontalInsetLeft = 20;
    public static int horizontalInsetRight = 30;
    public static int bubbleInset = 3;

    static {
        // Runs once at class load, so the screen width must already be known by then. Example at
        // width 720: the scale is 0.667, so top and bottom 16 become 10, left 20 becomes 13, right
        // 30 becomes 20 and bubbleInset 3 becomes 2, each truncated by the int cast.
        if (ScreenFitManager.getInstance().screenWidth < 1080) {
            float scale = ScreenFitManager.getInstance().screenWidth * 1.0f / 1080f;
            verticalInsetTop = (int) (verticalInsetTop * scale);
            verticalInsetBottom = (int) (verticalInsetBottom * scale);
            horizontalInsetLeft = (int) (horizontalInsetLeft * scale);
            horizontalInsetRight = (int) (horizontalInsetRight * scale);
            bubbleInset = (int) (bubbleInset * scale);
        }
    }

    /**
     * Tracks whether the default background is applied, letting setVipBg skip resetting it for
     * repeated empty URLs.
     */
    private Boolean useDefaultBg;
    private Drawable defaultBgDrawable;

    public RoomMessageBubbleMessageChildLinearLayout(Context context) {
        this(context, null);
    }

    public RoomMessageBubbleMessageChildLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomMessageBubbleMessageChildLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoomMessageBubbleMessageChildLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        basePadding = getResources().getDimensionPixelOffset(R.dimen.view_dimen_30);
        useDefaultBg = true;
        setBackground(getDefaultBgDrawable());
        setPaddingIfChanged(basePadding, basePadding, basePadding, basePadding);
    }

    /**
     * Resolved from the theme attribute once and cached, so later resets to the default reuse the
     * same drawable.
     */
    private Drawable getDefaultBgDrawable() {
        if (defaultBgDrawable == null) {
            int[] attrs = {R.attr.room_attrs_roomInfo_message_bg};
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
            defaultBgDrawable = typedArray.getDrawable(0);
            typedArray.recycle();
        }
        return defaultBgDrawable;
    }

    private void setPaddingIfChanged(int left, int top, int right, int bottom) {
        if (getPaddingLeft() != left || getPaddingTop() != top || getPaddingRight() != right || getPaddingBottom() != bottom) {
            setPadding(left, top, right, bottom);
        }
    }

    public void setVipBg(String url) {
        // The tag is written first, so any target still loading for an older URL sees a mismatch
        // and drops its result.
        setTag(R.id.roommessagebubble, url);
        if (TextUtils.isEmpty(url)) {
            if (useDefaultBg == null || !useDefaultBg) {
                useDefaultBg = true;
                setBackground(getDefaultBgDrawable());
                setPaddingIfChanged(basePadding, basePadding, basePadding, basePadding);
            }
        } else {
            useDefaultBg = false;
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(getContext())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888);
            // Small screens decode at reduced size: at width 720 the override is 206 x 86 instead
            // of 309 x 130. Larger screens keep the image's original pixel size.
            if (ScreenFitManager.getInstance().screenWidth < 1080) {
                float scale = ScreenFitManager.getInstance().screenWidth * 1.0f / 1080f;
                int width = (int) (scale * 309);
                int height = (int) (scale * 130);
                bitmapRequestBuilder = bitmapRequestBuilder.override(width, height);
            } else {
                bitmapRequestBuilder = bitmapRequestBuilder.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }
            // dontTransform leaves the bitmap's pixels untouched apart from the size override,
            // which matters because the nine-patch divs below are computed from its width and
            // height.
            bitmapRequestBuilder.dontAnimate()
                    .dontTransform()
                    .load(url)
                    .into(new MCustomTarget(this, url));
        }
    }

    static class MCustomTarget extends CustomTarget<Bitmap> {

        private String expectedTag;
        private WeakReference<RoomMessageBubbleMessageChildLinearLayout> layoutRef;

        public MCustomTarget(RoomMessageBubbleMessageChildLinearLayout layout, String vipBgUrl) {
            this.layoutRef = new WeakReference<>(layout);
            this.expectedTag = vipBgUrl;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            RoomMessageBubbleMessageChildLinearLayout layout = layoutRef == null ? null : layoutRef.get();
            // String.valueOf turns a missing tag into "null", so a target acts only while the tag
            // still equals the URL it was created for; a stale failure leaves the newer state
            // alone.
            if (layout == null || !TextUtils.equals(expectedTag, String.valueOf(layout.getTag(R.id.roommessagebubble)))) {
                return;
            }
            layout.useDefaultBg = true;
            layout.setBackground(layout.getDefaultBgDrawable());
            layout.setPaddingIfChanged(layout.basePadding, layout.basePadding, layout.basePadding, layout.basePadding);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (layoutRef == null || layoutRef.get() == null) {
                return;
            }
            if (!TextUtils.equals(expectedTag, String.valueOf(layoutRef.get().getTag(R.id.roommessagebubble)))) {
                return;
            }
            // A bitmap no wider than the left and right insets together, or no taller than top and
            // bottom together, has no room for a stretch region, so it is drawn as a plain
            // BitmapDrawable scaled to the view.
            if (resource.getWidth() <= horizontalInsetLeft + horizontalInsetRight
                    || resource.getHeight() <= verticalInsetTop + verticalInsetBottom) {
                layoutRef.get().setBackground(new BitmapDrawable(layoutRef.get().getResources(), resource));
            } else {
                int[] xDivs = new int[2];
                // Example on a 1080 screen with a 300-wide bitmap: (300 - 20 - 30) / 2 = 125, and
                // once the left inset is added below, the stretch column runs from x 145 to 146.
                int xDiv = (resource.getWidth() - horizontalInsetLeft - horizontalInsetRight) / 2;
                xDivs[0] = xDiv;
                xDivs[1] = xDiv + 1;

                int[] yDivs = new int[2];
                int yDiv = (resource.getHeight() - verticalInsetTop - verticalInsetBottom) / 2;
                yDivs[0] = yDiv;
                yDivs[1] = yDiv + 1;

                // nine-patch chunk that stretches one pixel in the middle of each axis
                ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
                buffer.put((byte) 0x01);
                buffer.put((byte) 0x02);
                buffer.put((byte) 0x02);
                buffer.put((byte) 0x09);
                buffer.putInt(0);
                buffer.putInt(0);
                buffer.putInt(0);
                buffer.putInt(0);
                buffer.putInt(0);
                buffer.putInt(0);

                buffer.putInt(0);

                // Divs are measured from the bitmap's left and top edges, so the inset is added
                // back to the halved interior size.
                buffer.putInt(xDivs[0] + horizontalInsetLeft);
                buffer.putInt(xDivs[1] + horizontalInsetLeft);
                buffer.putInt(yDivs[0] + verticalInsetTop);
                buffer.putInt(yDivs[1] + verticalInsetTop);

                // 9 colors, each a 32-bit value
                for (int c = 0; c < 9; c++) {
                    buffer.putInt(1);
                }
                byte[] chunk = buffer.array();

                // The padding rectangle is passed as null, so the view's padding comes only from
                // setPaddingIfChanged below.
                layoutRef.get().setBackground(new NinePatchDrawable(layoutRef.get().getResources(), resource, chunk, null, null));
            }
            int padding = layoutRef.get().basePadding;

            // Only screens wider than 1080 scale up here, because smaller screens already had
            // their insets reduced in the static block. Example at width 1440: the left side gets
            // ceil((20 - 3) * 1.333) = 23 plus basePadding.
            float scale = 1.0f;
            if (ScreenFitManager.getInstance().screenWidth > 1080) {
                scale = ScreenFitManager.getInstance().screenWidth * 1.0f / 1080f;
            }
            layoutRef.get().setPaddingIfChanged(
                    (int) Math.ceil((horizontalInsetLeft - bubbleInset) * scale) + padding,
                    (int) Math.ceil((verticalInsetTop - bubbleInset) * scale) + padding,
                    (int) Math.ceil((horizontalInsetRight - bubbleInset) * scale) + padding,
                    (int) Math.ceil((verticalInsetBottom - bubbleInset) * scale) + padding);
        }
    }
}
