/*
 * Shows a profile page that keeps the user id from its arguments and displays a centered TextView
 * with the fixed text "暂无评价". Instances come from the Companion's newInstance, which puts the id
 * into the arguments.
 */
package com.valletro.aphrodite.ui.user;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletro.aphrodite.common.base.BaseFragment;

/** A profile page that holds the user id and shows only "暂无评价". */
public class PersonalCommentFragment extends BaseFragment {
    /**
     * Static access to the factory.
     */
    public static final Companion companion = new Companion();

    /**
     * Stays -1 when the fragment has no arguments or no "userId" in them.
     */
    private long userId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getLong("userId", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built in code, with no layout file.
        TextView textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText("暂无评价");
        return textView;
    }

    public static final class Companion {
        /**
         * The id goes into the arguments, so it is read again in onCreate when the fragment is
         * recreated.
         */
        public static PersonalCommentFragment newInstance(long userId) {
            Bundle args = new Bundle();
            args.putLong("userId", userId);
            PersonalCommentFragment fragment = new PersonalCommentFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
