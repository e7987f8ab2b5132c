/*
 * Polls a condition every 10 ms, idling the main looper between polls so queued main-thread work
 * can run. After the five-second deadline the condition is checked once more, and a result that
 * landed during the last sleep still passes.
 */
package com.security.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits up to 5 s for work on other threads, running the main looper meanwhile. */
public final class Waits {
    private Waits() {
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
