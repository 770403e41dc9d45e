/*
 * Turns emoji names written in square brackets into and out of chat text. The shared pattern finds
 * each bracketed run that has no brackets inside it. EmotionUtils.getResId decides whether a run
 * is a known emoji: a nonzero picture id means it is. insertEmoji only adds the bracketed name at
 * the cursor, so updateEmojiSpans has to run after it for the name to show as a picture.
 */
package com.valletro.aphrodite.chat.emoji;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.valletro.aphrodite.chat.emoji.room.EmotionUtils;
import com.valletro.aphrodite.common.data.model.room.EmojiBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Emoji written as "[name]" in chat text: inserting, showing as pictures, telling emoji-only text. */
public final class MoonUtils {
    /**
     * One bracket pair with at least one non-bracket character inside. "[]" and nested brackets
     * never match.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+\\]");

    private MoonUtils() {
    }

    /** True when the text is made only of known emoji. */
    public static boolean isEmoji(String text) {
        Matcher m = EMOJI.matcher(text.trim());
        int end = 0;
        while (m.find()) {
            // Each match has to begin exactly where the previous one ended, so any text before or
            // between emoji fails. For example, in "[x] [y]" the second match starts at 4 while
            // the first ended at 3.
            if (m.start() != end || EmotionUtils.getResId(m.group()) == 0) {
                return false;
            }
            end = m.end();
        }
        // end > 0 rejects empty or all-space text, which finds no match. The length check rejects
        // text left over after the last emoji.
        return end > 0 && end == text.trim().length();
    }

    public static void insertEmoji(EditText editText, EmojiBean emoji) {
        // A name that already starts with "[" is used as written. Any other name is wrapped so the
        // pattern can find it.
        String name = emoji.emojiName.startsWith("[") ? emoji.emojiName : "[" + emoji.emojiName + "]";
        // getSelectionStart is -1 when there is no cursor; clamping to 0 then inserts at the
        // front.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, name);
    }

    /** Shows the known emoji of the input as their pictures. */
    public static void updateEmojiSpans(EditText editText) {
        Editable text = editText.getText();
        // All old picture spans are removed first, so a name that was edited or deleted does not
        // keep its picture.
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            text.removeSpan(span);
        }
        Matcher m = EMOJI.matcher(text);
        while (m.find()) {
            int res = EmotionUtils.getResId(m.group());
            if (res != 0) {
                Drawable d = editText.getContext().getDrawable(res);
                // Each picture is square, one text size wide and high.
                int size = (int) editText.getTextSize();
                d.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(d), m.start(), m.end(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
