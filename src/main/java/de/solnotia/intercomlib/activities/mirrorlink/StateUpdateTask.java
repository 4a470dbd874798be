/*
 * Applies one playback state to the live view. It first writes the state's name into stateLabel.
 * For each state it then sets which placeholder and text views show and which of the six control
 * buttons are enabled, and makes that state's timer, task, dialog and camera calls. After the
 * switch the state is stored in streamState, except that LANTAKEN keeps PLAYING. For the primary
 * brand it then rearranges button visibility and calls onCallStateChanged(true). It touches views,
 * so it must run on the UI thread.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.widget.TextView;
import android.view.View;

import de.solnotia.aval.PlaybackState;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class StateUpdateTask implements Runnable {
    final StatusChangeListener holder;
    final PlaybackState state;
    /**
     * Used only by the INTERRUPTED case, which passes it to startTimeoutTask.
     */
    final String sessionId;

    StateUpdateTask(StatusChangeListener statusChangeListener, PlaybackState playbackState, String str) {
        holder = statusChangeListener;
        state = playbackState;
        sessionId = str;
    }

    @Override
    public final void run() {
        ((TextView) holder.activity.findViewSafe(R.id.stateLabel)).setText(state.toString());
        // Read once before the switch, so the active intercom must be non-null here. In BLOCKED,
        // PLAYING and LANTAKEN, type-three intercoms get all six buttons disabled; other intercoms
        // get them enabled.
        boolean isTypeThree = holder.activity.intercomStore.getActiveIntercom(true).isTypeThree();
        switch (state) {
            // NFR shows the placeholder image with only detailText among the texts, disables all
            // six buttons, and makes no timer or camera calls.
            case NFR:
                holder.activity.showStatusText(R.drawable.previewPlaceholder);
                holder.activity.placeholderView.setVisibility(View.INVISIBLE);
                holder.activity.titleText2.setVisibility(View.GONE);
                holder.activity.subtitleText2.setVisibility(View.GONE);
                holder.activity.countText.setVisibility(View.GONE);
                holder.activity.detailText.setVisibility(View.VISIBLE);
                holder.activity.liveButton.setEnabled(false);
                holder.activity.switchButton.setEnabled(false);
                holder.activity.flashButton.setEnabled(false);
                holder.activity.cameraButton.setEnabled(false);
                holder.activity.hangupButton.setEnabled(false);
                holder.activity.talkButton.setEnabled(false);
                break;
            // BLOCKED shows countText alone. It cancels the pending task and removes dialog id 2.
            case BLOCKED:
                holder.activity.showStatusText(R.drawable.previewPlaceholder);
                holder.activity.placeholderView.setVisibility(View.INVISIBLE);
                holder.activity.titleText2.setVisibility(View.GONE);
                holder.activity.subtitleText2.setVisibility(View.GONE);
                holder.activity.countText.setVisibility(View.VISIBLE);
                holder.activity.detailText.setVisibility(View.GONE);
                // Example: for a type-three intercom isTypeThree is true, so setEnabled(false)
                // leaves every button disabled while blocked.
                holder.activity.liveButton.setEnabled(!isTypeThree);
                holder.activity.switchButton.setEnabled(!isTypeThree);
                holder.activity.flashButton.setEnabled(!isTypeThree);
                holder.activity.cameraButton.setEnabled(!isTypeThree);
                holder.activity.hangupButton.setEnabled(!isTypeThree);
                holder.activity.talkButton.setEnabled(!isTypeThree);
                holder.activity.cancelPendingTask();
                holder.activity.getActivity().removeDialog(2);
                break;
            // PLAYING does not call showStatusText and hides every overlay text, so only the
            // stream shows.
            case PLAYING:
                holder.activity.placeholderView.setVisibility(View.INVISIBLE);
                holder.activity.titleText2.setVisibility(View.GONE);
                holder.activity.subtitleText2.setVisibility(View.GONE);
                holder.activity.countText.setVisibility(View.GONE);
                holder.activity.detailText.setVisibility(View.GONE);
                holder.activity.liveButton.setEnabled(!isTypeThree);
                holder.activity.switchButton.setEnabled(!isTypeThree);
                holder.activity.flashButton.setEnabled(!isTypeThree);
                holder.activity.cameraButton.setEnabled(!isTypeThree);
                holder.activity.hangupButton.setEnabled(!isTypeThree);
                holder.activity.talkButton.setEnabled(!isTypeThree);
                // refreshTimers is called only here and in LANTAKEN, the two cases that show the
                // stream.
                holder.activity.refreshTimers();
                holder.activity.cancelPendingTask();
                holder.activity.getActivity().removeDialog(2);
                break;
            // INTERRUPTED disables every button. It then calls cancelIdleTimer, startTimeoutTask with
            // this sessionId, stopCamera and updateStatusText with 2, in that order.
            case INTERRUPTED:
                holder.activity.showStatusText(R.drawable.previewPlaceholder);
                holder.activity.placeholderView.setVisibility(View.INVISIBLE);
                // INVISIBLE rather than GONE keeps these texts' layout space while they are
                // hidden.
                holder.activity.titleText2.setVisibility(View.INVISIBLE);
                holder.activity.subtitleText2.setVisibility(View.INVISIBLE);
                holder.activity.countText.setVisibility(View.INVISIBLE);
                holder.activity.detailText.setVisibility(View.GONE);
                holder.activity.liveButton.setEnabled(false);
                holder.activity.switchButton.setEnabled(false);
                holder.activity.flashButton.setEnabled(false);
                holder.activity.cameraButton.setEnabled(false);
                holder.activity.hangupButton.setEnabled(false);
                holder.activity.talkButton.setEnabled(false);
                holder.activity.cancelIdleTimer();
                holder.activity.startTimeoutTask(sessionId);
                holder.activity.stopCamera();
                holder.activity.updateStatusText(2);
                break;
            // NOT_PAID shows both title texts and disables every button. It then cancels the idle
            // timer and stops the camera, but starts no timeout.
            case NOT_PAID:
                holder.activity.showStatusText(R.drawable.previewPlaceholder);
                holder.activity.placeholderView.setVisibility(View.INVISIBLE);
                holder.activity.titleText2.setVisibility(View.VISIBLE);
                holder.activity.subtitleText2.setVisibility(View.VISIBLE);
                holder.activity.countText.setVisibility(View.INVISIBLE);
                holder.activity.detailText.setVisibility(View.GONE);
                holder.activity.liveButton.setEnabled(false);
                holder.activity.switchButton.setEnabled(false);
                holder.activity.flashButton.setEnabled(false);
                holder.activity.cameraButton.setEnabled(false);
                holder.activity.hangupButton.setEnabled(false);
                holder.activity.talkButton.setEnabled(false);
                holder.activity.cancelIdleTimer();
                holder.activity.stopCamera();
                break;
            // TIMEOUT stops the camera before changing any view. It then enables all six buttons
            // for every intercom type and calls updateStatusText with 1, where INTERRUPTED uses 2.
            case TIMEOUT:
                holder.activity.stopCamera();
                holder.activity.showStatusText(R.drawable.previewPlaceholder);
                holder.activity.placeholderView.setVisibility(View.INVISIBLE);
                holder.activity.titleText2.setVisibility(View.INVISIBLE);
                holder.activity.subtitleText2.setVisibility(View.INVISIBLE);
                holder.activity.countText.setVisibility(View.INVISIBLE);
                holder.activity.detailText.setVisibility(View.GONE);
                holder.activity.liveButton.setEnabled(true);
                holder.activity.switchButton.setEnabled(true);
                holder.activity.flashButton.setEnabled(true);
                holder.activity.cameraButton.setEnabled(true);
                holder.activity.hangupButton.setEnabled(true);
                holder.activity.talkButton.setEnabled(true);
                holder.activity.updateStatusText(1);
                break;
            case LANTAKEN:
                // shown like a running stream; streamState is not overwritten below
                holder.activity.streamState = PlaybackState.PLAYING;
                holder.activity.placeholderView.setVisibility(View.INVISIBLE);
                holder.activity.titleText2.setVisibility(View.GONE);
                holder.activity.subtitleText2.setVisibility(View.GONE);
                holder.activity.countText.setVisibility(View.GONE);
                holder.activity.detailText.setVisibility(View.GONE);
                holder.activity.liveButton.setEnabled(!isTypeThree);
                holder.activity.switchButton.setEnabled(!isTypeThree);
                holder.activity.flashButton.setEnabled(!isTypeThree);
                holder.activity.cameraButton.setEnabled(!isTypeThree);
                holder.activity.hangupButton.setEnabled(!isTypeThree);
                holder.activity.talkButton.setEnabled(!isTypeThree);
                holder.activity.refreshTimers();
                holder.activity.cancelPendingTask();
                // LANTAKEN is the only case that sets audio, from the active intercom's
                // isAudioSupport.
                holder.activity.setAudioEnabled(holder.activity.intercomStore.getActiveIntercom(true).isAudioSupport());
                holder.activity.getActivity().removeDialog(2);
                break;
            // Every other state, ERROR included, shows placeholderView and disables every button.
            // Only ERROR also refreshes LAN-only camera data and re-initialises cameras, which
            // requires the application context to be an IntercomApp for the cast.
            default:
                holder.activity.showStatusText(R.drawable.previewPlaceholder);
                holder.activity.placeholderView.setVisibility(View.VISIBLE);
                holder.activity.titleText2.setVisibility(View.GONE);
                holder.activity.subtitleText2.setVisibility(View.GONE);
                holder.activity.countText.setVisibility(View.GONE);
                holder.activity.detailText.setVisibility(View.GONE);
                holder.activity.liveButton.setEnabled(false);
                holder.activity.switchButton.setEnabled(false);
                holder.activity.flashButton.setEnabled(false);
                holder.activity.cameraButton.setEnabled(false);
                holder.activity.hangupButton.setEnabled(false);
                holder.activity.talkButton.setEnabled(false);
                if (state == PlaybackState.ERROR) {
                    holder.activity.cameraManager.refreshLanOnly(holder.activity.getAppContext());
                    ((IntercomApp) holder.activity.getAppContext()).initCameras();
                }
                break;
        }
        // Pairs with the LANTAKEN case: skipping the store here keeps the PLAYING written there.
        // As a result, checks such as ExpiryTimer's streamState != PLAYING treat LANTAKEN as
        // playing.
        if (state != PlaybackState.LANTAKEN) {
            holder.activity.streamState = state;
        }
        // Runs after every state, not just the stream states. Primary-brand layouts show
        // cameraButton and liveButton and hide flashButton by default.
        if (IntercomUtils.isPrimaryBrand(holder.activity.context.getResources())) {
            holder.activity.cameraButton.setVisibility(View.VISIBLE);
            holder.activity.flashButton.setVisibility(View.GONE);
            holder.activity.liveButton.setVisibility(View.VISIBLE);
            if (!(holder.activity.intercomStore == null || holder.activity.intercomStore.getActiveIntercom(true) == null)) {
                // Example: a type-six intercom ends with cameraButton and flashButton visible and
                // liveButton gone.
                if (holder.activity.intercomStore.getActiveIntercom(true).isTypeSix()) {
                    holder.activity.flashButton.setVisibility(View.VISIBLE);
                    holder.activity.liveButton.setVisibility(View.GONE);
                }
            }
            // Called with true whatever the new state is.
            holder.activity.onCallStateChanged(true);
        }
    }
}
