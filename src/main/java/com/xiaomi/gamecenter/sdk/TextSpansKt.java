package com.xiaomi.gamecenter.sdk;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

@KotlinMetadata(version = {1, 1, 16}, data = "\0\u001a\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\r\n\0\n\u0002\u0010\b\n\u0002\b\u0004\u001a*\u0010\0\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u00062\u0006\u0010\b\u001a\u00020\u0006\u001a\u001a\u0010\t\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\n",
        strings = {"absoluteSizeSpan", "", "Landroid/widget/TextView;", "text", "", "sizePx", "", "start", "end", "firstSizeSpan", "common_release"})
public final class TextSpansKt {
  public static final void applyAbsoluteSizeSpan(TextView $this$absoluteSizeSpan, CharSequence text, int sizePx, int start, int end) {
    ParamCheckKt.checkParameterNotNull($this$absoluteSizeSpan, "$this$absoluteSizeSpan");
    ParamCheckKt.checkParameterNotNull(text, "text");
    SpannableStringBuilder content = new SpannableStringBuilder(text);
    content.setSpan(new AbsoluteSizeSpan(sizePx, false)
            , start
            , end
            , 17);
    $this$absoluteSizeSpan.setText((CharSequence) content);
  }

  public static final void applyFirstSizeSpan(TextView $this$firstSizeSpan, CharSequence text, int sizePx) {
    ParamCheckKt.checkParameterNotNull($this$firstSizeSpan, "$this$firstSizeSpan");
    ParamCheckKt.checkParameterNotNull(text, "text");
    applyAbsoluteSizeSpan($this$firstSizeSpan, text, sizePx, 0, 1);
  }
}
