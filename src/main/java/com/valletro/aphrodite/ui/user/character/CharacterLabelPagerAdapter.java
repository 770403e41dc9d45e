/*
 * Pages and titles come from wordGroups in the activity-scoped CharacterLabelViewModel, so every
 * screen of that activity using the view model shares the same list. Each fragment is recorded by
 * position in pages, which lets refreshPage reach the live fragment for an index.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the shown page resumed.
 */
package com.valletro.aphrodite.ui.user.character;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of words for each word group of the view model; the tab title is the group's name.
 * The label screen passes false for inDialog, which nothing here reads.
 */
public class CharacterLabelPagerAdapter extends FragmentPagerAdapter {
    private final CharacterLabelViewModel viewModel;
    private final Map<Integer, CharacterWordsFragment> pages = new HashMap<>();

    public CharacterLabelPagerAdapter(FragmentManager fragmentManager, Context context, boolean inDialog) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // context must be a FragmentActivity; any other context makes this cast throw
        // ClassCastException.
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(CharacterLabelViewModel.class);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        CharacterWordsFragment page = CharacterWordsFragment.newInstance(position);
        pages.put(position, page);
        return page;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // After recreation, FragmentPagerAdapter can return a fragment already held by the
        // FragmentManager without calling getItem. Recording it here keeps pages pointing at the
        // live fragment.
        Object item = super.instantiateItem(container, position);
        if (item instanceof CharacterWordsFragment) {
            pages.put(position, (CharacterWordsFragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        return viewModel.wordGroups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return viewModel.wordGroups.get(position).name;
    }

    /** Shows words on page index in place of the words it had. */
    public void refreshPage(int index, CharacterLabelBean.CharacterWordsBean words) {
        // The list entry is replaced before showWords runs. An index with no recorded fragment
        // changes only the data.
        viewModel.wordGroups.set(index, words);
        CharacterWordsFragment page = pages.get(index);
        if (page != null) {
            page.showWords();
        }
    }
}
