/*
 * Hosts a ViewPager that fills the frame, with an optional placeholder image beneath it and an
 * optional page indicator at the bottom centre. setPages copies the data and installs a fresh
 * adapter, whose pages the holder creator builds and binds. A page-change listener keeps the
 * indicator's selected dot in step with the pager, and a runnable that reposts itself moves to the
 * next page while turning is on. The holder creator has to be set before setPages, because the
 * adapter calls it without a null check.
 */
package com.valletro.aphrodite.common.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of pages made by a holder creator, with an optional indicator at the bottom and a
 * click listener told the page's position.
 */
public class Banner<T> extends FrameLayout {

    /** Makes and fills the view of one page. */
    public interface HolderCreator<T> {
        View createView(Context context, ViewGroup parent);

        void bind(View view, T data, int position);
    }

    public interface OnPageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager pager;
    private final List<T> pages = new ArrayList<>();
    private HolderCreator<T> holderCreator;
    private ActivityPointView indicator;
    private OnPageClickListener pageClickListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The listener is registered once here and reads the indicator field on each change, so an
        // indicator set later still gets updates.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setSelected(position);
                }
            }
        });
    }

    public Banner<T> setIndicator(ActivityPointView indicator) {
        // A replaced indicator is taken out of this layout. An indicator that already has a parent
        // is not added here, but it still receives the count and the selection.
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        if (indicator.getParent() == null) {
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        return this;
    }

    public Banner<T> setHolderCreator(HolderCreator<T> holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    /** A page change scrolls over this many milliseconds. */
    public Banner<T> setPagerScrollDuration(int duration) {
        try {
            // Replaces ViewPager's private Scroller, found by reflection, with one whose
            // startScroll ignores the duration ViewPager asks for and uses this one instead. The
            // new Scroller is built from the context alone, so it uses Scroller's default
            // interpolator. If the field is not found, the pager keeps its own scroller.
            java.lang.reflect.Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, new Scroller(getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException ignored) {
        }
        return this;
    }

    public Banner<T> setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    /** The image shown while the banner has no pages. */
    public Banner<T> setPlaceholderImage(int resId) {
        if (placeholder == null) {
            placeholder = new ImageView(getContext());
            placeholder.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Index 0 puts the placeholder under the pager, so it shows through only while there
            // are no pages.
            addView(placeholder, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        placeholder.setImageResource(resId);
        placeholder.setVisibility(pages.isEmpty() ? VISIBLE : GONE);
        return this;
    }

    /** Turns to the next page every three seconds, from the last back to the first. */
    public void startTurning() {
        // Cancels any pending turn first, so repeated calls never queue two loops.
        stopTurning();
        postDelayed(turning, TURNING_INTERVAL);
    }

    public void stopTurning() {
        removeCallbacks(turning);
    }

    private static final long TURNING_INTERVAL = 3000;
    private ImageView placeholder;
    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 pages nothing moves, but the runnable still reposts itself until
            // stopTurning is called. With 3 pages and the last one showing, (2 + 1) % 3 = 0
            // returns to the first page with a smooth scroll.
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
            }
            postDelayed(this, TURNING_INTERVAL);
        }
    };

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    /** Shows these pages from the first one. */
    public void setPages(List<T> data) {
        pages.clear();
        // The data is copied, so later changes to the caller's list do not reach the adapter,
        // which reads this list directly; null gives an empty banner.
        if (data != null) {
            pages.addAll(data);
        }
        // A new adapter makes the pager rebuild every page through the holder creator.
        pager.setAdapter(new Adapter());
        if (placeholder != null) {
            placeholder.setVisibility(pages.isEmpty() ? VISIBLE : GONE);
        }
        if (indicator != null) {
            indicator.setCount(pages.size());
            // Moves the indicator to the first dot, matching the pager's start on the first page.
            indicator.setSelected(0);
        }
    }

    private final class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by their own view, since instantiateItem returns the view it added.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Every page gets a new view from the creator, and destroyed pages are removed rather
            // than reused.
            View view = holderCreator.createView(container.getContext(), container);
            holderCreator.bind(view, pages.get(position), position);
            // The click handler captures this page's position and reads pageClickListener at click
            // time, so a listener set after the pages still works.
            view.setOnClickListener(v -> {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(v, position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
