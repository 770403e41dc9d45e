package com.valletro.aphrodite.common.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    /** Shows these pages from the first one. */
    public void setPages(List<T> data) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        pager.setAdapter(new Adapter());
        if (indicator != null) {
            indicator.setCount(pages.size());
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
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = holderCreator.createView(container.getContext(), container);
            holderCreator.bind(view, pages.get(position), position);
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
