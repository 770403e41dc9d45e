package com.valletro.aphrodite.chat.room.seatmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.valletro.aphrodite.chat.R;

/**
 * Seat area of the new mic (PK) room screen, holding its seat layout.
 */
public class NewMicSeatManagerLayout extends FrameLayout {

    public NewMicSeatManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout's root to this FrameLayout. The returned binding is dropped, so
        // nothing here refers to its views later.
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_newmic_seatlayout, this, true);
    }
}
