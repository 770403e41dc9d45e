/*
 * Stand-in for CardStackView's layout manager (com.yuyakaido.android.cardstackview, not served by
 * any registry): lays the cards out as a stack with the top card in front and the next ones
 * smaller behind it, swipes the top card out (by a drag on the CardStackView or by swipe()),
 * rewinds to an earlier card (smoothScrollToPosition), and reports each step to its
 * CardStackListener. The short names are those of a shrunk build: c = the state (c.f = the top
 * position), a(setting) = setSwipeAnimationSetting / setRewindAnimationSetting.
 */
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Fixed here at three cards drawn at once; the library's manager sets this with
     * setVisibleCount, whose default is also three.
     */
    private static final int VISIBLE_COUNT = 3;
    /**
     * Each card behind the top one is 5% smaller than the one before it, e.g. scale 0.95 then
     * 0.90; the library takes this from setScaleInterval instead of a fixed step.
     */
    private static final float SCALE_STEP = 0.05f;

    public final CardStackState c = new CardStackState();
    private final Context context;
    private final CardStackListener listener;
    private SwipeAnimationSetting swipeSetting = new SwipeAnimationSetting.Builder().build();
    private RewindAnimationSetting rewindSetting = new RewindAnimationSetting.Builder().build();
    private RecyclerView recyclerView;
    private boolean animating;
    /** Work that waits for the next layout pass: the callbacks after a swipe, or a rewind's entry. */
    private Runnable afterLayout;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void a(SwipeAnimationSetting setting) {
        swipeSetting = setting;
    }

    public void a(RewindAnimationSetting setting) {
        rewindSetting = setting;
    }

    public int getTopPosition() {
        return c.f;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (getItemCount() == 0) {
            c.f = 0;
        } else if (positionStart < c.f) {
            c.f = Math.max(0, Math.min(c.f - Math.min(itemCount, c.f - positionStart), getItemCount() - 1));
        }
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        c.f = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int end = Math.min(c.f + VISIBLE_COUNT, count);
        // Added back to front, so the top card is drawn last and receives the touches.
        for (int i = end - 1; i >= c.f; i--) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = getPaddingLeft();
            int top = getPaddingTop();
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
            int depth = i - c.f;
            view.animate().cancel();
            view.setTranslationX(0f);
            view.setRotation(0f);
            // Each card behind sits a fixed 12 dp lower here; the library sets this offset and the
            // side it goes to through setTranslationInterval and setStackFrom.
            view.setTranslationY(depth * 12 * context.getResources().getDisplayMetrics().density);
            view.setScaleX(1f - depth * SCALE_STEP);
            view.setScaleY(1f - depth * SCALE_STEP);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        Runnable action = afterLayout;
        afterLayout = null;
        if (action != null && recyclerView != null) {
            recyclerView.post(action);
        }
    }

    View getTopView() {
        return findViewByPosition(c.f);
    }

    Direction swipeDirection() {
        return swipeSetting.direction;
    }

    boolean isAnimating() {
        return animating;
    }

    void dispatchDragging(Direction direction, float ratio) {
        listener.onCardDragging(direction, ratio);
    }

    /** Swipes the top card out in the direction, from wherever a drag left it. */
    void swipe(Direction direction) {
        final View top = getTopView();
        if (animating || top == null || c.f >= getItemCount()) {
            return;
        }
        animating = true;
        listener.onCardDisappeared(top, c.f);
        float width = Math.max(getWidth(), 1);
        float dx = direction == Direction.Left ? -width * 1.5f : direction == Direction.Right ? width * 1.5f : 0f;
        float dy = direction == Direction.Top ? -getHeight() * 1.5f : direction == Direction.Bottom ? getHeight() * 1.5f : 0f;
        // The 20 degree tilt is fixed here; the library takes the largest tilt from setMaxDegree.
        top.animate().translationX(dx).translationY(dy).rotation(dx == 0 ? 0 : Math.signum(dx) * 20f)
                .setDuration(swipeSetting.duration).setInterpolator(swipeSetting.interpolator)
                .withEndAction(() -> {
                    c.f++;
                    afterLayout = () -> {
                        animating = false;
                        listener.onCardSwiped(direction);
                        View next = getTopView();
                        if (next != null) {
                            listener.onCardAppeared(next, c.f);
                        }
                    };
                    requestLayout();
                }).start();
    }

    /** Puts a dragged card back in place. */
    void cancel(View top) {
        top.animate().translationX(0f).rotation(0f).setDuration(Duration.Fast.duration)
                .withEndAction(listener::onCardCanceled).start();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position < 0 || animating) {
            return;
        }
        if (position > c.f) {
            swipe(swipeSetting.direction);
        } else if (position < c.f) {
            rewind(position);
        }
    }

    private void rewind(int position) {
        View top = getTopView();
        if (top != null) {
            listener.onCardDisappeared(top, c.f);
        }
        animating = true;
        c.f = position;
        afterLayout = () -> {
            View back = getTopView();
            if (back == null) {
                animating = false;
                return;
            }
            Direction from = rewindSetting.direction;
            float width = Math.max(getWidth(), 1);
            back.setTranslationX(from == Direction.Left ? -width : from == Direction.Right ? width : 0f);
            back.setTranslationY(from == Direction.Top ? -getHeight() : from == Direction.Bottom ? getHeight() : 0f);
            back.animate().translationX(0f).translationY(0f).rotation(0f)
                    .setDuration(rewindSetting.duration).setInterpolator(rewindSetting.interpolator)
                    .withEndAction(() -> {
                        animating = false;
                        listener.onCardRewound();
                        View now = getTopView();
                        if (now != null) {
                            listener.onCardAppeared(now, c.f);
                        }
                    }).start();
        };
        requestLayout();
    }
}
