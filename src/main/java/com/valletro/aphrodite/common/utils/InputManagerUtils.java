/*
 * Hides the soft keyboard through the system InputMethodManager, using any view of the window that
 * holds it.
 */
package com.valletro.aphrodite.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class InputManagerUtils {

    /** Hides the soft keyboard shown for view's window. */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Uses the view's window token, so any view in that window works; a flags value of 0
            // hides the keyboard with no extra conditions.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
