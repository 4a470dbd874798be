/*
 * Applies one playback-state change to the live intercom screen: status text, placeholder image,
 * label visibility and which control buttons are enabled. A StateUpdater is built with the
 * listener, the new PlaybackState and a MAC string, and run does all the work. Because run changes
 * views, it must execute on the UI thread. run maps the state to a case number, updates
 * owner.activity's views, timers and dialogs for that case, and finally stores the state in
 * owner.activity.currentState unless it is LANTAKEN. The cases that leave through a plain switch
 * break also run a check that stops an audio-only UDP session and shows the upgrade dialog.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;
import android.widget.TextView;

import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.StreamType;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;

/**
 * Captures a single state change. Everything else is read from owner.activity when run executes,
 * not when the object is built.
 */
final class StateUpdater implements Runnable {
    final StatusUpdateListener owner;
    final PlaybackState state;
    /**
     * mac is used only by case 7, which hands it to startCallTimeout.
     */
    final String mac;

    StateUpdater(final StatusUpdateListener i_owner, final PlaybackState i_state, final String i_mac) {
        owner = i_owner;
        state = i_state;
        mac = i_mac;
    }

    @Override
    public final void run() {
        final String TAG = IntercomLiveFragment.TAG7;
        // The optional audio_playback_state text view shows the raw state name. It is set before
        // the early returns below, so it updates even while a talk is running.
        if (owner.activity.findViewSafe(R.id.audio_playback_state) != null) {
            ((TextView)owner.activity.findViewSafe(R.id.audio_playback_state)).setText(state.toString());
        }
        new StringBuilder().append("StateListener run: ").append(state).append(", MAC = ").append(mac).append(", currentMac: ").append(owner.activity.intercomStore.getActiveIntercom(true).getHashedMac());
        final Intercom intercom = owner.activity.intercomStore.getActiveIntercom(true);
        // intercomIsFixed feeds every enable flag in cases 2, 4 and 10, so type-three intercoms
        // keep those buttons disabled there. Case 9 enables buttons regardless of it.
        final boolean intercomIsFixed = intercom.isTypeThree();

        // While a primary-brand intercom is talking, the state change is ignored entirely,
        // including the currentState update at the end. No button or label changes during a talk.
        if (IntercomUtils.isPrimaryBrandNow() && intercom.isTalking()) {
            return;
        }
        // A fragment with no activity also returns early, since getString and the dialog calls
        // below need one. currentState then keeps its old value.
        if(owner.activity.getActivity() == null) {
            return;
        }
        // cases that leave via "break stateHandling" skip the UDP fallback check after the switch
        stateHandling:
        {
            // The mapping table turns the enum into a case number; a state whose entry matches no
            // case goes to the default branch. Only case 3, and case 2 when video is not
            // supported, leave with a plain break and reach the UDP check.
            switch (IntercomEnumMappings.playbackStateMap[state.ordinal()]) {
                // On the primary brand only the placeholder image is made visible and the buttons
                // are left as they were. Other brands hide the overlay, show the timer and disable
                // the buttons.
                case 1:
                    owner.activity.showStatus(owner.activity.getString(R.string.camera_offline));
                    owner.activity.setPendingRequest(R.drawable.vidbg);
                    if (owner.activity.titleLabel != null) {
                        owner.activity.titleLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.subtitleLabel != null) {
                        owner.activity.subtitleLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.statusLabel != null) {
                        owner.activity.statusLabel.setVisibility(View.GONE);
                    }
                    if (IntercomUtils.isPrimaryBrandNow()) {
                        owner.activity.placeholderImage.setVisibility(View.VISIBLE);
                    } else {
                        if (owner.activity.overlayView != null) {
                            owner.activity.overlayView.setVisibility(View.INVISIBLE);
                        }
                        if (owner.activity.timerLabel != null) {
                            owner.activity.timerLabel.setVisibility(View.VISIBLE);
                        }
                        if (owner.activity.talkButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.talkButton, false);
                        }
                        if (owner.activity.doorButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.doorButton, false);
                        }
                        if (owner.activity.muteButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.muteButton, false);
                        }
                        if (owner.activity.callButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.callButton, false);
                        }
                        // Camera and snapshot buttons are left untouched for SIP intercoms here,
                        // in cases 2, 4, 9 and 10, and in the default branch. Only cases 7 and 8
                        // disable them regardless.
                        if (intercom == null || !intercom.isSip()) {
                            if (owner.activity.cameraButton != null) {
                                IntercomLiveFragment.setButtonEnabled(owner.activity.cameraButton, false);
                            }
                            if (owner.activity.snapshotButton != null) {
                                IntercomLiveFragment.setButtonEnabled(owner.activity.snapshotButton, false);
                            }
                        }
                    }

                    break stateHandling;
                case 2:
                    // Without video support this state changes no view and falls through to the
                    // UDP check after the switch.
                    if (!intercom.isVideoSupport()) {
                        break;
                    }
                    // With video, inCall becomes true and a talk already running on the active
                    // intercom is stopped through stopCall(null).
                    owner.activity.onRetry();
                    owner.activity.inCall = true;
                    if (intercom != null && owner.activity.intercomStore.getActiveIntercom(true).isTalking()) {
                        owner.activity.stopCall(null);
                    }
                    // When the intercom forbids watching, the status text tells whether that is
                    // permanent and the pending image depends on the brand. The buttons below are
                    // still enabled for non-type-three intercoms.
                    if (intercom != null && intercom.isVideoSupport() && !intercom.isAllowWatch()) {
                        owner.activity.showStatus(
                                intercom.isWatchAlwaysPermanentlyDisabled() ? owner.activity.getString(R.string.watch_always_permanently_disabled)
                                        : owner.activity.getString(R.string.watching_disabled_short)
                        );
                        owner.activity.setPendingRequest(
                                IntercomUtils.isPrimaryBrandNow() ? R.drawable.pending_right_voipbg : R.drawable.vidbg
                        );
                    }
                    if (owner.activity.overlayView != null) {
                        owner.activity.overlayView.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.titleLabel != null) {
                        owner.activity.titleLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.subtitleLabel != null) {
                        owner.activity.subtitleLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.statusLabel != null) {
                        // Unlike cases 4 and 10, which hide it, the status label is made visible
                        // here.
                        owner.activity.statusLabel.setVisibility(View.VISIBLE);
                    }
                    if (owner.activity.timerLabel != null) {
                        owner.activity.timerLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.talkButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.talkButton, !intercomIsFixed);
                    }
                    if (owner.activity.doorButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.doorButton, !intercomIsFixed);
                    }
                    if (owner.activity.muteButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.muteButton, !intercomIsFixed);
                    }
                    if (owner.activity.callButton != null) {
                        // The call button also needs an LED mode other than -1. For example,
                        // ledMode -1 keeps it disabled even on a non-type-three intercom.
                        IntercomLiveFragment.setButtonEnabled(owner.activity.callButton, !intercomIsFixed && intercom.getLedMode() != -1);
                    }
                    if (intercom == null || !intercom.isSip()) {
                        if (owner.activity.cameraButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.cameraButton, !intercomIsFixed);
                        }
                        if (owner.activity.snapshotButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.snapshotButton, !intercomIsFixed);
                        }
                    }
                    owner.activity.stopCamera();
                    if (owner.activity.getActivity() != null) {
                        owner.activity.getActivity().removeDialog(2);
                    }
                    break stateHandling;
                // No view changes for this state. It only reaches the UDP check and the
                // currentState update.
                case 3:
                    break;
                // Ends the call state: inCall becomes false, the status text is cleared, and an
                // open currentDialog is dismissed. Any exception from dismiss is ignored, so the
                // rest of the reset still runs.
                case 4:
                    owner.activity.inCall = false;
                    owner.activity.showStatus("");
                    if (owner.activity.currentDialog != null && owner.activity.currentDialog.isShowing()) {
                        try {
                            owner.activity.currentDialog.dismiss();
                        } catch (Exception e) {
                        }
                        ;
                    }
                    if (owner.activity.overlayView != null) {
                        owner.activity.overlayView.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.titleLabel != null) {
                        owner.activity.titleLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.subtitleLabel != null) {
                        owner.activity.subtitleLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.statusLabel != null) {
                        owner.activity.statusLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.timerLabel != null) {
                        owner.activity.timerLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.talkButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.talkButton, !intercomIsFixed);
                    }
                    if (owner.activity.doorButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.doorButton, !intercomIsFixed);
                    }
                    if (owner.activity.muteButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.muteButton, !intercomIsFixed);
                    }
                    if (owner.activity.callButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.callButton, (!intercomIsFixed && intercom.getLedMode() != -1));
                    }
                    if (intercom == null || !intercom.isSip()) {
                        if (owner.activity.cameraButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.cameraButton, !intercomIsFixed);
                        }
                        if (owner.activity.snapshotButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.snapshotButton, !intercomIsFixed);
                        }
                    }

                    // Both the poll and the idle timer are cancelled, as in case 10. Cases 2, 7, 8
                    // and 9 leave them running.
                    owner.activity.cancelPoll();
                    owner.activity.cancelIdle();
                    if (owner.activity.getActivity() != null) {
                        owner.activity.getActivity().removeDialog(2);
                    }
                    break stateHandling;
                // The pending image is shown only with video support and no running talk. Every
                // button below is disabled, including camera and snapshot on SIP intercoms.
                case 7:
                    if (intercom != null && intercom.isVideoSupport() && !intercom.isTalking()) {
                        owner.activity.showStatus("");
                        owner.activity.setPendingRequest(R.drawable.vidbg);
                        if (owner.activity.overlayView != null) {
                            owner.activity.overlayView.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Labels become INVISIBLE here and in case 9, keeping their layout space,
                    // where most other cases use GONE.
                    if (owner.activity.titleLabel != null) {
                        owner.activity.titleLabel.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.subtitleLabel != null) {
                        owner.activity.subtitleLabel.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.statusLabel != null) {
                        owner.activity.statusLabel.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.timerLabel != null) {
                        owner.activity.timerLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.talkButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.talkButton, false);
                    }
                    if (owner.activity.doorButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.doorButton, false);
                    }
                    if (owner.activity.muteButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.muteButton, false);
                    }
                    if (owner.activity.callButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.callButton, false);
                    }
                    if (owner.activity.cameraButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.cameraButton, false);
                    }
                    if (owner.activity.snapshotButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.snapshotButton, false);
                    }
                    // onRetry runs before the call timeout is started with this updater's mac. The
                    // stream is then closed and showStateDialog(2) is called. Cases 2, 4 and 10
                    // later call removeDialog(2).
                    owner.activity.onRetry();
                    owner.activity.startCallTimeout(mac);
                    IntercomLiveFragment.closeStream();
                    owner.activity.showStateDialog(2);
                    break stateHandling;
                // Unlike the offline case, title and subtitle become visible and the status label
                // invisible. The stream is closed after onRetry, and no state dialog is shown.
                case 8:
                    owner.activity.showStatus(owner.activity.getString(R.string.camera_connection_failed));
                    owner.activity.setPendingRequest(R.drawable.vidbg);
                    if (owner.activity.overlayView != null) {
                        owner.activity.overlayView.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.titleLabel != null) {
                        owner.activity.titleLabel.setVisibility(View.VISIBLE);
                    }
                    if (owner.activity.subtitleLabel != null) {
                        owner.activity.subtitleLabel.setVisibility(View.VISIBLE);
                    }
                    if (owner.activity.statusLabel != null) {
                        owner.activity.statusLabel.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.timerLabel != null) {
                        owner.activity.timerLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.talkButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.talkButton, false);
                    }
                    if (owner.activity.doorButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.doorButton, false);
                    }
                    if (owner.activity.muteButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.muteButton, false);
                    }
                    if (owner.activity.callButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.callButton, false);
                    }
                    if (owner.activity.cameraButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.cameraButton, false);
                    }
                    if (owner.activity.snapshotButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.snapshotButton, false);
                    }
                    owner.activity.onRetry();
                    IntercomLiveFragment.closeStream();
                    break stateHandling;
                // The stream is closed first. Then every button is enabled without regard to
                // intercomIsFixed or the LED mode, and showStateDialog(1) is called.
                case 9:
                    IntercomLiveFragment.closeStream();
                    if (intercom != null && intercom.isVideoSupport() && !intercom.isTalking()) {
                        owner.activity.showStatus("");
                        owner.activity.setPendingRequest(R.drawable.vidbg);
                    }
                    if (owner.activity.overlayView != null) {
                        owner.activity.overlayView.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.titleLabel != null) {
                        owner.activity.titleLabel.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.subtitleLabel != null) {
                        owner.activity.subtitleLabel.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.statusLabel != null) {
                        owner.activity.statusLabel.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.timerLabel != null) {
                        owner.activity.timerLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.talkButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.talkButton, true);
                    }
                    if (owner.activity.doorButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.doorButton, true);
                    }
                    if (owner.activity.muteButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.muteButton, true);
                    }
                    if (owner.activity.callButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.callButton, true);
                    }
                    if (intercom == null || !intercom.isSip()) {
                        if (owner.activity.cameraButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.cameraButton, true);
                        }
                        if (owner.activity.snapshotButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.snapshotButton, true);
                        }
                    }
                    owner.activity.showStateDialog(1);
                    break stateHandling;
                // Clears the status and makes the controls usable as in case 4, without dismissing
                // currentDialog.
                case 10:
                    owner.activity.showStatus("");
                    // Any state mapped to this case has currentState set to PLAYING here. The
                    // final assignment overwrites it with that state, except for LANTAKEN.
                    owner.activity.currentState = PlaybackState.PLAYING;
                    if (owner.activity.overlayView != null) {
                        owner.activity.overlayView.setVisibility(View.INVISIBLE);
                    }
                    if (owner.activity.titleLabel != null) {
                        owner.activity.titleLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.subtitleLabel != null) {
                        owner.activity.subtitleLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.statusLabel != null) {
                        owner.activity.statusLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.timerLabel != null) {
                        owner.activity.timerLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.talkButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.talkButton, !intercomIsFixed);
                    }
                    if (owner.activity.doorButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.doorButton, !intercomIsFixed);
                    }
                    if (owner.activity.muteButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.muteButton, !intercomIsFixed);
                    }
                    if (owner.activity.callButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.callButton, !intercomIsFixed && intercom.getLedMode() != -1);
                    }
                    if (intercom == null || !intercom.isSip()) {
                        if (owner.activity.cameraButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.cameraButton, !intercomIsFixed);
                        }
                        if (owner.activity.snapshotButton != null) {
                            IntercomLiveFragment.setButtonEnabled(owner.activity.snapshotButton, !intercomIsFixed);
                        }
                    }
                    owner.activity.cancelPoll();
                    owner.activity.cancelIdle();
                    // Audio is enabled only when the active intercom, looked up again, reports
                    // audio support.
                    owner.activity.setAudioEnabled(owner.activity.intercomStore.getActiveIntercom(true).isAudioSupport(), false);
                    if (owner.activity.getActivity() != null) {
                        owner.activity.getActivity().removeDialog(2);
                    }
                    break stateHandling;
                // Any other state shows the pending image with the overlay VISIBLE, the only
                // branch that shows it, and disables the controls.
                default:

                    if (intercom != null && intercom.isVideoSupport() && !intercom.isTalking()) {
                        owner.activity.showStatus("");
                        owner.activity.setPendingRequest(R.drawable.vidbg);
                        if (owner.activity.overlayView != null) {
                            owner.activity.overlayView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (owner.activity.titleLabel != null) {
                        owner.activity.titleLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.subtitleLabel != null) {
                        owner.activity.subtitleLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.statusLabel != null) {
                        owner.activity.statusLabel.setVisibility(View.GONE);
                    }
                    if (owner.activity.timerLabel != null) {
                        owner.activity.timerLabel.setVisibility(View.GONE);
                    }
                    // Talk and call are disabled only when video is supported, so an audio-only
                    // intercom keeps its talk and call buttons as they were.
                    if (owner.activity.talkButton != null && intercom.isVideoSupport()) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.talkButton, false);
                    }
                    if (owner.activity.doorButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.doorButton, false);
                    }
                    if (owner.activity.muteButton != null) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.muteButton, false);
                    }
                    if (owner.activity.callButton != null && intercom.isVideoSupport()) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.callButton, false);
                    }
                    if (owner.activity.cameraButton != null && (intercom == null || !intercom.isSip())) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.cameraButton, false);
                    }
                    if (owner.activity.snapshotButton != null && (intercom == null || !intercom.isSip())) {
                        IntercomLiveFragment.setButtonEnabled(owner.activity.snapshotButton, false);
                    }
                    // qualityBar switches to its compact layout; no other branch touches it.
                    if (owner.activity.qualityBar != null) {
                        owner.activity.qualityBar.applyCompactLayout();
                    }
                    // For ERROR, the app's cameras are initialised again. getAppContext must
                    // return an IntercomApp, or the cast throws.
                    if (state == PlaybackState.ERROR) {
                        ((IntercomApp)owner.activity.getAppContext()).initCameras();
                    }
                    break stateHandling;
            }
            // Reached only through the plain breaks. For an intercom without video whose audio
            // stream type is UDP, the call is stopped, the stream closed and the upgrade dialog
            // shown.
            if (!intercom.isVideoSupport() && IntercomLiveFragment.audioStream.getStreamType() == StreamType.UDP) {
                owner.activity.stopCall(null);
                IntercomLiveFragment.closeStream();
                owner.activity.showUpgradeDialog();
            }
        }
        // LANTAKEN is the one state not recorded, so after it currentState still holds the
        // previous state. The early returns above also skip this assignment.
        if (state != PlaybackState.LANTAKEN) {
            owner.activity.currentState = state;
        }
    }
}
