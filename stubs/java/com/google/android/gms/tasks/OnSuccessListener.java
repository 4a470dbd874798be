package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' task success listener (the host SDK can't be had): onSuccess(result)
 * runs when a task succeeds.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
