/*
 * Turns a URI callback into a pending Intent on the activity that carries the intercom id. A
 * nofullscreen marker in the URI also sets fullscreenenabled to false.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;

import de.solnotia.intercomlib.app.UriCallback;

final class IntercomIdIntentSetter implements UriCallback {
    final MainContainerActivity activity;

    IntercomIdIntentSetter(MainContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handle(String uri) {
        String intercomId = uri;
        Intent intent = new Intent();
        if (intercomId.contains("nofullscreen")) {
            intent.putExtra("fullscreenenabled", false);
            // Example: "abc/nofullscreen" stores intercom_id "abc" together with fullscreenenabled
            // false.
            intercomId = intercomId.replace("/nofullscreen", "");
        }
        intent.putExtra("intercom_id", intercomId);

        activity.pendingIntent = intent;
    }
}
