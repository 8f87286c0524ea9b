/*
 * Polls a condition up to 300 times. Each round runs main-looper tasks with the looper clock moved
 * 50 ms, then sleeps 50 ms of real time so other threads can progress.
 */
package com.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, with its clock moving, until a background job's result has arrived. */
final class Settle {

    private Settle() {
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a timeout fails with "still waiting" instead of
        // passing silently.
        assertTrue("still waiting", done.getAsBoolean());
    }
}
