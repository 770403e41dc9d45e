package com.valletro.aphrodite.ui.widget.tab;

import android.content.Context;

/**
 * A tab that is only its animation, looping while it is selected once playLoopAnim was called.
 */
public class SimpleTabView extends TabView {
    private boolean loop;

    public SimpleTabView(Context context) {
        super(context);
    }

    public void playLoopAnim() {
        // Read only at the next restyle, so an animation already playing keeps its repeat count.
        loop = true;
    }

    public void setSelectAnimJsonName(String name) {
        // An iconRes of 0 sets no unselected icon, so the view keeps what it showed.
        setSelectAnimJsonName(name, 0);
    }

    @Override
    protected boolean loopSelectAnim() {
        return loop;
    }
}
