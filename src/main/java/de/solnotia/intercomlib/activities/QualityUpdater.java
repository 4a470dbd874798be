/*
 * Task that runs on the fragment's handler and posts itself again every 1000 ms. Each run resets
 * the video decoder and updates the quality bar. Demo mode always shows quality 100 over UDP.
 * Otherwise it shows the scaled max fps with the stream type when the intercom is missing, talking
 * or video-capable. On the primary brand it hides the bar for idle audio-only intercoms or
 * timed-out calls. The loop stops when the thread is interrupted or an exception is thrown.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.StreamType;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;

final class QualityUpdater implements Runnable {
    final IntercomLiveFragment owner;

    QualityUpdater(IntercomLiveFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        try {
            if (IntercomLiveFragment.videoStream != null) {
                IntercomLiveFragment.videoStream.reset();
            }
            Thread.currentThread().setName("QualityUpdater");
            // isInterrupted leaves the flag set; an interrupted thread skips the update and the
            // re-post.
            if (!Thread.currentThread().isInterrupted()) {
                if (DemoController.getInstance().isDemoActive()) {
                    owner.qualityBar.updateQuality(100, StreamType.UDP);
                } else {
                    if (IntercomLiveFragment.audioStream != null
                            && owner.qualityBar != null
                            && owner.currentState != PlaybackState.PROGRESS) {
                        new StringBuilder("UPDATE Connection Type: ").append(IntercomLiveFragment.audioStream.getStreamType());
                    }
                    Intercom intercom = null;
                    if (owner.intercomStore != null) {
                        intercom = owner.intercomStore.getActiveIntercom(true);
                    }
                    if (IntercomLiveFragment.audioStream != null
                            && owner.qualityBar != null
                            && (intercom == null || intercom.isTalking() || intercom.isVideoSupport())) {
                        // For example, maxFps 20 gives 28.0 and shows 28; maxFps 7 gives 9.8 and
                        // shows 9, because the cast truncates.
                        int maxFps = IntercomLiveFragment.audioStream.getMaxFps();
                        // scaled up before it is shown as quality
                        double corrected = (double) maxFps * 1.4;
                        int fakeCorrected = (int) corrected;
                        owner.qualityBar.updateQuality(fakeCorrected, IntercomLiveFragment.audioStream.getStreamType());
                    }
                    boolean visible = true;
                    // Hidden only on the primary brand, when the intercom has neither video nor
                    // talk, or its call timed out; a talking intercom whose call timed out is
                    // hidden too.
                    if (IntercomUtils.isPrimaryBrandNow()
                            && intercom != null
                            && (!intercom.isVideoSupport() && !intercom.isTalking()
                            || owner.isCallTimedOut(intercom, true))) {
                        visible = false;
                    }
                    if (visible) {
                        owner.qualityBar.setVisibility(View.VISIBLE);
                    } else {
                        owner.qualityBar.setVisibility(View.GONE);
                    }
                }
                // Re-posted in demo mode as well; an exception skips this line and ends the loop.
                owner.handler.postDelayed(this, 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
