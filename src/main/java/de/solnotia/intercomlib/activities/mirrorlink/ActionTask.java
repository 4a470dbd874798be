/*
 * Runs one action against the active intercom off the main thread and manages the related button
 * around it. onPreExecute captures the active device and its user, and disables the slot button if
 * a slot was given. doInBackground runs performAction with the first parameter as an ActionType,
 * and onProgressUpdate disables the matching button. onPostExecute re-enables that button only if
 * the device's user still matches. The device, expectedId and actionType fields carry state
 * between these callbacks, which AsyncTask runs in that order.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.os.AsyncTask;
import android.widget.ImageButton;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.IntercomStatus;

final class ActionTask extends AsyncTask {
    private ActionType actionType;
    private String expectedId;
    private Intercom device;
    final LiveViewFragment fragment;
    private int slot;
    private ImageButton[] slotButtons;

    /**
     * slot is a 1-based index into slotButtons: 1, 2 and 3 select liveButton, switchButton and
     * flashButton. The interim -1 is overwritten at once.
     */
    public ActionTask(LiveViewFragment liveViewFragment, int i) {
        fragment = liveViewFragment;
        this.slot = -1;
        this.slotButtons = new ImageButton[]{fragment.liveButton, fragment.switchButton, fragment.flashButton};
        this.slot = i;
    }

    public ActionTask(LiveViewFragment liveViewFragment) {
        fragment = liveViewFragment;
        this.slot = -1;
        this.slotButtons = new ImageButton[]{fragment.liveButton, fragment.switchButton, fragment.flashButton};
    }

    private Boolean performAction(ActionType... actions) {
        Boolean result = Boolean.FALSE;
        Boolean reportProgress = Boolean.TRUE;
        this.actionType = actions[0];
        // i is the pause in seconds before the result is delivered: 5 by default, 10 for a real
        // light request and 0 in the default case. Example: LIGHT on a real device sleeps 10 ×
        // 1000 = 10000 ms.
        int i = 5;


        switch (this.actionType) {
            case LIGHT:
                boolean flag = false;
                if (!device.isMockUpMode()) {
                    int j = fragment.intercomStore.getActiveIntercom(true).fetchLightStatus(fragment.context);
                    // either status code counts as success
                    if ((j == IntercomStatus.STATUS_ON) || (j == IntercomStatus.STATUS_OK)) {
                        flag = true;
                    }
                    result = Boolean.valueOf(flag);
                    i = 10;
                } else {
                    result = Boolean.valueOf(device.mockupDown(fragment.context));
                }

                break;
            case OPEN:
                if (!device.isMockUpMode()) {
                    int j = device.openRelay(fragment.context, slot);
                    // Only a return of exactly 200 counts as success.
                    result = j == 200 ? true : false;
                } else {
                    result = Boolean.valueOf(device.mockupUp(fragment.context));
                }
                break;
            case HTTP:
                result = Boolean.valueOf(device.showOnUi(fragment.context));
                // HTTP publishes no progress, so onProgressUpdate never runs for it.
                reportProgress = false;
                break;
            default:
                result = Boolean.FALSE;
                i = 0;
                break;
        }
        if (reportProgress) {
            publishProgress(new Boolean[]{result});
        }
        try {
            Thread.sleep(i * 1000L);
        } catch (InterruptedException e) {
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return performAction((ActionType) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // expectedId was read from this same device before the action. If its user has changed
        // since then, no button is re-enabled.
        if (expectedId.equals(device.getUser())) {
            switch (actionType) {
                case LIGHT:
                    fragment.cameraButton.setEnabled(true);
                    if ((!this.device.isMockUpMode()) && (this.device == this.fragment.intercomStore.getActiveIntercom(true))) {
                        fragment.cameraButton.setImageResource(R.drawable.lightButtonIdle);
                        return;
                    }
                    break;
                default:
                    // Non-LIGHT actions index slotButtons with slot - 1, so they need a slot from
                    // 1 to 3.
                    this.slotButtons[(this.slot - 1)].setEnabled(true);
                    if ((!this.device.isMockUpMode()) && (this.device == this.fragment.intercomStore.getActiveIntercom(true))) {
                        this.slotButtons[(this.slot - 1)].setImageResource(R.drawable.openButtonIdle);
                        return;
                    }
                    break;
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        // Read on the UI thread before the work starts, so every later step targets the intercom
        // that was active at that moment.
        this.device = this.fragment.intercomStore.getActiveIntercom(true);
        this.expectedId = this.device.getUser();
        if (this.slot != -1) {
            this.slotButtons[(this.slot - 1)].setEnabled(false);
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Boolean bool = ((Boolean[]) values)[0];
        switch (this.actionType) {
            case LIGHT:
                this.fragment.cameraButton.setEnabled(false);
                IntercomUtils.isPrimaryBrandNow();
                break;
            default:
                this.slotButtons[(this.slot - 1)].setEnabled(false);
                break;
        }

        bool.booleanValue();
    }
}
