/*
 * Fragment completion hook that, on onDone, commits the rule of the ActionSchedule captured at
 * construction.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.admin.FragmentCallback;
import de.solnotia.intercomlib.library.app.ActionSchedule;

final class ActivityRefreshCallback implements FragmentCallback {
    final NoopAdminCallback parent;
    final ActionSchedule target;

    ActivityRefreshCallback(NoopAdminCallback o, ActionSchedule schedule) {
        parent = o;
        target = schedule;
    }

    @Override
    public final void onDone() {
        target.commitRule();
    }
}
