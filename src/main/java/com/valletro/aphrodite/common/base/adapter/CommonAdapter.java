package com.valletro.aphrodite.common.base.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Single-layout adapter with load-more paging: it counts the pages it was given, replaces the data
 * with the first page and appends the later ones, and ends loading more when no page follows.
 */
public abstract class CommonAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH>
        implements LoadMoreModule {
    private static final int FIRST_PAGE = 1;

    /**
     * Starts at the first page, so the first setPageData replaces the data.
     */
    private int page = FIRST_PAGE;
    /**
     * Only stored here, for callers to read.
     */
    private int pageSize;

    public CommonAdapter(int layoutResId) {
        super(layoutResId);
    }

    public CommonAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The next page given is the first again. */
    public void resetPage() {
        // The data stays until the next setPageData replaces it.
        page = FIRST_PAGE;
    }

    public boolean isFirstPage() {
        return page == FIRST_PAGE;
    }

    /** Shows the loaded page: the first replaces the data, later ones are appended. */
    public void setPageData(List<T> list, boolean hasNext) {
        if (isFirstPage()) {
            setList(list);
        } else if (list != null) {
            addData(list);
        }
        // The page advances on every call. After resetPage, the first call replaces the data and
        // sets page 2, and the next call appends and sets page 3.
        page++;
        if (hasNext) {
            getLoadMoreModule().loadMoreComplete();
        } else {
            // No further load-more requests after this until the data is set again.
            getLoadMoreModule().loadMoreEnd();
        }
    }

    /** A later page failed: loading more shows its failure and may be tried again. */
    public void loadMoreFail() {
        // The page does not advance, so a retried page lands where the failed one would have.
        getLoadMoreModule().loadMoreFail();
    }
}
