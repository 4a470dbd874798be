/*
 * Runs one intercom action off the UI thread and reports it on screen: a light-status check,
 * opening a relay, a peripheral "triggerrelay" action, or a door action through notifyOnUi or
 * showOnUi. sendRequest maps the ActionType passed to execute onto a case, performs it and reduces
 * the outcome to an HTTP-style code. onPreExecute records the active intercom's user and may
 * disable a button. onProgressUpdate shows a toast chosen from the code. onPostExecute re-enables
 * the button after a 5 or 10 second pause on success, unless another intercom has become active,
 * and shows the upgrade dialog for 204.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;
import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.IntercomStatus;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Each instance serves one execute call. request, status, noDoors and deviceId are written during
 * it and read by later callbacks of the same run.
 */
public final class RelayCommandTask extends AsyncTask {
    final IntercomLiveFragment owner;
    /**
     * primaryIndex and fallbackIndex are 1-based positions in buttons (1 talk, 2 door, 3 mute). -1
     * means not given, which the one-argument constructor leaves.
     */
    private int primaryIndex;
    private int fallbackIndex;
    private ActionType request;
    /**
     * Set by the background thread when the door list is empty, and cleared in onProgressUpdate
     * after its message is chosen.
     */
    private boolean noDoors;
    /**
     * Holds the case 1 result so onProgressUpdate can pick the user_inactive text.
     */
    private int status;
    private View[] buttons;
    /**
     * The active intercom's user at onPreExecute. onPostExecute drops the result when a different
     * intercom is active by then.
     */
    private String deviceId;
    /**
     * door and peripheral are set through the setters before execute. Case 3 needs both, and door
     * also names the success toast in onProgressUpdate.
     */
    private Relay door;
    private Peripheral peripheral;

    public RelayCommandTask(final IntercomLiveFragment live) {
        primaryIndex = -1;
        fallbackIndex = -1;
        noDoors = false;
        status = IntercomStatus.STATUS_OK;
        owner = live;
        buttons = (new View[] {
                live.talkButton, live.doorButton, live.muteButton
        });
    }

    /**
     * primary is the relay index opened in case 2 and the button re-enabled for case 4. fallback
     * is the button disabled in onPreExecute and re-enabled for every case except 1 and 4.
     */
    public RelayCommandTask(final IntercomLiveFragment live, final int primary, final int fallback) {
        primaryIndex = -1;
        fallbackIndex = -1;
        noDoors = false;
        status = IntercomStatus.STATUS_OK;
        owner = live;
        buttons = (new View[] {
                live.talkButton, live.doorButton, live.muteButton
        });
        primaryIndex = primary;
        fallbackIndex = fallback;
    }

