package com.google.android.gms.e;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' Task (the host SDK can't be had): a result that reaches the
 * listeners added with a(...) on the main thread.
 */
public final class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> completed(T result) {
        return new Task<T>(result);
    }

    /**
     * Adds a success listener.
     */
    public Task<T> a(final e listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(result);
            }
        });
        return this;
    }
}
