package com.valletro.aphrodite.ui.user.character;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * One tab of the label screen: the words of one word group. A word is shown chosen (enabled, in
 * the accent colour) while a label of that name is being edited, else not chosen (disabled, in
 * black). Tapping a word not chosen adds it as a label, at most 8.
 */
public class CharacterWordsFragment extends Fragment {
    /**
     * Argument key for this tab's index into the view model's wordGroups.
     */
    private static final String KEY_INDEX = "index";

    private CharacterLabelViewModel viewModel;
    private FlowLayout wordsLayout;

    public static CharacterWordsFragment newInstance(int index) {
        CharacterWordsFragment fragment = new CharacterWordsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so every tab and the edit strip share one labels list and one
        // checkedViews list.
        viewModel = ViewModelProviders.of(requireActivity()).get(CharacterLabelViewModel.class);
        wordsLayout = new FlowLayout(requireContext());
        showWords();
        return wordsLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Word views of this page are no longer shown, so they are no longer marked chosen.
        for (int i = 0; i < wordsLayout.getChildCount(); i++) {
            // Each child is a frame from wordView whose first child is the word's TextView.
            viewModel.checkedViews.remove(((ViewGroup) wordsLayout.getChildAt(i)).getChildAt(0));
        }
    }

    /** Shows the words of this page's group as the view model now has them. */
    void showWords() {
        if (wordsLayout == null) {
            return;
        }
        // Views about to be dropped leave checkedViews first, so the list holds only word views
        // still shown.
        for (int i = 0; i < wordsLayout.getChildCount(); i++) {
            viewModel.checkedViews.remove(((ViewGroup) wordsLayout.getChildAt(i)).getChildAt(0));
        }
        wordsLayout.removeAllViews();
        int index = requireArguments().getInt(KEY_INDEX);
        // wordGroups may be shorter than the tab count (a failed load clears it); the page then
        // stays empty.
        if (index >= viewModel.wordGroups.size()) {
            return;
        }
        for (String word : viewModel.wordGroups.get(index).words) {
            wordsLayout.addView(wordView(word));
        }
    }

    /**
     * The word's text in a frame that takes the taps, so that a word shown not chosen (disabled)
     * can still be tapped.
     */
    private View wordView(String word) {
        FrameLayout frame = new FrameLayout(requireContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.character_label_word_padding);
        frame.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(requireContext());
        text.setText(word);
        text.setGravity(Gravity.CENTER);
        text.setPadding(padding * 2, padding, padding * 2, padding);
        text.setBackgroundResource(R.drawable.shape_character_label_bg);
        frame.addView(text);
        // Chosen or not is decided from labels when the view is built; a later label change needs
        // showWords again.
        if (isLabel(word)) {
            showChosen(text);
        } else {
            text.setEnabled(false);
            text.setTextColor(getResources().getColor(R.color.black));
        }
        frame.setOnClickListener(v -> onWordClicked(text));
        return frame;
    }

    private void onWordClicked(TextView text) {
        String word = text.getText().toString();
        // A word already among the labels is removed from the edit strip, not here.
        if (isLabel(word)) {
            return;
        }
        // The cap is checked before the add, so this path never takes labels past 8.
        if (viewModel.labels.size() >= 8) {
            ToastUtils.showToast(getResources().getString(R.string.character_label_max_size_tip));
            return;
        }
        // Added at the end, with the count before the add as its third argument.
        viewModel.labels.add(new CharacterLabelBean.CharacterBean(CharacterLabelBean.CharacterBean.Type.Character,
                word, viewModel.labels.size(), false, false));
        showChosen(text);
        CharacterLabelEvent addEvent = new CharacterLabelEvent();
        addEvent.setAction("character_add_clicked");
        // Tells the rest of the screen a label was added; the receiver must match this action text
        // exactly.
        EventBus.getDefault().post(addEvent);
    }

    private void showChosen(TextView text) {
        text.setEnabled(true);
        text.setTextColor(getResources().getColor(R.color.character_label_chosen));
        // Guards against a duplicate entry when the same view is shown chosen twice.
        if (!viewModel.checkedViews.contains(text)) {
            viewModel.checkedViews.add(text);
        }
    }

    private boolean isLabel(String word) {
        for (CharacterLabelBean.CharacterBean bean : viewModel.labels) {
            // Exact, case-sensitive match, as in the view model's check.
            if (bean.name.equals(word)) {
                return true;
            }
        }
        return false;
    }
}
