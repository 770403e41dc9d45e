/*
 * Draws a circular progress ring in the padded box of the view, stroked 4 dp wide. The setters
 * store the current and maximum values and redraw. onDraw always paints the track circle and adds
 * the arc only while both values are positive.
 */
package com.valletro.aphrodite.ui.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the record button of the voice recording page: a faint full circle with an arc
 * over it that grows clockwise from the top as the take runs, cur out of max (both in
 * milliseconds).
 */
public class NewPublishRecordProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * Both values start at 0, so only the track shows until the setters are called, in either
     * order.
     */
    private long maxProgress;
    private long curProgress;

    public NewPublishRecordProgressView(Context context) {
        super(context);
        initView();
    }

    public NewPublishRecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewPublishRecordProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // 4 dp in pixels, e.g. 12 px at density 3.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0x338C75FF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#8C75FF"));
    }

    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurProgress(long curProgress) {
        this.curProgress = curProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half a stroke so the stroke is not cut at the view's edge; with a
        // 12 px stroke the inset is 6 px.
        float inset = trackPaint.getStrokeWidth() / 2;
        arcRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(arcRect, trackPaint);
        // Nothing more is drawn for a zero or negative value, which also keeps the division below
        // off a zero maximum.
        if (maxProgress <= 0 || curProgress <= 0) {
            return;
        }
        // The current value is clamped to the maximum: max 60000 and cur 15000 give 90 degrees,
        // and any cur past max gives a full 360.
        float sweep = 360f * Math.min(curProgress, maxProgress) / maxProgress;
        // A start of -90 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
    }
}
