/*
 * Handles a URI callback by storing on the activity a pending Intent that sets fullscreenenabled
 * to false; the URI text itself is ignored.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;

import de.solnotia.intercomlib.app.UriCallback;

final class FullscreenIntentSetter implements UriCallback {
    final MainContainerActivity activity;

    FullscreenIntentSetter(MainContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handle(String uri) {
        Intent intent = new Intent();
        intent.putExtra("fullscreenenabled", false);
        activity.pendingIntent = intent;
    }
}
