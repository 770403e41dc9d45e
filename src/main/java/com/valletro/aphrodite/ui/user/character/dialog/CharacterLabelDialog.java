/*
 * Hosts a dialog where the user edits their character labels: a vertical list of suggested tags
 * grouped by category in NormalLabelRvAdapter, and a horizontal strip of the current picks in
 * UsersLabelRvAdapter. The two adapters are wired to each other through listeners, so a change in
 * either one is copied into the other. Tag pages, the user's saved tags and the commit all go
 * through an activity-scoped CharacterLabelModel, whose LiveData results arrive in onTagsLoaded,
 * onUserTagsLoaded and onCommitResult. Commit sends the strip's labels; on success it broadcasts
 * update_character_label and closes.
 */
package com.valletro.aphrodite.ui.user.character.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Account;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.event.AppEventTrack;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

import java.util.HashMap;
import java.util.List;

/**
 * 标签管理
 */
public class CharacterLabelDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView changeButton, commitButton;

    private RecyclerView normalLabelRv, selectedLabelRv;

    private ImageView closeButton;

    private NormalLabelRvAdapter normalAdapter;
    private UsersLabelRvAdapter usersAdapter;

    private CharacterLabelModel viewModel;

    /**
     * Last page number the server reported; loadTags asks for the one after it.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.character_label_dialog_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Size and outside-tap settings are applied only on first creation, not when the fragment
        // is restored from saved state.
        if (savedInstanceState == null) {
            setHeightPercent(0.8f);
            setWidthPercent(0.9f);
            setCanceledOnTouchOutside(false);
        }
        AppEventTrack.getInstance().trackExpose("5.1.6.1.4931", null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the host activity, so the model is shared with it, and the observers below use
        // the activity as lifecycle owner.
        viewModel = ViewModelProviders.of(getActivity()).get(CharacterLabelModel.class);

        changeButton = view.findViewById(com.valletro.heyyhi.R.id.change_btn);
        commitButton = view.findViewById(com.valletro.heyyhi.R.id.commit_btn);
        normalLabelRv = view.findViewById(com.valletro.heyyhi.R.id.labelNormalRv);
        selectedLabelRv = view.findViewById(com.valletro.heyyhi.R.id.labelSelectedRv);
        closeButton = view.findViewById(R.id.label_close);

        changeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        normalAdapter = new NormalLabelRvAdapter();
        LinearLayoutManager normalLayoutManager = new LinearLayoutManager(getContext());
        normalLayoutManager.setOrientation(RecyclerView.VERTICAL);
        normalLabelRv.setLayoutManager(normalLayoutManager);
        normalLabelRv.setAdapter(normalAdapter);
        // Selecting in the suggestion list feeds the strip, and removing from the strip feeds the
        // suggestions back, which keeps both views in step.
        normalAdapter.listener = this::updateUsersLabels;

        usersAdapter = new UsersLabelRvAdapter();
        LinearLayoutManager userLayoutManager = new LinearLayoutManager(getContext());
        userLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedLabelRv.setLayoutManager(userLayoutManager);
        selectedLabelRv.setAdapter(usersAdapter);
        usersAdapter.listener = this::updateNormalLabels;

        loadTags();

        // The saved tags seed both adapters once they arrive; until then no label is selected.
        viewModel.getUserTags(UserManager.getInstance().getCurrentUserId()).observe(getActivity(), this::onUserTagsLoaded);
        AppEventTrack.getInstance().trackExpose("5.1.6.1.4931", null);
    }

    private void updateNormalLabels(List<String> selectedLabels) {
        if (normalAdapter != null) {
            normalAdapter.setSelectedLabels(selectedLabels);
        }
    }

    private void updateUsersLabels(List<String> labels) {
        if (usersAdapter != null) {
            usersAdapter.setLabels(labels);
            // Scrolls only when there are more than two labels, to the newest one at the end; with
            // four labels it scrolls to position 3.
            if (labels.size() > 2) {
                selectedLabelRv.smoothScrollToPosition(labels.size() - 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (changeButton == v) {
            loadTags();
            trackEvent("5.1.6.1.4917", "换一换");
        } else if (commitButton == v) {
            viewModel.updateUserTags(UserManager.getInstance().getCurrentUserId(), usersAdapter.labels, 2)
                    .observe(getActivity(), this::onCommitResult);
            trackEvent("5.1.6.1.4918", "搞定");
        } else if (closeButton == v) {
            dismiss();
            trackEvent("5.1.6.1.4920", "关闭");
        }
    }

    private void onUserTagsLoaded(DataResult result) {
        if (result == null || !result.success) {
            return;
        }
        if (normalAdapter != null) {
            // Both adapters receive the same server list; an empty list leaves both as they were,
            // because the setters ignore it.
            normalAdapter.setSelectedLabels(((Account.GetUserTagResp) result.data).getTagNameList());
            normalAdapter.notifyDataSetChanged();
            usersAdapter.setLabels(((Account.GetUserTagResp) result.data).getTagNameList());
            usersAdapter.notifyDataSetChanged();
        }
    }

    private void loadTags() {
        // page starts at 0, so the first call asks for page 1; if the reply says page 1, the next
        // change tap asks for page 2. If a reply carries no page, page stays put and the same page
        // is requested again.
        int curPage = page + 1;
        viewModel.getTags(UserManager.getInstance().getCurrentUserId(), curPage).observe(getActivity(), this::onTagsLoaded);
    }

    private void onTagsLoaded(DataResult result) {
        if (result == null || !result.success) {
            ToastUtils.showToast(result.message);
        } else {
            Account.GetTagsResp resp = (Account.GetTagsResp) result.data;
            if (resp.hasPage()) {
                page = resp.getPage();
            }
            List<Account.TypeTags> allTags = resp.getTypeTagsList();
            if (normalAdapter != null) {
                // An empty page keeps the previous tags on screen instead of showing a blank list.
                if (allTags != null && allTags.size() > 0) {
                    normalAdapter.typeTags.clear();
                    normalAdapter.typeTags.addAll(allTags);
                }
                normalAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onCommitResult(DataResult result) {
        if (result == null || !result.success) {
            ToastUtils.showToast(result.message);
        } else {
            // Other screens listening on this key learn that the labels changed.
            LiveEventBus.get("update_character_label", Boolean.class).post(true);
            ToastUtils.showToast(R.string.character_label_commit_success);
            dismiss();
        }
    }

    public static void trackEvent(String eventId, String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("element_name", name);
        AppEventTrack.getInstance().trackClick(eventId, map);
    }
}
