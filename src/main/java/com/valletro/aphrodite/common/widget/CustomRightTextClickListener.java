package com.valletro.aphrodite.common.widget;

/**
 * Click on the text at the end of a ToolBar.
 */
public interface CustomRightTextClickListener {
    /**
     * Called when the text is tapped.
     */
    void onClickRightText();
}
