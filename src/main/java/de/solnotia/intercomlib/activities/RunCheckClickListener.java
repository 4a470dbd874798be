/*
 * Click handler that starts a new PaymentCheckTask and keeps it in the fragment's refreshTask
 * field; the byte argument 0 only selects the non-private constructor.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class RunCheckClickListener implements View.OnClickListener {
    final IntercomEditFragment activity;

    RunCheckClickListener(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.refreshTask = new PaymentCheckTask(activity, (byte) 0);
        activity.refreshTask.execute(new Void[0]);
    }
}
