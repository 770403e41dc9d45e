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
import android.view.LayoutInflater;

import com.aphrodite.model.pb.PushMsg;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.valletro.aphrodite.common.data.model.marquee.TrumpetMarqueeMessage;
import com.valletro.aphrodite.common.rpc.milink.push.PushType;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.gift.component.AnimationPack;
import com.valletro.aphrodite.gift.component.DisplayAnchor;
import com.valletro.aphrodite.gift.component.player.HornPlayer;
import com.xiaomi.gamecenter.sdk.AnimationPlayListener;
import com.xiaomi.gamecenter.sdk.PacketReceiver;
import com.xiaomi.gamecenter.sdk.RequestSender;
import com.xiaomi.gamecenter.sdk.TaskExecutor;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The room's animation layer, laid over the room screen. Entry effects are played one at a time
 * in the order they were posted: a banner with the entering user (and their mount) slides in just
 * above the message list, stays a moment and slides out. Horns sent in any room (the HORN_MESSAGE
 * push) run one after another through the horn player's marquee at the top.
 */
public class GiftAnimationView extends FrameLayout {
    /**
     * A banner is on screen for about 400 + 1500 + 400 = 2300 ms.
     */
    private static final long SLIDE_MS = 400L;
    private static final long STAY_MS = 1500L;

    private final Queue<AnimationPack> enterQueue = new LinkedList<>();
    /**
     * The banner now on screen; null means the layer is idle and the next post starts at once.
     */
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

    private final Queue<AnimationPack> hornQueue = new LinkedList<>();
    private HornPlayer hornPlayer;

    /**
     * Pushes are parsed on the thread that delivers them, but the horn queue is touched only on
     * the main thread, because it is a plain LinkedList with no locking.
     */
    private final PacketReceiver hornReceiver = new PacketReceiver() {
        @Override
        public boolean canReceive(String cmd) {
            return "HORN_MESSAGE".equals(cmd);
        }

        @Override
        public void receive(PacketData data) {
            try {
                PushMsg.HornMessage horn = PushMsg.HornMessage.parseFrom(data.getData());
                // Room info is passed only when the push carries it, otherwise null.
                TrumpetMarqueeMessage message = new TrumpetMarqueeMessage(horn.getRoomId(), null,
                        horn.getIconUrl(), null, horn.getUser(), horn.hasRoomInfo() ? horn.getRoomInfo() : null,
                        horn.getContent(), horn.getHornType());
                TaskExecutor.getInstance().executeOnMainThread(() -> {
                    hornQueue.offer(new AnimationPack(message));
                    playNextHorn();
                });
            } catch (InvalidProtocolBufferException e) {
                // A malformed push is logged and dropped; nothing is queued.
                LogInfo.log("horn push parse error: " + e.getMessage());
            }
        }
    };

    /** Lays this layer over the activity's screen, with the horn player at its top. */
    public void setup(Activity activity, OnSeatStatusListener listener) {
        this.seatStatusListener = listener;
        // The layer is added only once; adding a view that already has a parent throws.
        if (getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Repeated setup keeps the same player and its end listener.
        if (hornPlayer == null) {
            // Inflated without attaching so it gets its layout params from the parent, then added
            // explicitly.
            hornPlayer = (HornPlayer) LayoutInflater.from(getContext()).inflate(R.layout.room_horn_player, this, false);
            addView(hornPlayer);
            hornPlayer.setPlayListener(new AnimationPlayListener() {
                @Override
                public void onPlayStart(AnimationPack animationPack) {
                }

                @Override
                public void onPlayUpdate(AnimationPack animationPack, DisplayAnchor anchor) {
                }

                @Override
                public void onPlayEnd(AnimationPack animationPack, DisplayAnchor anchor) {
                    // Each finished horn pulls the next one, so horns play strictly one after
                    // another.
                    playNextHorn();
                }
            });
        }
        RequestSender.getInstance().register(PushType.HORN_MESSAGE, hornReceiver);
    }

    /** The player takes the next horn only when idle; otherwise it stays queued. */
    private void playNextHorn() {
        // Peek, then poll only once the player accepts, so a horn stays at the head while the
        // player is busy and the order is kept.
        AnimationPack next = hornQueue.peek();
        if (next != null && hornPlayer != null && hornPlayer.enqueue(next)) {
            hornQueue.poll();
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
        // The queue held nothing before the offer, so this poll removes the same pack and the
        // listener always sees an empty queue.
        giftQueue.poll();
        if (giftQueueListener != null) {
            giftQueueListener.onQueueOffer(giftQueue);
        }
    }

    /** Drops every queued animation. */
    public void clearAnimationPlayer() {
        // A banner already playing stays on screen and finishes; its end then finds the entry
        // queue empty.
        enterQueue.clear();
        giftQueue.clear();
    }

    /** Stops, empties and takes the layer off the activity's screen. */
    public void release(Activity activity) {
        clearAnimationPlayer();
        // Unregistered before the queue is emptied, so new pushes stop arriving.
        RequestSender.getInstance().unregister(PushType.HORN_MESSAGE);
        hornQueue.clear();
        if (hornPlayer != null) {
            hornPlayer.release();
            // With the player gone, playNextHorn plays nothing, even if a horn is still posted to
            // the main thread.
            hornPlayer = null;
        }
        removeAllViews();
        // Reset so that, after release, the next postEnterAnim starts playing at once.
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
        // Kept so that a later postAnim places its banner at this same height.
        messageHeight = y;
        enterQueue.offer(pack);
        // When a banner is playing, the end of its slide-out starts the next one.
        if (playing == null) {
            playNext();
        }
    }

    private void playNext() {
        // An empty queue leaves playing null, which marks the layer idle.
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
        // The mount text is used only when the effect has a mount with a name; otherwise the plain
        // entry text is used.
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
        // Measured now, before layout, because the banner's height is needed for translationY.
        banner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        getLocationInWindow(location);
        // Example: message list top 1600 px, layer top 100 px, banner 80 px high gives 1600 - 100
        // - 80 = 1420. It is clamped at 0, so the banner is never above the layer.
        banner.setTranslationY(Math.max(0, messageHeight - location[1] - banner.getMeasuredHeight()));
        // Before the first layout getWidth() is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The banner starts just past the right edge.
        banner.setTranslationX(width);
        banner.animate().translationX(0).setDuration(SLIDE_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After STAY_MS it slides a full width to the left, off screen.
                banner.animate().translationX(-width).setStartDelay(STAY_MS).setDuration(SLIDE_MS)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // This end callback is the only step from one banner to the next.
                                removeView(banner);
                                playNext();
                            }
                        }).start();
            }
        }).start();
    }
}
