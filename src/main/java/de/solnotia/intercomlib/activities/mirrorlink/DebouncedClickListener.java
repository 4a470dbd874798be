package de.solnotia.intercomlib.activities.mirrorlink;

import android.os.Handler;
import android.view.View;

import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.models.Intercom;

/**
 * On each click it selects the intercom that was active when this listener was built. Clicks
 * within 10000 ms of the last accepted one are ignored, and the list adapter is refreshed 400 ms
 * after a selection.
 */
final class DebouncedClickListener implements View.OnClickListener {
    final Intercom intercom;
    final LiveViewFragment fragment;

    DebouncedClickListener(LiveViewFragment f) {
        this.fragment = f;
        this.intercom = IntercomRegistry.getInstance().getActiveIntercom(true);
    }

    @Override
    public final void onClick(View v) {
        long time = System.currentTimeMillis();
        // The test is strictly greater: with clicks accepted at 0 ms, a click at 10001 ms passes
        // and one at 10000 ms does not.
        if (time > this.fragment.lastClickTime + 10000) {
            this.fragment.lastClickTime = time;
            this.fragment.onIntercomSelected(this.intercom);
            new Handler().postDelayed(new NotifyAdapterRunnable(this), 400);
        }
    }
}
