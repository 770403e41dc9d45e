/*
 * Checks that `MarqueeView` scrolls text wider than itself to the left by the amount it overflows,
 * at 50 dp per second. When it finishes, it reports the duration in milliseconds to its listener.
 * Text that fits reports 0 at once, and `stopFlipping` clears the text. The view is measured at an
 * exact 20 px width, with text size and style taken from the attribute set.
 */
package com.valletro.aphrodite.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valletro.aphrodite.common.R;
import com.valletro.aphrodite.common.utils.DensityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarqueeViewTest {
    /**
     * A 20 px width is narrow enough for the long test text to overflow.
     */
    private static final int WIDTH = 20;

    private MarqueeView marquee;
    /**
     * Receives each finished scroll's duration in milliseconds.
     */
    private final List<Long> finished = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.marquee_textSize, "20sp")
                .addAttribute(R.attr.marquee_textStyle, "bold")
                .build();
        marquee = new MarqueeView(activity, attrs);
        marquee.setListener(finished::add);
        // Fixes the width at exactly 20 px and leaves the height unconstrained, so the view can
        // work out the overflow before scrolling.
        marquee.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void textWiderThanTheViewScrollsByItsOverflowAt50DpPerSecond() {
        String text = "Horn: a server-wide message that is much wider than the marquee";
        marquee.setText(text);
        TextView tv = marquee.findViewById(R.id.tvContent);
        // The expected overflow is the text's measured width scaled by 1.1, minus the view width.
        float overflow = tv.getPaint().measureText(text) * 1.1f - WIDTH;
        // Duration = overflow in dp ÷ 50 dp/s × 1000. For example, an overflow of 100 dp gives
        // 2000 ms.
        long expected = (long) (DensityUtil.px2dp(overflow) / 50f * 1000);
        assertTrue(expected > 0);

        marquee.startFlipping();
        assertTrue(finished.isEmpty());
        // Advances the main looper 100 ms past the expected duration, so the scroll has ended
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(expected + 100));

        assertEquals(List.of(expected), finished);
        // The text ends shifted left by the whole overflow, to within half a pixel.
        assertEquals(-overflow, tv.getTranslationX(), 0.5f);
    }

    @Test
    public void textThatFitsReportsZeroAtOnceAndStopClearsIt() {
        marquee.setText("短");
        marquee.startFlipping();
        // Text that fits needs no scrolling, so 0 is reported straight away, without advancing the
        // looper.
        assertEquals(List.of(0L), finished);

        marquee.stopFlipping();
        // After `stopFlipping`, the text view is empty.
        assertEquals("", ((TextView) marquee.findViewById(R.id.tvContent)).getText().toString());
    }
}
