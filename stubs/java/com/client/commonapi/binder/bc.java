package com.client.commonapi.binder;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for the MirrorLink notification manager, under the name the callers use (the head unit
 * host can't be had).
 */
public interface bc {
    /** The app tells whether it supports notifications. */
    void a(boolean supported);

    /** Whether the head unit shows notifications. */
    boolean a();

    /** Shows a notification with actions (ACTION_ID, ACTION_NAME, LAUNCH_APP, ICON_URL) and returns its id. */
    int a(String title, String body, Uri icon, List<Bundle> actions);
}
