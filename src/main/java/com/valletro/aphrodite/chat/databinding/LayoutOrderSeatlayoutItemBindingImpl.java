/*
 * Turns a seat's index and status into what the seat shows. Each setter stores its value, sets its
 * own dirty bit (0x1 for index, 0x2 for status) and requests a rebind; invalidateAll sets 0x4.
 * executeBindings takes and clears the flags under the lock. If any of the three bits was set, it
 * recomputes the name, avatar, lock mark and badge from both variables together rather than per
 * bit.
 */
package com.valletro.aphrodite.chat.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Seat;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.valletro.aphrodite.common.widget.textview.MoGradualChangeTextView;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.SeatAvatarBinding;

/**
 * Binds one seat of the order room (layout_order_seatlayout_item) to two variables, seatIndex and
 * seatStatus: the seated user's name and avatar, or the seat's label (host, audition or number)
 * when it is free; the lock mark on a locked seat and the host badge on seat 0.
 */
public class LayoutOrderSeatlayoutItemBindingImpl extends SeatAvatarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.svga_image, 1);
        sViewsWithIds.put(R.id.drawee_avatar, 2);
        sViewsWithIds.put(R.id.avatar_view, 3);
        sViewsWithIds.put(R.id.icon_view, 4);
        sViewsWithIds.put(R.id.badge_view, 5);
        sViewsWithIds.put(R.id.lottie_view, 6);
        sViewsWithIds.put(R.id.corner_icon, 7);
        sViewsWithIds.put(R.id.name_text, 8);
        // Ten slots: the root FrameLayout at 0 and these nine views at 1 to 9; in the base call
        // the root goes fourth, between avatar_view and icon_view.
        sViewsWithIds.put(R.id.gradient_text, 9);
    }

    public LayoutOrderSeatlayoutItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LayoutOrderSeatlayoutItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SVGAImageView) bindings[1]
            , (SimpleDraweeView) bindings[2]
            , (AvatarView) bindings[3]
            , (FrameLayout) bindings[0]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (SiLottieAnimationView) bindings[6]
            , (ImageView) bindings[7]
            , (TextView) bindings[8]
            , (MoGradualChangeTextView) bindings[9]
            );
        this.seatFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setSeatIndex(@Nullable Integer SeatIndex) {
        this.seatIndex = SeatIndex;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public final void setSeatStatus(@Nullable Seat.SeatStatus SeatStatus) {
        this.seatStatus = SeatStatus;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and resetting inside the lock means a setter that runs mid-pass sets a fresh
            // bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        Integer index = seatIndex;
        Seat.SeatStatus status = seatStatus;
        // Any of 0x1, 0x2 or 0x4 leads to the same full recompute; with none set, the views are
        // left untouched.
        if ((dirtyFlags & 0x7L) == 0L) {
            return;
        }
        // safeUnbox makes a null index 0, so a free seat without an index gets the host label,
        // while the badge check below still sees the null and stays hidden.
        int indexValue = safeUnbox(index);
        // A BUSY seat counts as occupied only with user info; without it the seat shows its label
        // and the empty avatar. A null status is neither busy nor locked.
        boolean busy = status != null && status.getSeatState() == Constant.SeatState.BUSY && status.hasUserinfo();
        boolean locked = status != null && status.getSeatState() == Constant.SeatState.LOCKED;
        // Examples: a free seat at index 8 shows the audition label, at index 3 it shows "3", and
        // at index 0 the host label.
        String name;
        if (busy) {
            name = status.getUserinfo().getNickname();
        } else if (indexValue == 0) {
            name = nameText.getResources().getString(R.string.order_seat_host);
        } else if (indexValue == 8) {
            name = nameText.getResources().getString(R.string.order_seat_audition);
        } else {
            name = String.valueOf(indexValue);
        }
        TextViewBindingAdapter.setText(this.nameText, name);
        if (busy) {
            this.avatarView.setImageURI(status.getUserinfo());
        } else {
            this.avatarView.setActualImageResource(R.drawable.order_seat_empty);
        }
        // A locked seat keeps its label, so index 3 when locked shows "3" with the lock mark
        // visible.
        this.cornerIcon.setVisibility(locked ? View.VISIBLE : View.GONE);
        // The badge depends only on the index, so an occupied seat 0 still shows it.
        this.badgeView.setVisibility(index != null && indexValue == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
