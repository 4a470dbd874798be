/*
 * Saves two intercoms, switches the fence on for the one with Device.USER through the settings
 * screens, and moves the location with LocationServices.moveTo to see whether GeofenceService gets
 * started. Each arrival is preceded by a move far away, so the return is a fresh entry. openEditor
 * and switchGeofence rely on the settings list order and on a 300 ms pause before screen changes.
 * switchGeofence also clears the started services, so only services started by later moves are
 * seen.
 */
package de.solnotia.intercomlib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import com.google.android.gms.location.LocationServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.models.DoorItem;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * Job: open the door on arrival. Of two intercoms, the one whose geofence setting is switched on in
 * its editor gets a fence; arriving there opens its relay at the device through the active intercom
 * (the other one, as the request always goes) and posts the result on the fence's notification. The
 * fence's place is where the phone was when it was switched on. Switched off, the fence is gone; on
 * again, it fires again.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    /**
     * The second intercom's user is the device prefix followed by "0002".
     */
    private static final String BACK = Device.PREFIX + "0002";

    @Test
    public void arrivalOpensTheRelayOfTheIntercomWithTheFence() throws Exception {
        Cloud cloud = AppRun.standIns();
        // Registers BACK on the device with the same password saveIntercom uses below, so both
        // intercoms can be saved.
        cloud.device.users.put(BACK, BACK + ":BackPass12:1:2:Back door:rwadmgo");
        Context context = RuntimeEnvironment.getApplication();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppRun.saveIntercom(BACK, "BackPass12");
        // Row 0 of the settings list must be front, since switchGeofence checks the intercom with
        // Device.USER, and row 1 must be BACK.
        Intercom front = AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        // the relay to open, as a relay picker would keep it; the place is the phone's when switched on
        Relay relay = (Relay) front.getRelayElements().get(1);
        front.setGeofenceAutoTriggerRelay(new DoorItem(relay, null));
        IntercomRegistry.getInstance().addIntercom(context, front);

        MainContainerActivity activity = AppRun.start();
        activity.findViewById(R.id.tab_settings_button).performClick();
        ShadowLooper.idleMainLooper();
        // Switching the fence on records the current position as its place, so the position is set
        // before switchGeofence runs.
        LocationServices.moveTo(52.52, 13.40);
        switchGeofence(activity, 0, true);
        // opening the other intercom's editor makes it the active one
        openEditor(activity, 1);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // getActiveIntercom(true) must now return BACK, so the relay request later goes through a
        // different intercom than the one holding the fence.
        assertEquals(BACK, IntercomRegistry.getInstance().getActiveIntercom(true).getUser());

        // A far move, then a return 0.0005° off in each axis from the switch-on point. At latitude
        // 52.52 that is about 56 m north and 34 m east, roughly 65 m, which the test expects to
        // count as entering the fence.
        LocationServices.moveTo(48.14, 11.58);
        LocationServices.moveTo(52.5205, 13.4005);
        ShadowLooper.idleMainLooper();
        // the system runs the service that the fence's intent started
        Intent service = app.getNextStartedService();
        assertEquals(GeofenceService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GeofenceService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected notification has tag Device.PREFIX and id 1007 plus Device.USER's String
        // hash. It appears only after the relay request finishes, hence the wait.
        int id = 1007 + Device.USER.hashCode();
        AppRun.await("the relay", () -> shadowOf(manager).getNotification(Device.PREFIX, id) != null);
        assertEquals(String.format(context.getString(R.string.relay_triggered), relay.getDisplayName()),
                shadowOf(manager).getNotification(Device.PREFIX, id).extras.getString(Notification.EXTRA_TITLE));
        // Only the last recorded device action is checked, so actions from earlier steps do not
        // affect it.
        assertEquals("door 2", cloud.device.actions.get(cloud.device.actions.size() - 1));

        // With the fence off, the same leave-and-return must start nothing. switchGeofence cleared
        // the started list, so null means these moves started no service.
        switchGeofence(activity, 0, false);
        LocationServices.moveTo(48.14, 11.58);
        LocationServices.moveTo(52.52, 13.40);
        ShadowLooper.idleMainLooper();
        assertNull(app.getNextStartedService());
        // on again, the fence has a radius that fires
        switchGeofence(activity, 0, true);
        // The fence was switched on again at 52.52, 13.40, so the same far move and 65 m return
        // must fire it once more.
        LocationServices.moveTo(48.14, 11.58);
        LocationServices.moveTo(52.5205, 13.4005);
        ShadowLooper.idleMainLooper();
        assertEquals(GeofenceService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    /** Opens the editor of a row of the settings tab's intercom list (a tap on the row). */
    private static void openEditor(MainContainerActivity activity, int row) throws InterruptedException {
        Thread.sleep(300); // the app ignores a screen change within 250 ms of the last
        RecyclerView list = activity.findViewById(R.id.jS);
        // getChildAt counts only laid-out rows, so the requested row must be on screen. The touch
        // goes to the row's list_entry_foreground view.
        View item = list.getChildAt(row).findViewById(R.id.list_entry_foreground);
        // A DOWN then an UP at (1, 1) with equal event times forms a tap rather than a long press.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The editor's geofence row: its switch, back to the editor, and back again saving the change. */
    private static void switchGeofence(MainContainerActivity activity, int row, boolean on) throws Exception {
        openEditor(activity, row);
        // Waits until the editor's access_layout both exists and has a click listener before
        // clicking it.
        AppRun.await("the editor", () -> shown(R.id.access_layout) != null && shown(R.id.access_layout).hasOnClickListeners());
        Thread.sleep(300); // the app ignores a screen change within 250 ms of the last
        shown(R.id.access_layout).performClick();
        ShadowLooper.idleMainLooper();
        ((Switch) shown(R.id.toggle_row_switch)).setChecked(on);
        // Two backs are needed. The first leaves the row's screen and the second leaves the
        // editor, which raises the dialog answered below.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting the shadow after taking the dialog makes a later getLatestAlertDialog see only
        // newer dialogs.
        ShadowAlertDialog.reset();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Done once the editor is gone and the registry's intercom for Device.USER has its
        // geofence flag equal to the requested state.
        AppRun.await("the saved setting", () -> shown(R.id.access_layout) == null
                && IntercomRegistry.getInstance().getIntercomById(Device.USER).isGeofencePush() == on);
        // the fence request runs once the location client has connected
        ShadowLooper.idleMainLooper();
        // Clearing here means a later getNextStartedService sees only services started after the
        // switch, so a null result is meaningful.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /** A view of the screen on top. */
    private static View shown(int id) {
        // The current fragment's view is null between screens. Returning null lets the wait loops
        // keep polling instead of throwing.
        View screen = MainContainerActivity.getCurrentFragment().getView();
        return screen == null ? null : screen.findViewById(id);
    }
}
