package com.client.commonapi.binder;

import android.os.Bundle;

/**
 * Stand-in for the MirrorLink notification listener, under the name the callers use (the head unit
 * host can't be had).
 */
public interface az {
    /** The head unit's notification limits (MAX_TITLE_LENGTH, MAX_ACTIONS, NOTIFICATION_SUPPORTED, ...). */
    void a(Bundle notificationCapability);

    /** The driver pressed an action of a notification. */
    void a(int notificationId, int actionId);

    /** Notifications were enabled or disabled. */
    void a(boolean enabled);
}
