package com.valletro.aphrodite.chat.emoji.room;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valletro.aphrodite.chat.room.view.LinkClickable;
import com.xiaomi.gamecenter.sdk.CenteredImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the shown text of a room chat message: room emoji names become their pictures at the
 * size of the text, and the @mention becomes a link.
 */
public final class SpanStringUtils {
    /** The link type of an @mention. */
    public static final String TYPE_AT = "at";
    /**
     * Same shape as MoonUtils' pattern, so both find the same names.
     */
    private static final Pattern EMOTION = Pattern.compile("\\[[^\\[\\]]+\\]");

    private SpanStringUtils() {
    }

    /**
     * content is the message text and atContent the "@name" it mentions, or null; a tap on the
     * first "@name" in the text goes to clickable.
     */
    public static SpannableStringBuilder a(String content, final String atContent, TextView textView,
                                           final LinkClickable clickable) {
        // null content shows as empty text.
        final String text = content == null ? "" : content;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Pictures are 1.2 times the text size: 20px text gives 24px emoji.
        float size = textView.getTextSize() * 1.2f;
        Matcher matcher = EMOTION.matcher(text);
        while (matcher.find()) {
            int resId = EmotionUtils.getResId(matcher.group());
            // Names that are not room emoji stay as plain text.
            Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(textView.getContext(), resId);
            if (drawable != null) {
                builder.setSpan(new CenteredImageSpan(drawable, size), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Only the first occurrence is linked; later ones stay plain.
        int at = atContent == null ? -1 : text.indexOf(atContent);
        if (at >= 0) {
            // The link keeps the text's own color and has no underline, so it looks like the rest
            // of the message.
            final int color = textView.getCurrentTextColor();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // clickable may be null; the tap is then ignored.
                    if (clickable != null) {
                        clickable.onClick(widget, TYPE_AT, text, atContent);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, at, at + atContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without a movement method, a TextView does not pass taps to ClickableSpans. It is
            // set only when there is a mention.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return builder;
    }
}
