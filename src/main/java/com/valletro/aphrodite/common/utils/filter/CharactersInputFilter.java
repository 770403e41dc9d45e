/*
 * Input filter that removes every typed or pasted character whose one-character string fully
 * matches the regex given to the constructor.
 */
package com.valletro.aphrodite.common.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class CharactersInputFilter implements InputFilter {
    private String pattern;

    public CharactersInputFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!TextUtils.isEmpty(source)) {
            StringBuilder sb = new StringBuilder();
            boolean sensitive = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                String temp = String.valueOf(c);
                // The whole single character must match: with "[0-9]", the input "a1b" becomes
                // "ab".
                if (temp.matches(pattern)) {
                    sensitive = true;
                } else {
                    sb.append(c);
                }
            }
            if (sensitive) {
                return sb.toString();
            }
        }
        // Null keeps the source unchanged, so new text is returned only when a character was
        // removed.
        return null;
    }
}
