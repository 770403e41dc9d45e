// Stand-in for PanelSwitchHelper's PanelView: a panel opened by the view whose id name is its tag.
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xiaomi.gamecenter.sdk.ry;

public class PanelView extends FrameLayout implements ry {
    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getBindingTriggerViewId() {
        Object tag = getTag();
        return tag == null ? NO_ID : getResources().getIdentifier(tag.toString(), "id", getContext().getPackageName());
    }
}