    /**
     * Only params[0] is used. code starts at 500 and seconds at 5, so an unmapped action publishes
     * and returns 500 without a pause. An exception outside case 3's own try returns 500; if it
     * happens before publishProgress, no toast is shown.
     */
    private Integer sendRequest(final ActionType... params) {
        int seconds = 0;
        Boolean publishFirst = Boolean.TRUE;
        final String TAG = IntercomLiveFragment.TAG7;
        try {
            request = params[0];
            Boolean success = Boolean.FALSE;
            int code = 500;
            seconds = 5;
            switch (IntercomEnumMappings.relayActionMap[request.ordinal()]) {
                case 1:
                    // STATUS_OK or STATUS_ACCEPTED give 200, STATUS_UPGRADE_REQUIRED gives 204,
                    // and anything else gives 500. The pause becomes 10 seconds but is used only
                    // on success.
                    status = owner.intercomStore.getActiveIntercom(true).fetchLightStatus(owner.context);

                    success = status == IntercomStatus.STATUS_OK || status == IntercomStatus.STATUS_ACCEPTED;
                    code = success.booleanValue() ? HttpURLConnection.HTTP_OK : (status == IntercomStatus.STATUS_UPGRADE_REQUIRED ? HttpURLConnection.HTTP_NO_CONTENT : HttpURLConnection.HTTP_INTERNAL_ERROR);
                    seconds = 10;
                    break;
                case 2:
                    // Whatever code openRelay returns is passed on unchanged. onProgressUpdate has
                    // separate messages for 200, 428 and 503.
                    code = owner.intercomStore.getActiveIntercom(true).openRelay(owner.context, primaryIndex);

                    success = Boolean.valueOf(code == HttpURLConnection.HTTP_OK);
                    break;
                case 3:
                    try {
                        // Any PeripheralStatus other than OK becomes 500. An exception, including
                        // the one from a null door when setDoor was not called, is caught here and
                        // also gives 500.
                        code = ServerProxy.getInstance()
                                .sendPeripheralAction(
                                        owner.context,
                                        owner.intercomStore.getActiveIntercom(true).getUser(),
                                        owner.intercomStore.getActiveIntercom(true).getPassword(),
                                        peripheral,
                                        "triggerrelay",
                                        String.valueOf(door.getId()),
                                        owner.intercomStore.getActiveIntercom(true).isHttpsSupported()
                                ) != PeripheralStatus.OK ? HttpURLConnection.HTTP_INTERNAL_ERROR : HttpURLConnection.HTTP_OK;
                    } catch (Exception e) {
                        code = HttpURLConnection.HTTP_INTERNAL_ERROR;
                        e.printStackTrace();
                    }
                    success = Boolean.valueOf(code == HttpURLConnection.HTTP_OK);
                    break;

                case 4:
                    publishFirst = Boolean.TRUE;
                    // On the indoor-station brand a non-empty owner.intercomList is required. When
                    // it is null or empty, noDoors is set and the break leaves the switch before
                    // code is recomputed, so 500 is published.
                    if(IntercomUtils.isIndoorStationBrandNow()) {
                        if(owner.intercomList != null && owner.intercomList.size() > 0) {
                            success = owner.intercomStore.getActiveIntercom(true).notifyOnUi(owner.context, owner.intercomList);
                        } else {
                            success = Boolean.FALSE;
                            noDoors = true;
                            code = HttpURLConnection.HTTP_INTERNAL_ERROR;
                            break;
                        }
                    } else {
                        // Other brands call showOnUi and publish nothing, so no toast appears. The
                        // button is still re-enabled in onPostExecute.
                        success = owner.intercomStore.getActiveIntercom(true).showOnUi(owner.context);
                        publishFirst = Boolean.FALSE;
                    }
                    code = success.booleanValue() ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_INTERNAL_ERROR;

                    break;

                default:
                    break;
            }
            if (publishFirst.booleanValue()) {
                publishProgress(new Integer[]{
                        Integer.valueOf(code)
                });
            }
            // The sleep holds back onPostExecute, so the button stays disabled for 5 or 10 seconds
            // after a success. An interrupt just ends the wait early.
            if (success.booleanValue()) {
                try {
                    Thread.sleep(seconds * 1000);
                } catch (InterruptedException ex) {
                }
            }

            return Integer.valueOf(code);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Integer.valueOf(500);

    }


    public final void setDoor(final Relay inputDoor) {
        door = inputDoor;
    }


    public final void setPeripheral(final Peripheral p) {
        peripheral = p;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        // execute must be given an ActionType[] array object. Separate arguments would be wrapped
        // by the varargs call in an Object[], which this cast rejects.
        return sendRequest((ActionType[]) params);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final Integer integer = (Integer) result;
        final String TAG = IntercomLiveFragment.TAG7;

        View button = null;

        try {
            // If the active intercom changed while the request ran, nothing is re-enabled and the
            // method returns before the upgrade-dialog check.
            if (!deviceId.equals(owner.intercomStore.getActiveIntercom(true).getUser())) {
                return;
            }

            switch (IntercomEnumMappings.relayActionMap[request.ordinal()]) {
                case 1:
                    button = owner.callButton;
                    break;
                case 4:
                    // Case 4 re-enables the primary button, or talk when that slot is null.
                    button = buttons[primaryIndex - 1] != null ? buttons[primaryIndex - 1] : buttons[0];
                    break;
                default:
                    // Other actions re-enable talk on the primary brand, or the fallback button
                    // otherwise. The fallback button is also enabled when fallbackIndex is
                    // positive; for example, fallbackIndex 2 re-enables the door button.
                    button = IntercomUtils.isPrimaryBrandNow() ? owner.talkButton : buttons[fallbackIndex - 1];
                    if (fallbackIndex > 0) {
                        IntercomLiveFragment.setButtonEnabled(buttons[fallbackIndex - 1], true);
                    }
                    break;
            }

            IntercomLiveFragment.setButtonEnabled(button, true);
            owner.fromIntent = false;


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Case 1 produces 204 for STATUS_UPGRADE_REQUIRED. This check sits outside the try, so it
        // runs even if the button update threw.
        if (integer.intValue() == HttpURLConnection.HTTP_NO_CONTENT) {
            try {
                owner.showUpgradeDialog();

            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        final String TAG = IntercomLiveFragment.TAG7;
        try {
            deviceId = owner.intercomStore.getActiveIntercom(true).getUser();
            // With fallbackIndex -1 nothing is disabled. Otherwise the primary brand disables talk
            // and other brands disable the fallback button, matching onPostExecute's default
            // branch.
            if (fallbackIndex != -1) {
                if (IntercomUtils.isPrimaryBrandNow()) {
                    IntercomLiveFragment.setButtonEnabled(owner.talkButton, false);
                } else {
                    IntercomLiveFragment.setButtonEnabled(buttons[fallbackIndex - 1], false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected final void onProgressUpdate(final Object[] values) {
        // values is the Integer[] built in sendRequest, with the result code at index 0.
        final Integer[] integers = (Integer[]) values;
        final String TAG = IntercomLiveFragment.TAG7;
        try {
            final Intercom intercom = owner.intercomStore.getActiveIntercom(true);
            final Integer code = integers[0];
            String detailText = "";
            boolean error = true;
            switch (IntercomEnumMappings.relayActionMap[request.ordinal()]) {
                case 1:
                    IntercomLiveFragment.setButtonEnabled(owner.callButton, false);
                    detailText = owner.getString(R.string.long_action);
                    // On the primary brand, a STATUS_OK result for an intercom whose isNfrTrue is
                    // false shows user_inactive. A code other than 200 replaces the text with
                    // error_checking_state.
                    if (IntercomUtils.isPrimaryBrandNow() && !intercom.isNfrTrue() && status == IntercomStatus.STATUS_OK) {
                        detailText = owner.getString(R.string.user_inactive);
                    }
                    if (code.intValue() != HttpURLConnection.HTTP_OK) {
                        detailText = owner.getString(R.string.error_checking_state);
                    }
                    break;
                case 4:
                    if(IntercomUtils.isIndoorStationBrandNow()) {
                        boolean result = code.intValue() == HttpURLConnection.HTTP_OK;
                        // For the empty-list case the code is 500, so no_doors_available is shown.
                        // noDoors is reset for the next run.
                        IntercomLiveFragment.setButtonEnabled(buttons[primaryIndex - 1] != null ? buttons[primaryIndex - 1] : buttons[0], false);
                        if(noDoors) {
                            detailText = result ? owner.getString(R.string.long_action) : owner.getString(R.string.no_doors_available);
                            noDoors = false;
                        } else if (result) {
                            detailText = owner.getString(R.string.long_action);
                        } else {
                            detailText = owner.getString(R.string.online_error);
                        }
                    } else {
                        detailText = owner.getString(R.string.long_action);
                    }
                    break;
                default:
                    IntercomLiveFragment.setButtonEnabled(buttons[fallbackIndex - 1], false);
                    // Example: code 200 with door display name "Front" and peripheral raw name
                    // "Gate" gives door_triggered with "Gate: Front". Without a display name,
                    // long_action is used.
                    if (code.intValue() == HttpURLConnection.HTTP_OK) {
                        if (door != null && door.getDisplayName() != null) {
                            String doorName = door.getDisplayName();
                            if (peripheral != null) {
                                doorName = peripheral.getRawName() + ": " + doorName;
                            }
                            detailText = owner.getString(R.string.door_triggered, doorName);
                        } else {
                            detailText = owner.getString(R.string.long_action);
                        }
                    } else if (code.intValue() == 428) {
                        detailText = owner.getString(R.string.no_doors_available);
                    } else if (code.intValue() == HttpURLConnection.HTTP_UNAVAILABLE) {
                        detailText = owner.getString(R.string.long_action_busy_link);
                    } else {
                        detailText = owner.getString(R.string.online_error);
                    }
                    break;
            }
            // No toast is shown for 200 on ActionType.HTTP or for 204, which onPostExecute turns
            // into the upgrade dialog. Other codes toast with the error flag cleared only for 200;
            // for example, 428 shows no_doors_available as an error.
            if (!(request == ActionType.HTTP && code.intValue() == HttpURLConnection.HTTP_OK) && code.intValue() != HttpURLConnection.HTTP_NO_CONTENT) {
                if (code.intValue() == HttpURLConnection.HTTP_OK) {
                    error = false;
                }
                DialogUtils.showToastText(owner.context, detailText, error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
