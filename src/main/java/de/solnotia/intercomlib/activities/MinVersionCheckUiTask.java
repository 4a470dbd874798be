/*
 * Throttles the update dialog shown after ContactLookupTask gets an InvalidAddressException: the
 * dialog appears only if at least 24 hours have passed since the last stored check, and the
 * current time is then saved as the new check.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import de.solnotia.intercomlib.library.utils.DateUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class MinVersionCheckUiTask implements Runnable {
    final ContactLookupTask parent;

    MinVersionCheckUiTask(ContactLookupTask task) {
        this.parent = task;
    }

    @Override
    public void run() {
        final Context ctx = parent.activity.context;
        // Preferences file named after the application's package, private to the app.
        final SharedPreferences prefs = ctx.getSharedPreferences(parent.activity.getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE);
        // -1 when never checked; used as a timestamp, that is just before the Unix epoch.
        final long lastCheck = prefs.getLong("lastMinVersionSupportedCheck", -1);

        final long nowDt = DateTime.now().getMillis();
        final long elapsedSinceCheck = DateUtils.elapsedIn(new Date(lastCheck), new Date(nowDt), TimeUnit.HOURS);

        // Example: a last check 30 hours ago gives 30, so the dialog shows; 5 hours ago gives 5
        // and nothing happens.
        if (elapsedSinceCheck >= 24) {
            IntercomUtils.showUpdateDialog(parent.activity.context);

            // persist
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("lastMinVersionSupportedCheck", nowDt);
            // apply writes asynchronously; the timestamp is only updated when the dialog was
            // shown.
            editor.apply();
        }
    }
}
