/*
 * Receives JPEG frames for the live view and decides, per frame, whether to pass each one on to
 * the shared video stream. A frame goes through when the parsed metadata and the active intercom's
 * flags allow viewing and the fragment is in neither the TIMEOUT nor the NFR state; each such
 * frame reports PLAYING, bumps a counter and marks the intercom as pinged. Otherwise a null frame
 * is submitted and BLOCKED is reported. getCount exposes the counter and reset clears it.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.aval.JpegSource;
import de.solnotia.aval.PlaybackState;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.JpegMetadata;
import de.solnotia.intercomlib.library.utils.LibraryBase;
import de.solnotia.intercomlib.models.Intercom;

final class JpegFrameListener implements JpegSource {
    final IntercomLiveFragment activity;
    /**
     * Counts frames forwarded since construction or the last reset; blocked or dropped frames are
     * not counted.
     */
    private int framesShown;
    JpegFrameListener(IntercomLiveFragment activity) {
        this.activity = activity;
        framesShown = 0;
    }

    @Override
    public final void reset() {
        framesShown = 0;
    }

    @Override
    public final void submitJpeg(byte[] bArr) {
        // Null or empty input returns early without touching the stream or the state listener.
        if (bArr == null || bArr.length == 0) {
            // debug message, built but not logged
            String str = IntercomLiveFragment.TAG7;
            String str2 = LibraryBase.prefix() + " Received jpeg IS null";
            return;
        }
        JpegMetadata jpegMetadata = new JpegMetadata();
        jpegMetadata.parse(bArr);
        Intercom currentIntercom = this.activity.intercomStore.getActiveIntercom(true);
        String str3 = IntercomLiveFragment.TAG7;
        String str4 = LibraryBase.prefix() + " Received jpeg is NOT null, IntercomTypeId: " + currentIntercom.getIntercomTypeId() + ", current intercom: " + currentIntercom.getLocalUser();
        // Any one of five conditions allows the frame: an io0 trigger on a type one or eleven
        // intercom, watching allowed, talking, type three, or the primary brand with camera
        // version at least 108 and no timed-out call. For example, version 107 with none of the
        // others set falls to the blocked branch.
        if ((jpegMetadata.hasIo0Trigger() && currentIntercom.isTypeOneOrEleven()) || currentIntercom.isAllowWatch() || currentIntercom.isTalking() || currentIntercom.isTypeThree() || (IntercomUtils.isPrimaryBrandNow() && currentIntercom.getCameraVersion() >= 108 && !this.activity.isCallTimedOut(currentIntercom, true))) {
            // An allowed frame arriving in the TIMEOUT or NFR state is dropped silently, with no
            // stream submit and no state report.
            if (!(this.activity.currentState == PlaybackState.TIMEOUT || this.activity.currentState == PlaybackState.NFR)) {
                IntercomLiveFragment.videoStream.submitJpeg(bArr);
                this.activity.stateListener.onStateChanged(PlaybackState.PLAYING, this.activity.intercomStore.getActiveIntercom(true).getHashedMac());
                this.framesShown++;
                this.activity.intercomStore.getActiveIntercom(true).markPinged();
            }
        } else {
            IntercomLiveFragment.videoStream.submitJpeg((byte[]) null);
            this.activity.stateListener.onStateChanged(PlaybackState.BLOCKED, this.activity.intercomStore.getActiveIntercom(true).getHashedMac());
        }
    }

    @Override
    public final int getCount() {
        return this.framesShown;
    }
}
