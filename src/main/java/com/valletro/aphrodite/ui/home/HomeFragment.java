/*
 * Shows the recommended anchors from the presenter's template data in a two-column grid inside a
 * HomeScrollView, whose pull-to-refresh calls loadData. The presenter answers through the
 * FeedListener methods: onTemplate replaces the grid's list and onFeedRefresh only ends the
 * refresh. The fragment registers itself as the presenter's listener in initView and unregisters
 * in onDestroyView, where it also stops the adapter's audio animation.
 */
package com.valletro.aphrodite.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Feed;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseFragment;
import com.valletro.aphrodite.ui.widget.HomeScrollView;
import com.xiaomi.gamecenter.sdk.FeedListener;

/**
 * The play page: the recommended companions in two columns, reloaded by pulling the page down.
 */
public class HomeFragment extends BaseFragment implements FeedListener {
    private final HomePresenter presenter = new HomePresenter();
    private final HomeRecommendAdapter adapter = new HomeRecommendAdapter();
    private HomeScrollView scrollView;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rvRecommend);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        // The fragment's root view must be the HomeScrollView, or this cast throws.
        scrollView = (HomeScrollView) view;
        scrollView.setRecyclerView(recyclerView);
        scrollView.setOnRefreshListener(new HomeScrollView.OnRefreshListener() {
            @Override
            public void onDrag(int scrollY) {
            }

            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onStateChanged(int state) {
            }
        });
        // Registered only after scrollView and the adapter are ready, since onTemplate uses both.
        presenter.listener = this;
    }

    @Override
    public void loadData() {
        presenter.loadTemplateData();
    }

    @Override
    public void onTemplate(Feed.TemplateData templateData) {
        // The refresh ends before the new list is set; a template with no anchors empties the
        // grid.
        scrollView.refreshFinish();
        adapter.setList(templateData.getAnchorList());
    }

    /** The load failed: the pull's refresh ends, the list stays as it was. */
    @Override
    public void onFeedRefresh() {
        scrollView.refreshFinish();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes, so a later answer no longer finds this fragment as the
        // listener.
        presenter.listener = null;
        HomeRecommendAdapter.stopAudioAnimAndReset(adapter, true, 0);
        super.onDestroyView();
    }
}
