/*
 * Receives JPEG frames and decides for each frame, from its parsed metadata and the active
 * intercom, whether it may be shown. Allowed frames go to the fragment's shared audioEngine, and
 * PLAYING is reported for them. For refused frames it submits null and reports BLOCKED. It counts
 * forwarded frames until reset() clears the count, and getCount() returns it.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.aval.JpegSource;
import de.solnotia.aval.PlaybackState;
import de.solnotia.intercomlib.library.utils.JpegMetadata;
import de.solnotia.intercomlib.models.Intercom;

final class AudioDataListener implements JpegSource {
    final LiveViewFragment activity;
    /**
     * Frames forwarded since construction or the last reset(); refused or dropped frames are not
     * counted.
     */
    private int count;

    AudioDataListener(LiveViewFragment activity) {
        this.activity = activity;
        this.count = 0;
    }

    @Override
    public final void reset() {
        this.count = 0;
    }

    @Override
    public final void submitJpeg(byte[] bytes) {
        // A null or empty frame is ignored without parsing and without any state report.
        if (bytes != null && bytes.length != 0) {
            JpegMetadata data = new JpegMetadata();
            data.parse(bytes);
            Intercom intercom = this.activity.intercomStore.getActiveIntercom(true);
            new StringBuilder("IntercomTypeId: ").append(intercom.getIntercomTypeId());
            // A frame is allowed when it carries the IO0 trigger on a type one or eleven intercom,
            // or whatever its metadata when the intercom allows watching, is talking or is type
            // three.
            if ((data.hasIo0Trigger() && intercom.isTypeOneOrEleven()) || (intercom.isAllowWatch() || intercom.isTalking() || intercom.isTypeThree())) {
                // In TIMEOUT or NFR the frame is dropped with no report, so an ended stream is not
                // switched back to PLAYING.
                if (!(this.activity.streamState == PlaybackState.TIMEOUT || this.activity.streamState == PlaybackState.NFR)) {
                    if (this.activity.updateLandscapeView()) {
                        LiveViewFragment.audioEngine.submitJpeg(bytes);
                        this.activity.activeListener.onStateChanged(PlaybackState.PLAYING, this.activity.intercomStore.getActiveIntercom(true).getHashedMac());
                        new StringBuilder("IntercomTypeId: ").append(intercom.getIntercomTypeId());
                        this.activity.setTalking(false);
                        this.count++;
                        this.activity.intercomStore.getActiveIntercom(true).markPinged();
                        return;
                    }
                    return;
                }
                return;
            }
            // Refused frames clear the engine with null before BLOCKED is reported.
            LiveViewFragment.audioEngine.submitJpeg(null);
            this.activity.activeListener.onStateChanged(PlaybackState.BLOCKED, this.activity.intercomStore.getActiveIntercom(true).getHashedMac());
        }
    }

    @Override
    public final int getCount() {
        return this.count;
    }
}
