/*
 * Wraps exactly one RoomMessageBubbleMessageChildLinearLayout and sets that child's margins to
 * suit a default or an image background. setVipBg may be called before inflation finishes: the URL
 * is stored and applied in onFinishInflate once the child is found. Each later call adjusts the
 * margins and then forwards the URL to the child.
 */
package com.valletro.aphrodite.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valletro.aphrodite.chat.R;

public class RoomMessageBubbleMessageFrameLayout extends FrameLayout {

    private int baseLeftMargin;
    private int baseTopMargin;
    private int baseBottomMargin;
    private LayoutParams childLayoutParams;
    private RoomMessageBubbleMessageChildLinearLayout childLayout;
    private String vipBgUrl;

    public RoomMessageBubbleMessageFrameLayout(Context context) {
        this(context, null);
    }

    public RoomMessageBubbleMessageFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomMessageBubbleMessageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMargins();
    }

    public RoomMessageBubbleMessageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initMargins();
    }

    private void initMargins() {
        // The left margin equals the child's shared left inset, so it follows that inset's screen
        // scaling; top and bottom share one dimension resource.
        baseLeftMargin = RoomMessageBubbleMessageChildLinearLayout.horizontalInsetLeft;
        baseTopMargin = getResources().getDimensionPixelOffset(R.dimen.view_dimen_16);
        baseBottomMargin = baseTopMargin;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // An empty container is allowed, and setVipBg then only remembers the URL. More than one
        // child, or a child of another type, fails inflation with a RuntimeException.
        if (getChildCount() == 0) {
            childLayout = null;
            childLayoutParams = null;
            return;
        }

        if (getChildCount() > 1) {
            throw new RuntimeException("不能超过1个");
        }

        if (!(getChildAt(0) instanceof RoomMessageBubbleMessageChildLinearLayout)) {
            throw new RuntimeException("子View必须是RoomMessageBubbleMessageChildLinearLayout");
        }

        childLayout = (RoomMessageBubbleMessageChildLinearLayout) getChildAt(0);
        // The same LayoutParams object is edited in place later, which is why any change is
        // followed by an explicit requestLayout.
        childLayoutParams = (LayoutParams) childLayout.getLayoutParams();
        setVipBg(vipBgUrl);
    }

    public void setVipBg(String url) {
        this.vipBgUrl = url;
        if (childLayout == null) {
            return;
        }
        boolean requestLayout = false;
        if (TextUtils.isEmpty(url)) {
            if (this.childLayoutParams.leftMargin != baseLeftMargin) {
                this.childLayoutParams.leftMargin = baseLeftMargin;
                requestLayout = true;
            }
            if (this.childLayoutParams.topMargin != baseTopMargin) {
                this.childLayoutParams.topMargin = baseTopMargin;
                requestLayout = true;
            }
            if (this.childLayoutParams.bottomMargin != baseBottomMargin) {
                this.childLayoutParams.bottomMargin = baseBottomMargin;
                requestLayout = true;
            }
        } else {
            if (this.childLayoutParams.leftMargin != 0) {
                this.childLayoutParams.leftMargin = 0;
                requestLayout = true;
            }
            // With an image, the left margin drops to 0 while the child's padding grows when the
            // image loads, and the vertical margin shrinks by the top inset, clamped at 0.
            // Example: a 24 px base with a 16 px inset gives 8, while a 12 px base gives -4,
            // clamped to 0.
            int yMargin = baseTopMargin - RoomMessageBubbleMessageChildLinearLayout.verticalInsetTop;
            if (yMargin < 0) {
                yMargin = 0;
            }

            if (this.childLayoutParams.topMargin != yMargin) {
                this.childLayoutParams.topMargin = yMargin;
                requestLayout = true;
            }

            if (this.childLayoutParams.bottomMargin != yMargin) {
                this.childLayoutParams.bottomMargin = yMargin;
                requestLayout = true;
            }

        }

        // A layout pass is requested only if a margin actually changed, so rebinding with the same
        // kind of URL adds no request from this method.
        if (requestLayout) {
            childLayout.requestLayout();
        }

        childLayout.setVipBg(url);
    }
}
