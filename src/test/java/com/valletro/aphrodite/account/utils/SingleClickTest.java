/*
 * Checks that SingleClick.bindDebouncedClick drops clicks within 500 ms of the last handled one,
 * using an RxJava TestScheduler as the computation scheduler so time moves only when advanced.
 */
package com.valletro.aphrodite.account.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class SingleClickTest {
    @After
    public void tearDown() {
        // Restores the default schedulers so other tests don't run on the test clock.
        RxJavaPlugins.reset();
    }

    @Test
    public void clicksWithin500MsOfTheLastHandledOneAreDropped() {
        TestScheduler clock = new TestScheduler();
        // Set before binding so the click stream is built on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        View button = new View(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda increment the count.
        int[] handled = new int[1];
        SingleClick.bindDebouncedClick(button, v -> handled[0]++);

        button.performClick();
        button.performClick();
        // Trace: the click at 0 ms is handled, the second at 0 ms and the one at 499 ms are
        // dropped; after 2 ms more, at 501 ms, the next click counts.
        clock.advanceTimeBy(499, TimeUnit.MILLISECONDS);
        button.performClick();
        assertEquals(1, handled[0]);

        clock.advanceTimeBy(2, TimeUnit.MILLISECONDS);
        button.performClick();
        assertEquals(2, handled[0]);
    }
}
