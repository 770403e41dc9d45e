/*
 * Links a BottomNavigationView to a set of fragments that share one container, adding each tab's
 * fragment on its first selection and then switching by show and hide instead of replace.
 * Fragments are found by the tag "tag_fag_" plus index, so fragments restored by the
 * FragmentManager after recreation are reused. Setup first hides every tagged fragment that
 * exists, and no tab is shown until a selection event arrives.
 */
package com.valletro.aphrodite.ui.widget;

import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class TabUtils {

    public interface FragmentAdapter {
        int count();

        /**
         * Returns a negative value for menu items that have no fragment.
         */
        int mapMenuIdToIndex(int itemId);

        /**
         * Called only when no fragment with that index's tag exists yet, so it should return a new
         * instance.
         */
        Fragment get(int position);
    }

    public static void setupTabViewWithFragment(BottomNavigationView bnv, FragmentAdapter adapter,
                                                FragmentManager fragmentManager,
                                                @IdRes int containerId) {

        for (int i = 0; i < adapter.count(); i++) {
            // This tag must match getTag below, or restored fragments would be missed here.
            Fragment fragment = fragmentManager.findFragmentByTag("tag_fag_" + i);
            if (fragment != null) {
                fragmentManager.beginTransaction().hide(fragment).commit();
            }
        }

        bnv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            // Index of the fragment currently shown; -1 until the first selection, so nothing is
            // hidden then.
            private int lastIndex = -1;

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();
                int index = adapter.mapMenuIdToIndex(itemId);
                if (index < 0) {
                    // Returning false leaves the item unselected in the navigation bar.
                    return false;
                }
                if (index == lastIndex) {
                    // Reselecting the current tab does nothing.
                    return false;
                }
                Fragment fragmentByTag = fragmentManager.findFragmentByTag(getTag(index));

                FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                // The first visit adds the fragment under its tag; later visits only show it
                // again, which keeps its state.
                if (fragmentByTag == null) {
                    Fragment fragment = adapter.get(index);
                    beginTransaction.add(containerId, fragment, getTag(index));
                } else {
                    beginTransaction.show(fragmentByTag);
                }

                if (lastIndex >= 0) {
                    Fragment lastFragment = findFragment(lastIndex);
                    if (lastFragment != null) {
                        beginTransaction.hide(lastFragment);
                    }
                }
                // The show and the hide go into one transaction, so the two tabs switch together;
                // lastIndex updates right away even though commit runs asynchronously.
                beginTransaction.commit();
                lastIndex = index;
                return true;
            }

            private Fragment findFragment(int index) {
                Fragment fragmentByTag = fragmentManager.findFragmentByTag(getTag(index));
                return fragmentByTag;
            }

            private String getTag(int index) {
                return "tag_fag_" + index;
            }
        });
    }

}
