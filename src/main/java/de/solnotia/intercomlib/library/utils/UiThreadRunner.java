/*
 * Both methods queue on one Handler bound to the main Looper when the class loads, so the
 * runnables run on the main thread whichever thread posts them.
 */
package de.solnotia.intercomlib.library.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread from any thread, at once (queued) or after a delay.
 */
public final class UiThreadRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadRunner() {
    }

    public static void runOnUiThread(Runnable runnable) {
        HANDLER.post(runnable);
    }

    /**
     * The delay counts from the time of this call.
     */
    public static void runDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
