package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' task failure listener (the host SDK can't be had): onFailure(exception)
 * runs when a task fails.
 */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
