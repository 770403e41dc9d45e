/*
 * Paints text with a horizontal gradient shader that is set on the text paint whenever the view's
 * size changes. The shader spans the full view width, so text narrower than the view fades only
 * part of the way.
 */
package com.valletro.aphrodite.common.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text whose colour fades from left to right, from the text colour to half its opacity.
 */
public class MoGradualChangeTextView extends TextView {
    public MoGradualChangeTextView(Context context) {
        super(context);
    }

    public MoGradualChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoGradualChangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int color = getCurrentTextColor();
        // For example, opaque white 0xFFFFFFFF fades to alpha 127 (0x7F).
        int faded = Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
        // A zero width removes the shader. The colours are read at resize time, so a later text
        // colour change keeps the old gradient colours until the next size change.
        getPaint().setShader(w > 0 ? new LinearGradient(0, 0, w, 0, color, faded, Shader.TileMode.CLAMP) : null);
    }
}
