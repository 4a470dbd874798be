/*
 * Dialog button handler: with a demo active, it clears the demo through DemoController (passing
 * true) and resets the fragment's container; otherwise it passes the fragment to
 * IntercomEditFragment.access$6000.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

import de.solnotia.intercomlib.models.DemoController;

final class PremiumCheckListener implements DialogInterface.OnClickListener {
    final IntercomEditFragment activity;

    PremiumCheckListener(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DemoController.getInstance().isDemoActive()) {
            DemoController.getInstance().clearDemo(activity.context, true);
            activity.resetContainer();
        } else {
            IntercomEditFragment.access$6000(activity);
        }
    }
}
