/*
 * Binds six nullable variables (selected, pick count, choice state, dating step, seat index and
 * locked) onto the views of one seat item: the seat number badge, the avatar tint, the lock view
 * background, a choice label, a pick-count badge and a small indicator. Each setter stores its
 * value, sets one dirty bit under the instance lock and requests a rebind. executeBindings later
 * snapshots and clears the bits, recomputes only the derived values whose inputs are dirty, and
 * writes only the views those values feed. The constructor must end with invalidateAll so that the
 * first pass covers every view. Besides the six variables, a pass also reads the room user's
 * host-seat and on-seat status from RoomUserStatus.INSTANCE at bind time.
 */
package com.valletro.aphrodite.chat.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.aphrodite.model.pb.RoomSense;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.chat.BR;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.valletro.aphrodite.common.widget.textview.MoGradualChangeTextView;
import com.valletro.aphrodite.room.signal.RoomUserStatus;
import com.xiaomi.gamecenter.sdk.AvatarViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import com.xiaomi.gamecenter.sdk.LayoutBinddateSeatlayoutItemBinding;

/**
 * Holds five extra views that are reachable only through the bindings array. The six variables
 * read in executeBindings (mSelected, mPickCount and the rest) and the named view fields such as
 * seatNumberText are inherited from the superclass.
 */
