/*
 * Clickable text span that styles its text from a color resource, an underline flag and a bold
 * flag, and on click opens its url with its title through Router. The activity is held through a
 * WeakReference, so the span alone does not keep it reachable; both click reporting and color
 * lookup go through that reference.
 */
package com.valletro.aphrodite.ui.widget;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.router.Router;

import java.lang.ref.WeakReference;

import kotlin.text.StringsKt;

public final class NoOutOfMemorySpan extends ClickableSpan {
    private final boolean bold;
    private final int spanColor;
    private final boolean spanUnderLine;
    private final String webTitle;
    private final String webUrl;
    private final WeakReference<BaseCompatActivity> weakReferenceContext;

    public NoOutOfMemorySpan(BaseCompatActivity context, String url, String title, int color, boolean underLine, boolean bold) {
        super();
        this.weakReferenceContext = new WeakReference<>(context);
        this.webUrl = url;
        this.spanUnderLine = underLine;
        this.spanColor = color;
        this.webTitle = title;
        this.bold = bold;
    }

    /**
     * An empty or null url makes the click do nothing. Titles containing the agreement or privacy
     * phrase first report a click with a fixed event code, and the match is case-sensitive. The
     * route is then opened, with a null activity if it has been collected.
     */
    public void onClick(View view) {
        if (!TextUtils.isEmpty(this.webUrl)) {
            if (StringsKt.contains(this.webTitle, "用户协议", false)) {
                BaseCompatActivity baseCompatActivity = (BaseCompatActivity) this.weakReferenceContext.get();
                if (baseCompatActivity != null) {
                    baseCompatActivity.trackClick("用户协议", "5.2.0.1.29");
                }
            } else if (StringsKt.contains(this.webTitle, "隐私政策", false)) {
                BaseCompatActivity baseCompatActivity2 = (BaseCompatActivity) this.weakReferenceContext.get();
                if (baseCompatActivity2 != null) {
                    baseCompatActivity2.trackClick("隐私政策", "5.2.0.1.30");
                }
            }
            Router.routeUrlWithTitle(this.weakReferenceContext.get(), this.webUrl, this.webTitle);
        }
    }

    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(this.spanUnderLine);
        BaseCompatActivity baseCompatActivity = (BaseCompatActivity) this.weakReferenceContext.get();
        // spanColor is a color resource id, not a color value, so it is resolved against the
        // activity.
        textPaint.setColor(ContextCompat.getColor(baseCompatActivity, this.spanColor));
        if (this.bold) {
            // Style 1 is Typeface.BOLD and 0 is Typeface.NORMAL; the normal branch resets a
            // typeface that other styling may have set.
            textPaint.setTypeface(Typeface.defaultFromStyle(1));
        } else {
            textPaint.setTypeface(Typeface.defaultFromStyle(0));
        }
    }
}
