/*
 * Checks small text and threading helpers under Robolectric: a regex input filter, a size span on
 * a first character, an image span centred on its line, and a static delayed-task queue. The queue
 * must be started before use and stopped after it.
 */
package com.xiaomi.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.valletro.aphrodite.common.utils.filter.CharactersInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TextAndQueueTest {
    @Test
    public void filterDropsMatchingCharactersOnly() {
        // Characters matching the pattern are removed. A null result, which Android's InputFilter
        // contract allows, means the source is accepted unchanged, and that is what an input with
        // nothing to remove, or an empty one, gives.
        CharactersInputFilter filter = new CharactersInputFilter("[0-9]");
        assertEquals("ab", filter.filter("a1b2", 0, 4, new SpannedString(""), 0, 0).toString());
        assertNull(filter.filter("abc", 0, 3, new SpannedString(""), 0, 0));
        assertNull(filter.filter("", 0, 0, new SpannedString(""), 0, 0));
    }

    @Test
    public void firstCharacterGetsTheSizeSpan() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        TextSpansKt.applyFirstSizeSpan(view, "99+", 30);
        Spanned text = (Spanned) view.getText();
        AbsoluteSizeSpan[] spans = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(1, spans.length);
        assertEquals(30, spans[0].getSize());
        // The span covers only index 0 to 1, the "9" of "99+".
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(1, text.getSpanEnd(spans[0]));
    }

    @Test
    public void imageSpanIsCentredOnTheText() {
        CenteredImageSpan span = new CenteredImageSpan(new ColorDrawable(), 20f);
        Paint paint = new Paint();
        paint.setTextSize(40f);
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        // getSize returns the 20 given for the drawable. It also rewrites fm so those 20 units
        // straddle the text's vertical middle: the ascent is the centre minus 10 and the descent
        // the centre plus 10.
        assertEquals(20, span.getSize(paint, "x", 0, 1, fm));
        Paint.FontMetrics text = paint.getFontMetrics();
        float centre = text.ascent + (text.descent - text.ascent) / 2;
        assertEquals((int) (centre - 10), fm.ascent);
        assertEquals((int) (centre + 10), fm.descent);
        assertEquals(20, span.getDrawable().getBounds().width());
    }

    @Test
    public void queueRunsDelayedTasksAndSkipsCancelledOnes() throws Exception {
        DelayedTaskQueue.start();
        try {
            CountDownLatch ran = new CountDownLatch(1);
            AtomicInteger cancelledRuns = new AtomicInteger();
            // Kept in a variable because each evaluation of a method reference makes a new object,
            // and cancel must get the same one that was posted.
            Runnable cancelled = cancelledRuns::incrementAndGet;
            DelayedTaskQueue.postDelayed(cancelled, 300);
            DelayedTaskQueue.postDelayed(ran::countDown, 100);
            assertTrue(DelayedTaskQueue.cancel(cancelled));
            assertTrue(ran.await(5, TimeUnit.SECONDS));
            // By the end of this wait more than 300 ms have passed since posting, so a cancelled
            // task that had still run would have done so.
            Thread.sleep(500);
            assertEquals(0, cancelledRuns.get());
        } finally {
            // In finally so the queue is stopped even when an assertion fails.
            DelayedTaskQueue.stop();
        }
    }
}
