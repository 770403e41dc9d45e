package com.valletro.aphrodite.common.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.valletro.aphrodite.R;

/**
 * Inflates the loading and empty views that lists show in place of their rows, laid out for the
 * list they are inflated for.
 */
public final class StatefulViewInflater {
    private StatefulViewInflater() {
    }

    public static View inflateDefLoading(ViewGroup parent) {
        return inflate(parent, R.layout.layout_loading);
    }

    /** The default empty view, showing the text tips. */
    public static View inflateDefEmpty(ViewGroup parent, @StringRes int tips) {
        // The layout must contain emptyTipsTv; without it the next line throws.
        View view = inflate(parent, R.layout.layout_empty);
        ((TextView) view.findViewById(R.id.emptyTipsTv)).setText(tips);
        return view;
    }

    public static View inflate(ViewGroup parent, @LayoutRes int layout) {
        // With attachToRoot false the parent's layout params apply, but the caller adds the view
        // itself.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
