/*
 * Text view for a home tab that restyles itself when its selected state changes. When selected it
 * uses the selected color at maxScale; when not, it uses the normal color at scale 1; both states
 * are bold. The setters only store values, which take effect at the next selection change.
 */
package com.valletro.aphrodite.ui.home;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.valletro.aphrodite.R;
import androidx.core.content.ContextCompat;

/**
 * @类描述：首页tab切换选中的文本控制
 * <p>
 **/
public class HomeTabView extends AppCompatTextView {
    /**
     * 1.25 enlarges the selected tab's text by a quarter through view scaling, which leaves the
     * measured layout size unchanged.
     */
    private float maxScale = 1.25f;
    /**
     * Both color fields hold color resource ids that are resolved with ContextCompat on each
     * selection change, so the setters must be given resource ids, not color ints.
     */
    private int selectedTextColor = R.color.color_black;
    private int normalTextColor = R.color.color_444548;

    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixed 36-pixel horizontal padding in raw pixels, replacing any padding set from attrs.
        setPadding(36, 0, 36, 0);
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        if (selected) {
            setTextColor(ContextCompat.getColor(getContext(), selectedTextColor));
            setScaleX(maxScale);
            setScaleY(maxScale);
        } else {
            setTextColor(ContextCompat.getColor(getContext(), normalTextColor));
            setScaleX(1f);
            setScaleY(1f);
        }
        // Bold is applied in both states, so only color and scale tell the states apart.
        setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }
}
