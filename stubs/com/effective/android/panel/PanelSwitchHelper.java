// Stand-in for PanelSwitchHelper (com.effective.android:panelSwitchHelper, not served): binds the PanelSwitchLayout's panels.
package com.effective.android.panel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.xiaomi.gamecenter.sdk.ScrollPositionProvider;
import com.xiaomi.gamecenter.sdk.rn;
import com.xiaomi.gamecenter.sdk.rq;

public final class PanelSwitchHelper {
    public final PanelSwitchLayout a;

    PanelSwitchHelper(PanelSwitchLayout layout) {
        this.a = layout;
    }

    public static final class Builder {
        final Activity activity;
        rq listener;
        public boolean i = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder a(rq listener) {
            this.listener = listener;
            return this;
        }

        public Builder a(rn measurer) {
            return this;
        }

        public Builder a(ScrollPositionProvider provider) {
            return this;
        }

        public PanelSwitchHelper a() {
            PanelSwitchLayout layout = find(activity.getWindow().getDecorView());
            if (listener != null) {
                layout.listeners.add(listener);
            }
            layout.bind();
            return new PanelSwitchHelper(layout);
        }

        private static PanelSwitchLayout find(View view) {
            if (view instanceof PanelSwitchLayout) {
                return (PanelSwitchLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    PanelSwitchLayout found = find(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
