package com.valletro.aphrodite.chat.room.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.view.ViewGroup;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.gift.component.AnimationPack;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The room's animation layer, laid over the room screen. Entry effects are played one at a time
 * in the order they were posted: a banner with the entering user (and their mount) slides in just
 * above the message list, stays a moment and slides out.
 */
public class GiftAnimationView extends FrameLayout {
    private static final long SLIDE_MS = 400L;
    private static final long STAY_MS = 1500L;

    private final Queue<AnimationPack> enterQueue = new LinkedList<>();
    private AnimationPack playing;
    /** The top of the message list in the window, in px; banners end just above it. */
    private int messageHeight;

    public GiftAnimationView(Context context) {
        super(context);
    }

    public GiftAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where the room's seats are, for gifts flying to them. */
    public interface OnSeatStatusListener {
        ArrayMap<Long, Long> getSeat();

        Rect[] getRects();
    }

    /** Told the gift queue after each gift is offered to it. */
    public interface OnGiftQueueListener {
        void onQueueOffer(Queue<AnimationPack> queue);
    }

    private final Queue<AnimationPack> giftQueue = new LinkedList<>();
    private OnSeatStatusListener seatStatusListener;
    private OnGiftQueueListener giftQueueListener;

    /** Lays this layer over the activity's screen. */
    public void setup(Activity activity, OnSeatStatusListener listener) {
        this.seatStatusListener = listener;
        if (getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setGiftQueueListener(OnGiftQueueListener listener) {
        this.giftQueueListener = listener;
    }

    /** Queues an entry effect at the last known top of the message list. */
    public void postAnim(AnimationPack pack) {
        postEnterAnim(pack, messageHeight);
    }

    /**
     * Offers a gift message to the gift queue. The layer plays no gift itself (the seats' flights
     * are the seat layouts'), so the gift leaves the queue at once and the listener sees it
     * drained.
     */
    public void playGift(AnimationPack pack) {
        giftQueue.offer(pack);
        giftQueue.poll();
        if (giftQueueListener != null) {
            giftQueueListener.onQueueOffer(giftQueue);
        }
    }

    /** Drops every queued animation. */
    public void clearAnimationPlayer() {
        enterQueue.clear();
        giftQueue.clear();
    }

    /** Stops, empties and takes the layer off the activity's screen. */
    public void release(Activity activity) {
        clearAnimationPlayer();
        removeAllViews();
        playing = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void setMessageHeight(int messageHeight) {
        this.messageHeight = messageHeight;
    }

    /** Queues the entry effect of a user; y is the top of the message list in the window. */
    public void postEnterAnim(AnimationPack pack, int y) {
        if (pack == null || pack.userInfo == null) {
            return;
        }
        messageHeight = y;
        enterQueue.offer(pack);
        if (playing == null) {
            playNext();
        }
    }

    private void playNext() {
        playing = enterQueue.poll();
        if (playing == null) {
            return;
        }
        final TextView banner = new TextView(getContext());
        banner.setBackgroundResource(R.drawable.bg_room_enter_anim);
        banner.setTextColor(getResources().getColor(R.color.color_white));
        banner.setSingleLine(true);
        int padding = getResources().getDimensionPixelOffset(R.dimen.view_dimen_16);
        banner.setPadding(padding, padding / 2, padding, padding / 2);
        String name = playing.userInfo.getNickname();
        if (playing.enterEffect != null && playing.enterEffect.hasMountInfo()
                && playing.enterEffect.getMountInfo().hasMountName()) {
            banner.setText(getContext().getString(R.string.room_enter_anim_mount, name,
                    playing.enterEffect.getMountInfo().getMountName()));
        } else {
            banner.setText(getContext().getString(R.string.room_enter_anim, name));
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        addView(banner, params);
        banner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        getLocationInWindow(location);
        banner.setTranslationY(Math.max(0, messageHeight - location[1] - banner.getMeasuredHeight()));
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        banner.setTranslationX(width);
        banner.animate().translationX(0).setDuration(SLIDE_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                banner.animate().translationX(-width).setStartDelay(STAY_MS).setDuration(SLIDE_MS)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                removeView(banner);
                                playNext();
                            }
                        }).start();
            }
        }).start();
    }
}
