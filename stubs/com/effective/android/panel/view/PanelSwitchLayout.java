// Stand-in for PanelSwitchHelper's PanelSwitchLayout: shows one of its PanelViews when its trigger is clicked.
package com.effective.android.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.effective.android.panel.view.panel.PanelView;
import com.xiaomi.gamecenter.sdk.rq;

import java.util.ArrayList;
import java.util.List;

public class PanelSwitchLayout extends LinearLayout {
    final List<PanelView> panels = new ArrayList<>();
    public final List<rq> listeners = new ArrayList<>();

    public PanelSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind() {
        collect(this);
        for (final PanelView panel : panels) {
            panel.setVisibility(GONE);
            View trigger = getRootView().findViewById(panel.getBindingTriggerViewId());
            if (trigger != null) {
                trigger.setOnClickListener(v -> {
                    if (panel.getVisibility() == VISIBLE) {
                        a(this, -1, false, 2);
                    } else {
                        show(panel);
                    }
                });
            }
        }
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PanelView) {
                panels.add((PanelView) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    private void show(PanelView panel) {
        // Unlike the library, which closes the soft keyboard as a panel opens, this stub only
        // swaps panel visibility.
        for (PanelView p : panels) {
            p.setVisibility(p == panel ? VISIBLE : GONE);
        }
        for (rq l : listeners) {
            l.a(panel);
            l.a(panel, true, 0, 0, panel.getWidth(), panel.getHeight());
        }
    }

    /** Hides the open panel; true when one was open. */
    public boolean a() {
        for (PanelView p : panels) {
            if (p.getVisibility() == VISIBLE) {
                a(this, -1, false, 2);
                return true;
            }
        }
        return false;
    }

    /** checkoutPanel with its defaults: -1 hides every panel. */
    public static void a(PanelSwitchLayout layout, int panelId, boolean checkoutKeyboard, int defaults) {
        // The panelId and checkoutKeyboard arguments are ignored in this stub, so every panel is
        // hidden whatever the id, whereas the library switches to the panel that id names.
        for (PanelView p : layout.panels) {
            p.setVisibility(GONE);
        }
        for (rq l : layout.listeners) {
            l.b();
        }
    }
}
