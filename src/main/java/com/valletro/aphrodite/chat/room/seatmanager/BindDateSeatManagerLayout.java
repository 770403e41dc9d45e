/*
 * Builds its whole view at construction from one data-binding layout, attached straight into this
 * frame.
 */
package com.valletro.aphrodite.chat.room.seatmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.valletro.aphrodite.chat.R;

/**
 * Seat area of the blind-date room screen, holding its seat layout.
 */
public class BindDateSeatManagerLayout extends FrameLayout {

    public BindDateSeatManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The binding returned here is dropped, so child views are reached only through the view
        // tree.
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_binddate_seatlayout, this, true);
    }
}
