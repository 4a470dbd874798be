package com.client.commonapi.binder;

import android.os.IInterface;

/**
 * Stand-in for the MirrorLink Common API service interface, under the name the callers use (the
 * head unit host can't be had): each a(package, listener) registers the app's listener and returns
 * one manager of the head unit.
 */
public interface g extends IInterface {
    /** Notification manager. */
    bc a(String packageName, az listener);

    /** Context (audio channel) manager. */
    s a(String packageName, q listener);

    /** Connection manager. */
    m a(String packageName, k listener);

    /** Device status (microphone) manager. */
    ak a(String packageName, ai listener);
}
