package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Result (the host SDK can't be had): what a PendingResult delivers.
 */
public interface Result {
}
