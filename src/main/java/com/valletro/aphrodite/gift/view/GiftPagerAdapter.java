/*
 * Builds a two-page pager whose first page shows the gift grid and whose second shows the bag
 * grid. Each page is a StatefulLayout that wraps a paging RecyclerView and has an empty-state
 * text. Adapters and layout managers are created lazily, once, and outlive the page views, so data
 * passed through setGifts or setGiftBags survives when the pager destroys and rebuilds a page. The
 * giftLayout and bagLayout fields point at the attached pages and are cleared in destroyItem. Bag
 * state changes made while the bag page is detached are applied from the adapter's item count when
 * the page is next instantiated.
 */
package com.valletro.aphrodite.gift.view;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import com.aphrodite.model.pb.Gift;
import com.valletro.aphrodite.common.widget.StatefulLayout;
import com.valletro.aphrodite.common.widget.gift.PagerGridLayoutManager;
import com.valletro.aphrodite.common.widget.gift.PagerGridSnapHelper;
import com.valletro.aphrodite.common.widget.gift.PagerNestedRecyclerView;
import com.valletro.aphrodite.gift.R;
import androidx.core.content.ContextCompat;

public class GiftPagerAdapter extends PagerAdapter {

    /**
     * Page views keyed by position. An entry is dropped in destroyItem, so a cached view is reused
     * only when a position is instantiated again without being destroyed first.
     */
    private SparseArray<View> pageViews = new SparseArray<>(2);

    @Override
    public int getCount() {
        // Fixed page count: position 0 is the gift page, and any other position is the bag page.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View pageView = pageViews.get(position);
        if (pageView == null) {
            if (position == 0) {
                pageView = createPage(container, R.id.gift_parent, R.id.gift_rv);
            } else {
                pageView = createPage(container, R.id.bag_parent, R.id.bag_rv);
            }
            pageViews.put(position, pageView);
        }

        // Recycler setup runs on every instantiation, for cached and new pages alike, rebinding
        // the shared layout manager and adapter to the page's RecyclerView.
        if (position == 0) {
            giftLayout = (StatefulLayout) pageView;
            setupRecycler((RecyclerView) pageView.findViewById(R.id.gift_rv), getGiftLayoutManager(), getGiftAdapter());
        } else {
            bagLayout = (StatefulLayout) pageView;
            setupRecycler((RecyclerView) pageView.findViewById(R.id.bag_rv), getBagLayoutManager(), getBagAdapter());
            // The bag page shows its content when its adapter holds items, else its empty state.
            if (getBagAdapter().getItemCount() > 0) {
                bagLayout.showContent();
            } else {
                showBagEmpty();
            }
        }

        // A cached page may still be attached to an old parent
        if (pageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) pageView.getParent()).removeView(pageView);
        }
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Forgetting the cached view here means the next instantiateItem for this position builds
        // a fresh page.
        pageViews.remove(position);
        container.removeView((View) object);
        // Clearing the field makes showBagEmpty and setGiftBags skip UI updates while the page is
        // gone.
        if (position == 0) {
            giftLayout = null;
        } else {
            bagLayout = null;
        }
    }

    /**
     * Assembles a page with a full-size RecyclerView (-1 is MATCH_PARENT) as content and a
     * centered, wrap-content (-2) text with an icon above it as the empty view. The ids let
     * instantiateItem find the RecyclerView again.
     */
    private static View createPage(ViewGroup container, int parentLayout, int rvId) {
        RecyclerView rv = new PagerNestedRecyclerView(container.getContext());
        rv.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        rv.setId(rvId);

        StatefulLayout parentView = new StatefulLayout(container.getContext());
        parentView.setId(parentLayout);
        parentView.setContentView(rv);

        TextView emptyView = new TextView(container.getContext());
        emptyView.setTextColor(ContextCompat.getColor(emptyView.getContext(), R.color.color_white_p50));
        emptyView.setTextSize(12);
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gift_empty, 0, 0);
        emptyView.setText("暂无礼物");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        parentView.setEmptyView(emptyView);

        return parentView;
    }

    private static void setupRecycler(RecyclerView rv, RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter adapter) {
        rv.setLayoutManager(layoutManager);
        // A new snap helper is created on each setup call.
        new PagerGridSnapHelper().attachToRecyclerView(rv);
        rv.setAdapter(adapter);
    }

    StatefulLayout giftLayout;
    StatefulLayout bagLayout;

    private GiftAdapters.GiftAdapter giftAdapter;
    private GiftAdapters.BagAdapter bagAdapter;
    private PagerGridLayoutManager giftLayoutManager;
    private PagerGridLayoutManager bagLayoutManager;

    public final GiftAdapters.GiftAdapter getGiftAdapter() {
        if (giftAdapter == null) {
            giftAdapter = new GiftAdapters.GiftAdapter();
        }
        return giftAdapter;
    }

    public final GiftAdapters.BagAdapter getBagAdapter() {
        if (bagAdapter == null) {
            bagAdapter = new GiftAdapters.BagAdapter();
        }
        return bagAdapter;
    }

    public final PagerGridLayoutManager getGiftLayoutManager() {
        if (giftLayoutManager == null) {
            // Both grids are built with the same constructor arguments.
            giftLayoutManager = new PagerGridLayoutManager(2, 4, 1);
        }
        return giftLayoutManager;
    }

    public final PagerGridLayoutManager getBagLayoutManager() {
        if (bagLayoutManager == null) {
            bagLayoutManager = new PagerGridLayoutManager(2, 4, 1);
        }
        return bagLayoutManager;
    }

    /**
     * Scrolls the gift grid back to its first page and passes null to the adapter.
     */
    public final void resetGiftPage() {
        getGiftLayoutManager().scrollToPage(0);
        getGiftAdapter().setGifts(null);
    }

    public final void resetBagPage() {
        getBagLayoutManager().scrollToPage(0);
        getBagAdapter().setBagItems(null);
        showBagEmpty();
    }

    public final void setGifts(List<Gift.GiftInfo> gifts) {
        getGiftAdapter().setGifts(gifts);
    }

    /** The bag's items; the bag page shows its empty view while there are none. */
    public final void setGiftBags(List<Gift.GiftBagItem> items) {
        getBagAdapter().setBagItems(items);
        // A null or empty list, or a detached bag page, takes the else branch. When the page is
        // detached, showBagEmpty does nothing, and instantiateItem later picks the state from the
        // adapter's item count.
        if (bagLayout != null && items != null && !items.isEmpty()) {
            bagLayout.showContent();
        } else {
            showBagEmpty();
        }
    }

    public final void showBagEmpty() {
        // There is nothing to update while the bag page is not attached.
        if (bagLayout == null) {
            return;
        }
        bagLayout.showEmpty();
    }
}
