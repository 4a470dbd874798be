/*
 * Handles decoder frame events for the live fragment: decoded bitmaps go to the snapshot view, and
 * a missing frame requests a placeholder image chosen from the active intercom's state.
 */
package de.solnotia.intercomlib.activities;

import android.graphics.Bitmap;
import de.solnotia.aval.FrameListener;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;

final class PlaybackCallbacks implements FrameListener {
    final IntercomLiveFragment activity;
    PlaybackCallbacks(IntercomLiveFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onNoFrame() {
        if (this.activity.intercomStore != null) {
            Intercom currentIntercom = this.activity.intercomStore.getActiveIntercom(true);
            // The lock image needs the primary brand, a timed-out call, video support and watching
            // not allowed; any other video-capable intercom gets the no-video image, and an
            // intercom without video support gets none.
            if (currentIntercom != null && IntercomUtils.isPrimaryBrandNow() && this.activity.isCallTimedOut(currentIntercom, true) && currentIntercom.isVideoSupport() && !currentIntercom.isAllowWatch()) {
                this.activity.setPendingRequest(R.drawable.lock_video2);
            } else if (currentIntercom != null && currentIntercom.isVideoSupport()) {
                this.activity.setPendingRequest(R.drawable.no_video);
            }
        }
    }

    @Override
    public final void onDecodeError() {
        String str = IntercomLiveFragment.TAG7;
    }

    @Override
    public final void onFrame(Bitmap bitmap) {
        this.activity.showSnapshot(bitmap);
    }
}
