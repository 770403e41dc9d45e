/*
 * Tab label whose text size, weight and colour follow its selected state. dispatchSetSelected
 * applies the larger dimension, bold type and the selected colour when selected, and the smaller
 * dimension, normal type and the normal colour otherwise. The setters only store colour resource
 * ids, so a change shows at the next selection change.
 */
package com.valletro.aphrodite.pay.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.valletro.aphrodite.pay.R;
import androidx.core.content.ContextCompat;

/**
 * Tab label that switches text size, weight and colour with its selected state.
 */
public class NobilityTabView extends AppCompatTextView {

    /**
     * Both fields hold colour resource ids, not colour values; ContextCompat.getColor resolves
     * them on each state change.
     */
    private int selectedTextColor = R.color.color_EBD49D;
    private int normalTextColor = R.color.color_white_p40;

    public NobilityTabView(Context context) {
        this(context, null);
    }

    public NobilityTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NobilityTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The horizontal padding of 36 is in raw pixels, so its physical width changes with screen
        // density.
        setPadding(36, 0, 36, 0);
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        if (selected) {
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.view_dimen_48));
            setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            setTextColor(ContextCompat.getColor(getContext(), selectedTextColor));
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.view_dimen_42));
            setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            setTextColor(ContextCompat.getColor(getContext(), normalTextColor));
        }
    }

    /**
     * Pass a colour resource id; the view does not redraw here, so the new colour appears only
     * when the selected state is next dispatched.
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }
}
