package com.valletro.aphrodite.ui.widget.tab;

import android.view.View;

/**
 * A tab of the main screen's bottom bar.
 */
public interface ITabView {
    /**
     * A View-based tab meets setOnClickListener, getTag and setSelected with View's own methods.
     */
    void setOnClickListener(View.OnClickListener listener);

    Object getTag();

    void setSelected(boolean selected);

    /** Dark shows the light-on-dark icons and text. */
    void setDarkMode(boolean darkMode);

    /** A red point with the count; 0 or less hides it. */
    void showReadPoint(int count);

    /** A red point without a number. */
    void showReadPoint();

    void hideReadPoint();

    /** Stops what the tab plays. */
    void clean();
}