public class LayoutBinddateSeatlayoutItemBindingImpl extends LayoutBinddateSeatlayoutItemBinding  {

    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with an id but no binding tag are found by id and stored at indices 11 to 17 of the
     * bindings array. Indices 0 to 10 hold the tagged views, and the constructor clears the tags
     * of exactly those views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.seat_speak_sdv, 11);
        sViewsWithIds.put(R.id.seat_emoji_view, 12);
        sViewsWithIds.put(R.id.seat_lock_status_btn, 13);
        sViewsWithIds.put(R.id.seat_head_cap, 14);
        sViewsWithIds.put(R.id.seat_voice_iv, 15);
        sViewsWithIds.put(R.id.seat_bechoice, 16);
        sViewsWithIds.put(R.id.tv_name, 17);
    }
    /**
     * Both words start with every bit set. The constructor's call to invalidateAll replaces them
     * with the full-rebind bit alone before any pass runs.
     */
    private long mDirtyFlags = -1L;
    private long mDirtyFlags2 = -1L;
    // views
    @Nullable
    private final android.view.View mboundView3;
    @Nullable
    private final android.widget.FrameLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;

    public LayoutBinddateSeatlayoutItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 18 is the size of the array mapBindings fills, so every index used here, the highest
        // being 17, must stay below it.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 18, sIncludes, sViewsWithIds));
    }
    private LayoutBinddateSeatlayoutItemBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The 0 passed here is the number of observable fields this binding watches, which matches
        // onFieldChange never reporting a change.
        super(bindingComponent, roots[0], 0
            , (LinearLayout) bindings[5]
            , (ImageView) bindings[16]
            , (SimpleDraweeView) bindings[12]
            , (SimpleDraweeView) bindings[14]
            , (AvatarView) bindings[2]
            , (FrameLayout) bindings[0]
            , (ImageView) bindings[13]
            , (ImageView) bindings[1]
            , (SiLottieAnimationView) bindings[11]
            , (ImageView) bindings[15]
            , (TextView) bindings[10]
            , (MoGradualChangeTextView) bindings[17]
            , (TextView) bindings[6]
            );
        // mapBindings has already read the binding tags, so they are cleared here and the views'
        // tags are left free.
        this.seatChoiceLayout.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.seatAvatarView.setTag(null);
        this.seatRootLayout.setTag(null);
        this.seatLockView.setTag(null);
        this.seatLockText.setTag(null);
        this.seatNumberText.setTag(null);
        // Links the root view back to this binding so the binding can be looked up from the view
        // later.
        setRootTag(roots);
        // Marks the full-rebind bit so the first executeBindings writes every view, even if no
        // setter is ever called.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Setting 0x40 alone is enough, because every variable mask tested in
                // executeBindings (0x41, 0x42, 0x45, 0x5c, 0x5e, 0x78 and so on) includes 0x40.
                mDirtyFlags = 0x40L;
                // The second word only holds branch bits set during a pass. No setter writes it,
                // so it carries nothing between passes.
                mDirtyFlags2 = 0L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Reports pending work if any bit is set in either word. Setters only touch the first
        // word, so that word normally decides the answer.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags2 != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every setter follows the same order: store the field, set its bit under the lock, notify
     * observers of the property, then request a rebind. The new value is not compared with the old
     * one, so setting the same value still schedules a pass. selected uses bit 0x1 and drives the
     * seat number background, the avatar color, the lock background and the choice label's
     * colours.
     */
    @Override
    public final void setSelected(@Nullable Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }
    @Override
    public final void setPickCount(@Nullable Long PickCount) {
        this.mPickCount = PickCount;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.pickCount);
        super.requestRebind();
    }
    @Override
    public final void setChoiceState(@Nullable Integer ChoiceState) {
        this.mChoiceState = ChoiceState;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.choiceState);
        super.requestRebind();
    }
    @Override
    public final void setDatingStep(@Nullable RoomSense.DatingStep DatingStep) {
        this.mDatingStep = DatingStep;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.datingStep);
        super.requestRebind();
    }
    @Override
    public final void setSeatIndex(@Nullable Integer SeatIndex) {
        this.mSeatIndex = SeatIndex;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.seatIndex);
        super.requestRebind();
    }
    @Override
    public final void setLocked(@Nullable Boolean Locked) {
        this.mLocked = Locked;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.locked);
        super.requestRebind();
    }

    // Bits 0x1..0x20 of the dirty flags mark the six variables, 0x40 requests a full rebind;
    // the higher bits of both flag words record which branch each derived value took.
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        long dirtyFlags2;
        // The flags are copied and cleared while the lock is held. A setter that runs during this
        // pass therefore sets fresh bits and schedules another pass instead of having them erased.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
            dirtyFlags2 = mDirtyFlags2;
            mDirtyFlags2 = 0L;
        }
        // The variables are read after the lock is released. A setter racing with this pass may
        // change a value read here, but its bit already marks the next pass.
        Boolean selected = mSelected;
        Long pickCount = mPickCount;
        Integer choiceState = mChoiceState;
        RoomSense.DatingStep datingStep = mDatingStep;
        Integer seatIndex = mSeatIndex;
        Boolean locked = mLocked;
        // Mask 0x41 means selected changed or a full rebind is pending. This block yields the seat
        // number background and records whether selected is null, which later switches the avatar
        // and lock styling to white.
        long selectedDirty = dirtyFlags & 0x41L;
        int selectedIsNull;
        Drawable seatNumberBackground;
        if (selectedDirty != 0L) {
            // safeUnbox turns a null Boolean into false, so null and false both pick the f35aa3
            // oval below.
            boolean selectedValue = ViewDataBinding.safeUnbox(selected);
            if (selected == null) {
                selectedIsNull = 1;
            } else {
                selectedIsNull = 0;
            }
            if (selectedDirty != 0L) {
                if (selectedIsNull != 0) {
                    // The null branch leads to the white styling later on. The non-null branch
                    // sets the two bits that enable the selected-dependent lock background and
                    // avatar color block.
                    dirtyFlags |= 0x40000000000000L;
                    dirtyFlags2 |= 1L;
                } else {
                    dirtyFlags = dirtyFlags | 0x20000000000000L | 0x8000000000000000L;
                }
            }
            int selectedFlag;
            if (selectedValue) {
                selectedFlag = 1;
            } else {
                selectedFlag = 0;
            }
            // These checks only record in the flag words which selected branch was taken. The
            // values drawn in this pass come from selectedFlag itself.
            if ((dirtyFlags2 & 0x80L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 4294967296L : 2147483648L;
            }
            if ((dirtyFlags & 0x200000000000000L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 4398046511104L : 2199023255552L;
            }
            if ((dirtyFlags & 0x20000000000000L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 1125899906842624L : 562949953421312L;
            }
            if ((dirtyFlags & 0x41L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 1152921504606846976L : 576460752303423488L;
            }
            if ((dirtyFlags & 0x8000000000000000L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 4611686018427387904L : 2305843009213693952L;
            }
            TextView seatNumberView;
            int seatNumberBackgroundRes;
            if (selectedFlag != 0) {
                seatNumberView = this.seatNumberText;
                seatNumberBackgroundRes = R.drawable.shape_oval_32b1f8;
            } else {
                seatNumberView = this.seatNumberText;
                seatNumberBackgroundRes = R.drawable.shape_oval_f35aa3;
            }
            // The drawable is resolved through the given view, so it uses that view's resources.
            seatNumberBackground = getDrawableFromResource(seatNumberView, seatNumberBackgroundRes);
        } else {
            seatNumberBackground = null;
            selectedIsNull = 0;
        }
        long pickCountDirty = 0x42L & dirtyFlags;
        String pickCountText;
        Drawable pickCountBackground;
        if (pickCountDirty != 0L) {
            // A null pickCount unboxes to 0 and shows as "0". Example: 7 gives the text "7" on the
            // 32b1f8 oval, while 4 gives the f35aa3 oval, because the test is strictly greater
            // than 4.
            long pickCountValue = ViewDataBinding.safeUnbox(pickCount);
            int pickCountAboveFour;
            if (pickCountValue > 4L) {
                pickCountAboveFour = 1;
            } else {
                pickCountAboveFour = 0;
            }
            pickCountText = String.valueOf(pickCountValue);
            if (pickCountDirty != 0L) {
                if (pickCountAboveFour != 0) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            if (pickCountAboveFour != 0) {
                pickCountBackground = getDrawableFromResource(mboundView9, R.drawable.shape_oval_32b1f8);
            } else {
                pickCountBackground = getDrawableFromResource(mboundView9, R.drawable.shape_oval_f35aa3);
            }
        } else {
            pickCountBackground = null;
            pickCountText = null;
        }
        int choiceStateIsOne;
        int choiceStateNotNull;
        // Mask 0x45 covers selected, choiceState and a full rebind. choiceStateIsOne is only
        // computed when choiceState itself is dirty (0x44), while choiceStateNotNull is also
        // needed when only selected changed, because it gates the label styling.
        if ((dirtyFlags & 0x45L) != 0L) {
            long choiceStateDirty = dirtyFlags & 0x44L;
            if (choiceStateDirty != 0L) {
                if (ViewDataBinding.safeUnbox(choiceState) == 1) {
                    choiceStateIsOne = 1;
                } else {
                    choiceStateIsOne = 0;
                }
                if (choiceStateDirty != 0L) {
                    // The not-one branch sets bit 0x2000000000, which later lets the label text be
                    // resolved to the chosen or not-chosen string.
                    dirtyFlags |= choiceStateIsOne != 0 ? 274877906944L : 137438953472L;
                }
            } else {
                choiceStateIsOne = 0;
            }
            if (choiceState != null) {
                choiceStateNotNull = 1;
            } else {
                choiceStateNotNull = 0;
            }
            if ((dirtyFlags & 0x45L) != 0L) {
                dirtyFlags |= choiceStateNotNull != 0 ? 72057594037927936L : 36028797018963968L;
            }
        } else {
            choiceStateIsOne = 0;
            choiceStateNotNull = 0;
        }
        // Mask 0x5e covers pickCount, choiceState, datingStep, seatIndex and a full rebind,
        // because the seat index feeds visibility rules that also use those variables. The text,
        // the layout background and the null test are only redone under 0x50.
        long seatIndexDirty = dirtyFlags & 0x5eL;
        int seatIndexIsZero;
        int seatIndexNotZero;
        int seatIndexIsNull;
        Drawable pickCountLayoutBackground;
        String seatIndexText;
        if (seatIndexDirty != 0L) {
            // A null seatIndex unboxes to 0, so it reads as both zero and null in the checks
            // below, and its text would be "0".
            int seatIndexValue = ViewDataBinding.safeUnbox(seatIndex);
            long seatIndexOnlyDirty = dirtyFlags & 0x50L;
            if (seatIndexOnlyDirty != 0L) {
                seatIndexText = String.valueOf(seatIndexValue);
                int seatIndexAboveFour;
                // Example: seat index 5 picks the 5acff3 background for the pick-count layout, and
                // seat index 4 or less picks the ff8cc3 one.
                if (seatIndexValue > 4) {
                    seatIndexAboveFour = 1;
                } else {
                    seatIndexAboveFour = 0;
                }
                if (seatIndexOnlyDirty != 0L) {
                    dirtyFlags2 |= seatIndexAboveFour != 0 ? 16L : 8L;
                }
                if (seatIndexAboveFour != 0) {
                    pickCountLayoutBackground = getDrawableFromResource(mboundView8, R.drawable.shape_corner_24_solid_5acff3_stroke_black_3);
                } else {
                    pickCountLayoutBackground = getDrawableFromResource(mboundView8, R.drawable.shape_corner_24_solid_ff8cc3_stroke_black_3);
                }
            } else {
                pickCountLayoutBackground = null;
                seatIndexText = null;
            }
            if (seatIndexValue != 0) {
                seatIndexNotZero = 1;
            } else {
                seatIndexNotZero = 0;
            }
            if (seatIndexDirty != 0L) {
                // The nonzero branch sets bit 0x4000000, which later lets choiceStateNotNull be
                // refreshed in a pass where only seatIndex changed.
                dirtyFlags |= seatIndexNotZero != 0 ? 67108864L : 33554432L;
            }
            long seatIndexZeroDirty = dirtyFlags & 0x5cL;
            if (seatIndexZeroDirty != 0L) {
                if (seatIndexValue == 0) {
                    seatIndexIsZero = 1;
                } else {
                    seatIndexIsZero = 0;
                }
                if (seatIndexZeroDirty != 0L) {
                    // The nonzero branch (0x8000000000) enables the null-choice test in the label
                    // block. The zero branch skips that test because a zero seat already counts as
                    // having no choice.
                    dirtyFlags |= seatIndexIsZero != 0 ? 1099511627776L : 549755813888L;
                }
            } else {
                seatIndexIsZero = 0;
            }
            long seatIndexNullDirty = dirtyFlags & 0x50L;
            if (seatIndexNullDirty != 0L) {
                if (seatIndex == null) {
                    seatIndexIsNull = 1;
                } else {
                    seatIndexIsNull = 0;
                }
                if (seatIndexNullDirty != 0L) {
                    dirtyFlags |= seatIndexIsNull != 0 ? 17592186044416L : 8796093022208L;
                }
            } else {
                seatIndexIsNull = 0;
            }
        } else {
            pickCountLayoutBackground = null;
            seatIndexText = null;
            seatIndexIsZero = 0;
            seatIndexNotZero = 0;
            seatIndexIsNull = 0;
        }
        // Mask 0x78 covers datingStep, seatIndex, locked and a full rebind, which are the inputs
        // of the indicator in mboundView3.
        long hostSeatDirty = dirtyFlags & 0x78L;
        boolean notOnHostSeat;
        if (hostSeatDirty != 0L) {
            // This value is read directly and no listener is registered for it here, so a change
            // in RoomUserStatus is only picked up by a later pass whose dirty bits include 0x78.
            notOnHostSeat = !RoomUserStatus.INSTANCE.isOnHostSeat();
            if (hostSeatDirty != 0L) {
                // Only the not-on-host-seat branch (0x400000) goes on to test whether the dating
                // step is matching.
                dirtyFlags |= notOnHostSeat ? 4194304L : 2097152L;
            }
        } else {
            notOnHostSeat = false;
        }
        Drawable seatLockBackground;
        int avatarColor;
        // Runs only for a non-null selected, through either branch bit set earlier, and picks the
        // stroke colour for the lock background and the avatar color: true gives 5abcf3, false
        // gives FF8CC3.
        if ((dirtyFlags & 0x8020000000000000L) != 0L) {
            int selectedFlag;
            if (ViewDataBinding.safeUnbox(selected)) {
                selectedFlag = 1;
            } else {
                selectedFlag = 0;
            }
            if ((dirtyFlags2 & 0x80L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 4294967296L : 2147483648L;
            }
            if ((dirtyFlags & 0x200000000000000L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 4398046511104L : 2199023255552L;
            }
            if ((dirtyFlags & 0x20000000000000L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 1125899906842624L : 562949953421312L;
            }
            if ((dirtyFlags & 0x41L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 1152921504606846976L : 576460752303423488L;
            }
            if ((dirtyFlags & 0x8000000000000000L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 4611686018427387904L : 2305843009213693952L;
            }
            if ((dirtyFlags & 0x20000000000000L) != 0L) {
                if (selectedFlag != 0) {
                    seatLockBackground = getDrawableFromResource(this.seatLockView, R.drawable.shape_oval_solid_black_p30_stroke_5abcf3_4);
                } else {
                    seatLockBackground = getDrawableFromResource(this.seatLockView, R.drawable.shape_oval_solid_black_p30_stroke_ff8cc3_4);
                }
            } else {
                seatLockBackground = null;
            }
            if ((dirtyFlags & 0x8000000000000000L) != 0L) {
                AvatarView avatarView;
                int avatarColorRes;
                if (selectedFlag != 0) {
                    avatarView = this.seatAvatarView;
                    avatarColorRes = R.color.color_5abcf3;
                } else {
                    avatarView = this.seatAvatarView;
                    avatarColorRes = R.color.color_FF8CC3;
                }
                avatarColor = getColorFromResource(avatarView, avatarColorRes);
            } else {
                avatarColor = 0;
            }
        } else {
            seatLockBackground = null;
            avatarColor = 0;
        }
        // seatNumberText is hidden with GONE (8) when seatIndex is null or 0 and shown (0)
        // otherwise. Example: seatIndex 3 shows "3", and seatIndex 0 is removed from the layout.
        long seatNumberVisibilityDirty = dirtyFlags & 0x50L;
        int seatNumberVisibility;
        if (seatNumberVisibilityDirty != 0L) {
            int hideSeatNumber;
            if (seatIndexIsNull != 0) {
                hideSeatNumber = 1;
            } else {
                hideSeatNumber = seatIndexIsZero;
            }
            if (seatNumberVisibilityDirty != 0L) {
                dirtyFlags2 |= hideSeatNumber != 0 ? 4L : 2L;
            }
            if (hideSeatNumber != 0) {
                seatNumberVisibility = 8;
            } else {
                seatNumberVisibility = 0;
            }
        } else {
            seatNumberVisibility = 0;
        }
        int noChoiceState;
        String choiceText;
        int choiceStateIsTwo;
        // Resolves the label text when choiceState is not 1: 2 gives the chosen string and
        // anything else the not-chosen string. The same block also starts the no-choice flag for a
        // nonzero seat whose choiceState is null.
        if ((dirtyFlags & 0xa000000000L) != 0L) {
            if ((dirtyFlags & 0x8000000000L) != 0L && choiceState == null) {
                noChoiceState = 1;
            } else {
                noChoiceState = 0;
            }
            long choiceStateTwoDirty = dirtyFlags & 0x2000000000L;
            if (choiceStateTwoDirty != 0L) {
                if (ViewDataBinding.safeUnbox(choiceState) == 2) {
                    choiceStateIsTwo = 1;
                } else {
                    choiceStateIsTwo = 0;
                }
                if (choiceStateTwoDirty != 0L) {
                    dirtyFlags2 |= choiceStateIsTwo != 0 ? 1024L : 512L;
                }
                if (choiceStateIsTwo != 0) {
                    choiceText = mboundView7.getResources().getString(R.string.binddate_choiced);
                } else {
                    choiceText = mboundView7.getResources().getString(R.string.binddate_nochoice);
                }
            } else {
                choiceText = null;
                choiceStateIsTwo = 0;
            }
        } else {
            choiceText = null;
            choiceStateIsTwo = 0;
            noChoiceState = 0;
        }
        int isMatching;
        if ((dirtyFlags & 0x400000L) != 0L) {
            if (datingStep == RoomSense.DatingStep.DATING_STEP_MATCHING) {
                isMatching = 1;
            } else {
                isMatching = 0;
            }
            if ((dirtyFlags2 & 0x40000L) != 0L) {
                dirtyFlags |= isMatching != 0 ? 70368744177664L : 35184372088832L;
            }
        } else {
            isMatching = 0;
        }
        long matchingDirty = dirtyFlags & 0x78L;
        int notHostAndMatching;
        if (matchingDirty != 0L) {
            if (notOnHostSeat) {
                notHostAndMatching = isMatching;
            } else {
                notHostAndMatching = 0;
            }
            if (matchingDirty != 0L) {
                dirtyFlags |= notHostAndMatching != 0 ? 65536L : 32768L;
            }
        } else {
            notHostAndMatching = 0;
        }
        // A choiceState of 1 overrides the text with the choosing string. The states therefore map
        // as 1 to choosing, 2 to chosen, and any other value, including null, to not chosen.
        if ((dirtyFlags & 0x44L) != 0L) {
            if (choiceStateIsOne != 0) {
                choiceText = mboundView7.getResources().getString(R.string.binddate_choicing);
            }
        } else {
            choiceText = null;
        }
        // noChoiceState ends true when the seat index is 0, or when it is nonzero and choiceState
        // is null.
        long emptySeatDirty = dirtyFlags & 0x5cL;
        if (emptySeatDirty != 0L) {
            if (seatIndexIsZero != 0) {
                noChoiceState = 1;
            }
            if (emptySeatDirty != 0L) {
                dirtyFlags |= noChoiceState != 0 ? 68719476736L : 34359738368L;
            }
        } else {
            noChoiceState = 0;
        }
        // A null selected overrides both selected-dependent values with white. A non-null selected
        // keeps the values chosen above.
        if ((dirtyFlags & 0x41L) != 0L) {
            if (selectedIsNull != 0) {
                seatLockBackground = getDrawableFromResource(this.seatLockView, R.drawable.shape_oval_solid_black_p30_stroke_white_4);
            }
            if (selectedIsNull != 0) {
                avatarColor = getColorFromResource(this.seatAvatarView, R.color.color_white);
            }
        } else {
            seatLockBackground = null;
            avatarColor = 0;
        }
        int choiceStateIsZero;
        // This is only tested when noChoiceState was false (bit 0x800000000), so choiceStateIsZero
        // ends true for noChoiceState or for a choiceState of exactly 0.
        if ((dirtyFlags & 0x800000000L) != 0L && ViewDataBinding.safeUnbox(choiceState) == 0) {
            choiceStateIsZero = 1;
        } else {
            choiceStateIsZero = 0;
        }
        // Bit 0x10000 means the user is not on the host seat and the step is matching.
        // seatIndexNotZero is recomputed here because a pass with only locked dirty skips the seat
        // index block.
        if ((dirtyFlags & 0x10000L) != 0L) {
            if (ViewDataBinding.safeUnbox(seatIndex) != 0) {
                seatIndexNotZero = 1;
            } else {
                seatIndexNotZero = 0;
            }
            if ((dirtyFlags & 0x5eL) != 0L) {
                dirtyFlags |= seatIndexNotZero != 0 ? 67108864L : 33554432L;
            }
        }
        // matchingOnSeat needs a user not on the host seat, the matching step and a nonzero seat
        // index. Only then is isOnSeat consulted, through bit 0x40000000.
        long matchingSeatDirty = dirtyFlags & 0x78L;
        int matchingOnSeat;
        if (matchingSeatDirty != 0L) {
            if (notHostAndMatching != 0) {
                matchingOnSeat = seatIndexNotZero;
            } else {
                matchingOnSeat = 0;
            }
            if (matchingSeatDirty != 0L) {
                dirtyFlags |= matchingOnSeat != 0 ? 1073741824L : 536870912L;
            }
        } else {
            matchingOnSeat = 0;
        }
        long choiceZeroDirty = dirtyFlags & 0x5cL;
        if (choiceZeroDirty != 0L) {
            if (noChoiceState != 0) {
                choiceStateIsZero = 1;
            }
            if (choiceZeroDirty != 0L) {
                dirtyFlags |= choiceStateIsZero != 0 ? 4096L : 2048L;
            }
        } else {
            choiceStateIsZero = 0;
        }
        if ((dirtyFlags & 0x4000000L) != 0L) {
            if (choiceState != null) {
                choiceStateNotNull = 1;
            } else {
                choiceStateNotNull = 0;
            }
            if ((dirtyFlags & 0x45L) != 0L) {
                dirtyFlags |= choiceStateNotNull != 0 ? 72057594037927936L : 36028797018963968L;
            }
        }
        // Bit 0x800 is set only when choiceStateIsZero is false, so the dating step is tested only
        // for seats that have a non-null, nonzero choice.
        long notMatchingDirty = dirtyFlags & 0x800L;
        int notMatching;
        if (notMatchingDirty != 0L) {
            if (datingStep != RoomSense.DatingStep.DATING_STEP_MATCHING) {
                notMatching = 1;
            } else {
                notMatching = 0;
            }
            if (notMatchingDirty != 0L) {
                dirtyFlags2 |= notMatching != 0 ? 16384L : 8192L;
            }
        } else {
            notMatching = 0;
        }
        boolean onSeat;
        if ((dirtyFlags & 0x40000000L) != 0L) {
            onSeat = RoomUserStatus.INSTANCE.isOnSeat();
        } else {
            onSeat = false;
        }
        // seatedWithChoice means a nonzero seat index and a non-null choiceState. It gates the
        // chosen flag, the choice button and the pick-count layout.
        long seatChoiceDirty = dirtyFlags & 0x5eL;
        int seatedWithChoice;
        if (seatChoiceDirty != 0L) {
            if (seatIndexNotZero != 0) {
                seatedWithChoice = choiceStateNotNull;
            } else {
                seatedWithChoice = 0;
            }
            if (seatChoiceDirty != 0L) {
                long addedFlags2;
                if (seatedWithChoice != 0) {
                    dirtyFlags |= 0x100L;
                    addedFlags2 = 65536L;
                } else {
                    dirtyFlags |= 0x80L;
                    addedFlags2 = 32768L;
                }
                dirtyFlags2 |= addedFlags2;
            }
        } else {
            seatedWithChoice = 0;
        }
        // onSeat survives only when matchingOnSeat holds. Its true branch (0x100000) enables the
        // locked check.
        long onSeatDirty = dirtyFlags & 0x78L;
        if (onSeatDirty != 0L) {
            if (matchingOnSeat == 0) {
                onSeat = false;
            }
            if (onSeatDirty != 0L) {
                dirtyFlags |= onSeat ? 1048576L : 524288L;
            }
        } else {
            onSeat = false;
        }
        int choiceStateNotZero;
        // Runs when seatedWithChoice held (0x100 or its twin 0x10000 in the second word) or
        // choiceStateNotNull held (0x100000000000000). It refreshes choiceStateIsTwo for those
        // cases and computes choiceStateNotZero.
        if ((dirtyFlags & 0x100000000000100L) == 0L && (dirtyFlags2 & 0x10000L) == 0L) {
            choiceStateNotZero = 0;
        } else {
            int choiceStateValue = ViewDataBinding.safeUnbox(choiceState);
            if ((dirtyFlags & 0x100000000000000L) != 0L || (dirtyFlags2 & 0x10000L) != 0L) {
                if (choiceStateValue == 2) {
                    choiceStateIsTwo = 1;
                } else {
                    choiceStateIsTwo = 0;
                }
                if ((dirtyFlags & 0x2000000000L) != 0L) {
                    dirtyFlags2 |= choiceStateIsTwo != 0 ? 1024L : 512L;
                }
            }
            if ((dirtyFlags & 0x100L) != 0L && choiceStateValue != 0) {
                choiceStateNotZero = 1;
            } else {
                choiceStateNotZero = 0;
            }
        }
        int notMatchingNorAnnounce;
        // Bit 0x4000 in the second word means the step is not matching, so this adds the test that
        // it is not announce either.
        if ((dirtyFlags2 & 0x4000L) != 0L && datingStep != RoomSense.DatingStep.DATING_STEP_ANNOUNCE) {
            notMatchingNorAnnounce = 1;
        } else {
            notMatchingNorAnnounce = 0;
        }
        boolean notLocked;
        if ((dirtyFlags & 0x100000L) != 0L) {
            // A null locked unboxes to false, so null counts as unlocked.
            notLocked = !ViewDataBinding.safeUnbox(locked);
        } else {
            notLocked = false;
        }
        // chosen means seated with a choice and choiceState 2. Seats without a choice also have
        // choiceStateNotZero forced to false here.
        long chosenDirty = dirtyFlags & 0x5eL;
        int chosen;
        if (chosenDirty != 0L) {
            if (seatedWithChoice == 0) {
                choiceStateNotZero = 0;
            }
            if (seatedWithChoice != 0) {
                chosen = choiceStateIsTwo;
            } else {
                chosen = 0;
            }
            if (chosenDirty != 0L) {
                if (choiceStateNotZero != 0) {
                    dirtyFlags2 |= 0x40000L;
                } else {
                    dirtyFlags2 |= 0x20000L;
                }
            }
            if (chosenDirty != 0L) {
                dirtyFlags |= chosen != 0 ? 1024L : 512L;
            }
        } else {
            chosen = 0;
            choiceStateNotZero = 0;
        }
        // The indicator is VISIBLE (0) only when the user is on a seat under the matching
        // conditions above and the seat is not locked. Otherwise it is INVISIBLE (4) and keeps its
        // space. Example: a user who is not on the host seat, with seat index 3, matching step and
        // locked false, sees it; setting locked true hides it.
        long indicatorDirty = dirtyFlags & 0x78L;
        int indicatorVisibility;
        if (indicatorDirty != 0L) {
            if (!onSeat) {
                notLocked = false;
            }
            if (indicatorDirty != 0L) {
                dirtyFlags |= notLocked ? 268435456L : 134217728L;
            }
            if (!notLocked) {
                indicatorVisibility = 4;
            } else {
                indicatorVisibility = 0;
            }
        } else {
            indicatorVisibility = 0;
        }
        // choiceStateIsTwo only counts when choiceState is non-null. Its branch bit, 0x1000000 or
        // 0x800000, decides whether the default selected-coloured styling is computed.
        long choiceButtonDirty = dirtyFlags & 0x45L;
        if (choiceButtonDirty != 0L) {
            if (choiceStateNotNull == 0) {
                choiceStateIsTwo = 0;
            }
            if (choiceButtonDirty != 0L) {
                long updatedFlags;
                long addedFlags;
                if (choiceStateIsTwo != 0) {
                    updatedFlags = dirtyFlags | 0x1000000L;
                    addedFlags = 281474976710656L;
                } else {
                    updatedFlags = dirtyFlags | 0x800000L;
                    addedFlags = 140737488355328L;
                }
                dirtyFlags = updatedFlags | addedFlags;
            }
        } else {
            choiceStateIsTwo = 0;
        }
        if ((dirtyFlags & 0x800L) == 0L || notMatching == 0) {
            notMatchingNorAnnounce = 0;
        }
        // The choice layout is VISIBLE when the seat has no choice or choiceState 0, or when the
        // step is neither matching nor announce; otherwise it is INVISIBLE. Example: seat 2 with
        // choiceState 1 in the matching step hides it, and a null datingStep shows it.
        long choiceLayoutDirty = dirtyFlags & 0x5cL;
        int choiceLayoutVisibility;
        if (choiceLayoutDirty != 0L) {
            if (choiceStateIsZero != 0) {
                notMatchingNorAnnounce = 1;
            }
            if (choiceLayoutDirty != 0L) {
                dirtyFlags2 |= notMatchingNorAnnounce != 0 ? 4096L : 2048L;
            }
            if (notMatchingNorAnnounce == 0) {
                choiceLayoutVisibility = 4;
            } else {
                choiceLayoutVisibility = 0;
            }
        } else {
            choiceLayoutVisibility = 0;
        }
        int choiceStateIsThree;
        // choiceStateIsThree is tested once choiceStateIsTwo was false. State 3 clears the label
        // background and later uses the D0D0CF text colour.
        if ((dirtyFlags & 0x800000800000L) != 0L) {
            if (ViewDataBinding.safeUnbox(choiceState) == 3) {
                choiceStateIsThree = 1;
            } else {
                choiceStateIsThree = 0;
            }
            if ((dirtyFlags & 0x800000L) != 0L) {
                if (choiceStateIsThree != 0) {
                    dirtyFlags |= 0x400000000000000L;
                } else {
                    dirtyFlags |= 0x200000000000000L;
                }
            }
            if ((dirtyFlags & 0x800000000000L) != 0L) {
                if (choiceStateIsThree != 0) {
                    dirtyFlags2 |= 0x100L;
                } else {
                    dirtyFlags2 |= 0x80L;
                }
            }
        } else {
            choiceStateIsThree = 0;
        }
        int isAnnounce;
        // isAnnounce is tested for chosen seats (bit 0x400). isMatching is tested again because
        // the choice-button rule below needs it whenever choiceStateNotZero held, whether or not
        // the user is on the host seat.
        if ((dirtyFlags & 0x400L) != 0L || (dirtyFlags2 & 0x40000L) != 0L) {
            long matchingCheckDirty = dirtyFlags2 & 0x40000L;
            if (matchingCheckDirty != 0L) {
                if (datingStep == RoomSense.DatingStep.DATING_STEP_MATCHING) {
                    isMatching = 1;
                } else {
                    isMatching = 0;
                }
                if (matchingCheckDirty != 0L) {
                    dirtyFlags |= isMatching != 0 ? 70368744177664L : 35184372088832L;
                }
            }
            if ((dirtyFlags & 0x400L) != 0L) {
                if (datingStep == RoomSense.DatingStep.DATING_STEP_ANNOUNCE) {
                    isAnnounce = 1;
                } else {
                    isAnnounce = 0;
                }
                if ((dirtyFlags & 0x200000000000L) != 0L) {
                    dirtyFlags |= isAnnounce != 0 ? 4503599627370496L : 2251799813685248L;
                }
            } else {
                isAnnounce = 0;
            }
        } else {
            isAnnounce = 0;
        }
        // chosenAnnounce is a chosen seat during the announce step. Its true branch (0x4000)
        // enables the pickCount null test below.
        long chosenAnnounceDirty = dirtyFlags & 0x5eL;
        int chosenAnnounce;
        if (chosenAnnounceDirty != 0L) {
            if (chosen != 0) {
                chosenAnnounce = isAnnounce;
            } else {
                chosenAnnounce = 0;
            }
            if (chosenAnnounceDirty != 0L) {
                dirtyFlags |= chosenAnnounce != 0 ? 16384L : 8192L;
            }
        } else {
            chosenAnnounce = 0;
        }
        int choiceTextColor;
        Drawable choiceBackground;
        // Default label styling for choice states other than 2 and 3. A true selected gives 9EF7FF
        // text and a 9ef7ff stroke; false or null gives FF8CC3 text and an ff8cc3 stroke.
        if ((dirtyFlags & 0x200000000000000L) == 0L && (dirtyFlags2 & 0x80L) == 0L) {
            choiceBackground = null;
            choiceTextColor = 0;
        } else {
            int selectedFlag;
            if (ViewDataBinding.safeUnbox(selected)) {
                selectedFlag = 1;
            } else {
                selectedFlag = 0;
            }
            long colorDirty = dirtyFlags2 & 0x80L;
            if (colorDirty != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 4294967296L : 2147483648L;
            }
            if ((dirtyFlags & 0x200000000000000L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 4398046511104L : 2199023255552L;
            }
            if ((dirtyFlags & 0x20000000000000L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 1125899906842624L : 562949953421312L;
            }
            if ((dirtyFlags & 0x41L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 1152921504606846976L : 576460752303423488L;
            }
            if ((dirtyFlags & 0x8000000000000000L) != 0L) {
                dirtyFlags |= selectedFlag != 0 ? 4611686018427387904L : 2305843009213693952L;
            }
            if (colorDirty != 0L) {
                if (selectedFlag != 0) {
                    choiceTextColor = getColorFromResource(mboundView7, R.color.color_9EF7FF);
                } else {
                    choiceTextColor = getColorFromResource(mboundView7, R.color.color_FF8CC3);
                }
            } else {
                choiceTextColor = 0;
            }
            if ((dirtyFlags & 0x200000000000000L) != 0L) {
                TextView choiceView;
                int choiceBackgroundRes;
                if (selectedFlag != 0) {
                    choiceView = mboundView7;
                    choiceBackgroundRes = R.drawable.shape_corner_22_stroke_9ef7ff_3;
                } else {
                    choiceView = mboundView7;
                    choiceBackgroundRes = R.drawable.shape_corner_22_stroke_ff8cc3_3;
                }
                choiceBackground = getDrawableFromResource(choiceView, choiceBackgroundRes);
            } else {
                choiceBackground = null;
            }
        }
        int pickCountNotNull;
        if ((dirtyFlags & 0x4000L) != 0L && pickCount != null) {
            pickCountNotNull = 1;
        } else {
            pickCountNotNull = 0;
        }
        long announceDirty = dirtyFlags & 0x200000000000L;
        if (announceDirty != 0L) {
            if (datingStep == RoomSense.DatingStep.DATING_STEP_ANNOUNCE) {
                isAnnounce = 1;
            } else {
                isAnnounce = 0;
            }
            if (announceDirty != 0L) {
                dirtyFlags |= isAnnounce != 0 ? 4503599627370496L : 2251799813685248L;
            }
        }
        // The pick-count layout is VISIBLE only for a chosen seat in the announce step with a
        // non-null pickCount; otherwise it is INVISIBLE.
        long pickCountLayoutDirty = dirtyFlags & 0x5eL;
        int pickCountLayoutVisibility;
        if (pickCountLayoutDirty != 0L) {
            if (chosenAnnounce == 0) {
                pickCountNotNull = 0;
            }
            if (pickCountLayoutDirty != 0L) {
                dirtyFlags2 |= pickCountNotNull != 0 ? 64L : 32L;
            }
            if (pickCountNotNull == 0) {
                pickCountLayoutVisibility = 4;
            } else {
                pickCountLayoutVisibility = 0;
            }
        } else {
            pickCountLayoutVisibility = 0;
        }
        // The selected-coloured background is kept only when choiceState is neither 2 nor 3, so
        // state 3 ends with no background at all.
        if ((dirtyFlags & 0x800000L) == 0L || choiceStateIsThree != 0) {
            choiceBackground = null;
        }
        if ((dirtyFlags & 0x800000000000L) != 0L) {
            if (choiceStateIsThree != 0) {
                choiceTextColor = getColorFromResource(mboundView7, R.color.color_D0D0CF);
            }
        } else {
            choiceTextColor = 0;
        }
        Drawable choiceButtonBackground;
        // Example: choiceState 2 gives the f8c540 background with black text, choiceState 3 gives
        // no background and D0D0CF text, and any other state gives the selected-coloured stroke
        // and text.
        if ((dirtyFlags & 0x45L) != 0L) {
            choiceButtonBackground = choiceStateIsTwo != 0 ? getDrawableFromResource(mboundView7, R.drawable.shape_corner_22_solid_f8c540_stroke_black_3) : choiceBackground;
            if (choiceStateIsTwo != 0) {
                choiceTextColor = getColorFromResource(mboundView7, R.color.color_black);
            }
        } else {
            choiceButtonBackground = null;
            choiceTextColor = 0;
        }
        // During announce the choice button is a candidate only when pickCount is null, and during
        // matching it always is. This expression reads the branch bits set by the announce and
        // matching tests above.
        int showChoiceButton = (dirtyFlags & 0x200000000000L) != 0L ? isAnnounce == 0 ? 0 : (dirtyFlags & 0x10000000000000L) != 0L && pickCount == null ? 1 : 0 : 0;
        if ((dirtyFlags2 & 0x40000L) != 0L) {
            if (isMatching != 0) {
                showChoiceButton = 1;
            }
        } else {
            showChoiceButton = 0;
        }
        int choiceButtonVisibility;
        // Finally choiceStateNotZero must hold, meaning seated with a non-null, nonzero choice.
        // Example: seat 2 with choiceState 1 in matching shows the button. During announce with
        // choiceState 2 and pickCount 3, the button is hidden and the pick-count layout shows
        // instead.
        if (pickCountLayoutDirty != 0L) {
            if (choiceStateNotZero == 0) {
                showChoiceButton = 0;
            }
            if (pickCountLayoutDirty != 0L) {
                dirtyFlags |= showChoiceButton != 0 ? 17179869184L : 8589934592L;
            }
            choiceButtonVisibility = showChoiceButton != 0 ? 0 : 4;
        } else {
            choiceButtonVisibility = 0;
        }
        // Each view write is guarded by the mask of the inputs its value was computed from, so a
        // view is only touched in passes where that value was recomputed.
        if ((dirtyFlags & 0x5cL) != 0L) {
            this.seatChoiceLayout.setVisibility(choiceLayoutVisibility);
        }
        if ((dirtyFlags & 0x78L) != 0L) {
            this.mboundView3.setVisibility(indicatorVisibility);
        }
        // The label's background and text colour follow selected and choiceState (0x45), its text
        // follows choiceState only (0x44), and its visibility follows the wider 0x5e mask.
        if ((dirtyFlags & 0x45L) != 0L) {
            ViewBindingAdapter.setBackground(mboundView7, choiceButtonBackground);
            mboundView7.setTextColor(choiceTextColor);
        }
        if ((0x44L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(mboundView7, choiceText);
        }
        if ((dirtyFlags & 0x5eL) != 0L) {
            mboundView7.setVisibility(choiceButtonVisibility);
            mboundView8.setVisibility(pickCountLayoutVisibility);
        }
        // All three writes depend only on seatIndex, so they share the 0x50 mask.
        if ((0x50L & dirtyFlags) != 0L) {
            ViewBindingAdapter.setBackground(mboundView8, pickCountLayoutBackground);
            TextViewBindingAdapter.setText(this.seatNumberText, seatIndexText);
            this.seatNumberText.setVisibility(seatNumberVisibility);
        }
        // The pick count text and its background both depend only on pickCount.
        if ((0x42L & dirtyFlags) != 0L) {
            ViewBindingAdapter.setBackground(mboundView9, pickCountBackground);
            TextViewBindingAdapter.setText(mboundView9, pickCountText);
        }
        // These three views depend only on selected; avatarColor is applied through the AvatarView
        // adapter rather than a view method.
        if ((dirtyFlags & 0x41L) != 0L) {
            AvatarViewBindingAdapter.setColor(this.seatAvatarView, avatarColor);
            ViewBindingAdapter.setBackground(this.seatLockView, seatLockBackground);
            ViewBindingAdapter.setBackground(this.seatNumberText, seatNumberBackground);
        }
    }

    /**
     * This binding registers no observable fields, so there is never a field change to handle and
     * no rebind starts from here.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
