package de.solnotia.intercomlib.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.AdminLoginFragment;
import de.solnotia.intercomlib.activities.BaseActivity;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * The administrator login and the device configuration screen, from the settings tab, against the
 * device stand-in and the cloud replacement (owner e-mail).
 */
@RunWith(RobolectricTestRunner.class)
public class AdminConfigTest {

    private static String text(MainContainerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(Cloud cloud, String request) {
        int n = 0;
        for (String r : cloud.device.requests) {
            n += r.startsWith(request) ? 1 : 0;
        }
        return n;
    }

    /**
     * Joins the user names of the list's children 0 and 2 with a comma.
     */
    private static String firstUsers(MainContainerActivity activity) {
        ViewGroup list = activity.findViewById(R.id.userListLayout);
        return ((TextView) list.getChildAt(0).findViewById(R.id.userName)).getText() + ","
                + ((TextView) list.getChildAt(2).findViewById(R.id.userName)).getText();
    }

    @Test
    public void loginOpensTheConfigurationAndSavesChanges() throws Exception {
        Cloud cloud = AppRun.standIns();
        MainContainerActivity activity = AppRun.start();

        AppRun.adminLogin(activity, Device.ADMIN, "WrongPass1");
        // The wrong password brings up login_failed, and the login screen stays current.
        Dialogs.confirm(activity.getString(R.string.login_failed));
        assertTrue(BaseActivity.getCurrentFragment() instanceof AdminLoginFragment);
        // Turning the save switch on is what puts a stored login in the list that the tap further
        // down uses.
        activity.findViewById(R.id.save_switch).performClick();

        // the stand-in's users, notification tags (none), button light mode (0) and no owner mail
        AppRun.openAdmin(activity);
        assertEquals(Device.ADMIN + "," + Device.USER, firstUsers(activity));
        Dialogs.confirm(activity.getString(R.string.ownerMailMissing));
        assertEquals("", text(activity, R.id.ownerMailEdit));
        CompoundButton notify = activity.findViewById(R.id.notifySwitch);
        assertTrue(notify.isChecked());
        // on a phone the recording switches (tablet only) don't show
        assertFalse(activity.findViewById(R.id.motionCloudSwitch).isShown());
        assertEquals(activity.getString(R.string.mode_label_three), text(activity, R.id.ringtoneLabel));

        ((EditText) activity.findViewById(R.id.ownerMailEdit)).setText("owner@example.com");
        notify.performClick();
        activity.findViewById(R.id.ringtoneRow).performClick();
        ShadowLooper.idleMainLooper();
        // populateItems lays out the dialog list's rows, so getChildAt(0) below finds a row to
        // click.
        ListView options = Dialogs.shown().findViewById(R.id.dialogList);
        Shadows.shadowOf(options).populateItems();
        // a row that the list recycles for another option shows that option
        View recycled = options.getAdapter().getView(1, options.getAdapter().getView(0, null, options), options);
        assertEquals(options.getAdapter().getItem(1), ((TextView) recycled.findViewById(R.id.choice_item_text)).getText().toString());
        options.getChildAt(0).performClick();
        // Confirming the first option changes the label from mode three to mode one.
        Dialogs.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.mode_label_one), text(activity, R.id.ringtoneLabel));
        // so does a slider row recycled for the night's brightness
        activity.findViewById(R.id.brightnessCell).performClick();
        ShadowLooper.idleMainLooper();
        ListView sliders = Dialogs.shown().findViewById(R.id.dialogList);
        // The same reuse check for the brightness dialog: the row reused for position 1 must carry
        // the night title.
        View night = sliders.getAdapter().getView(1, sliders.getAdapter().getView(0, null, sliders), sliders);
        assertEquals(activity.getString(R.string.brightnessNight) + ": ", ((TextView) night.findViewById(R.id.dialogTitle)).getText().toString());
        // The negative button leaves the brightness unchanged.
        Dialogs.click(DialogInterface.BUTTON_NEGATIVE);

        // the primary brand has no save button: back asks to save
        Dialogs.saveOnBack(activity, "owner@example.com");
        // The save is complete once the configuration screen is no longer current.
        AppRun.await("saved", () -> !(BaseActivity.getCurrentFragment() instanceof DeviceConfigFragment));
        assertTrue(cloud.device.requests.contains("GET /local/Doorcom/setArchivePrivacy.cgi?u=all"));
        // The owner e-mail reaches the cloud replacement together with lang=en.
        assertTrue(cloud.requests.contains("GET /intercom/owner?email=owner@example.com&lang=en"));

        // the login was saved: a tap on it logs in again
        AppRun.openAdminLogin(activity);
        View saved = ((ViewGroup) activity.findViewById(R.id.login_list)).getChildAt(0).findViewById(R.id.list_entry_foreground);
        long now = SystemClock.uptimeMillis();
        // A down and an up on the stored login's foreground view act as a tap that logs in with
        // it.
        saved.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        saved.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRun.awaitConfiguration(activity);
        // The values read back after logging in again match what was saved: the e-mail,
        // notifications off, and mode one.
        assertEquals("owner@example.com", text(activity, R.id.ownerMailEdit));
        assertFalse(((CompoundButton) activity.findViewById(R.id.notifySwitch)).isChecked());
        assertEquals(activity.getString(R.string.mode_label_one), text(activity, R.id.ringtoneLabel));

        // an info dialog's timer closes that dialog only, not the progress shown after it
        DialogHelper.showDialog(activity, activity.getString(R.string.login_failed));
        DialogHelper.showProgressDialog(activity, activity.getString(R.string.loadingMessage), false);
        // The wait of 2500 ms gives the info dialog's timer time to fire before the check.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        // The latest dialog, the progress one, must still be showing after the info dialog's timer
        // has fired.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DialogHelper.dismissDialog();
    }

    @Test
    public void refusesLoginsAndMailsTheDeviceCannotTake() throws Exception {
        Cloud cloud = AppRun.standIns();
        MainContainerActivity activity = AppRun.start();
        // The listusers count before any login attempt, which must not change while the bad logins
        // below are refused.
        int logins = count(cloud, "GET /local/Doorcom/listusers.cgi");

        // only admin names (ending in 0000) and strong passwords go to the device
        AppRun.adminLogin(activity, Device.USER, Device.ADMIN_PASSWORD);
        Dialogs.confirm(activity.getString(R.string.invalid_username));
        ((EditText) activity.findViewById(R.id.username_field)).setText(Device.ADMIN);
        ((EditText) activity.findViewById(R.id.password_field)).setText("adminpass1");
        activity.findViewById(R.id.login_button).performClick();
        Dialogs.confirm(activity.getString(R.string.login_failed));
        // A refused password clears the password field, and no listusers request reaches the
        // device.
        assertEquals("", text(activity, R.id.password_field));
        assertEquals(logins, count(cloud, "GET /local/Doorcom/listusers.cgi"));

        // a save needs a valid owner e-mail
        AppRun.openAdmin(activity);
        Dialogs.confirm(activity.getString(R.string.ownerMailMissing));
        ((EditText) activity.findViewById(R.id.ownerMailEdit)).setText("owner@");
        // Baseline for privacy saves, which must stay the same while the e-mail is invalid.
        int saves = count(cloud, "GET /local/Doorcom/setArchivePrivacy.cgi");
        Dialogs.saveOnBack(activity, null);
        // "owner@" fails the e-mail check, the configuration stays open, and no save request is
        // sent.
        Dialogs.confirm(activity.getString(R.string.invalidMailMessage));
        assertTrue(BaseActivity.getCurrentFragment() instanceof DeviceConfigFragment);
        assertEquals(saves, count(cloud, "GET /local/Doorcom/setArchivePrivacy.cgi"));

        // a save that the device's connection drops is reported as failed
        cloud.device.forced.put("/local/Doorcom/setArchivePrivacy.cgi", -1);
        ((EditText) activity.findViewById(R.id.ownerMailEdit)).setText("owner@example.com");
        Dialogs.saveOnBack(activity, "owner@example.com");
        AppRun.awaitMessage(activity.getString(R.string.save_failed));
        // After the failed save the configuration screen stays current.
        assertTrue(BaseActivity.getCurrentFragment() instanceof DeviceConfigFragment);
    }

    /**
     * The sw600dp qualifier gives the tablet layout, in which the cloud recording switch is shown.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletCloudRecordingSwitchNeedsPaidRecording() throws Exception {
        Cloud cloud = AppRun.standIns();
        MainContainerActivity activity = AppRun.start();
        AppRun.openAdmin(activity);
        Dialogs.confirm(activity.getString(R.string.ownerMailMissing));
        Switch cloudSwitch = activity.findViewById(R.id.motionCloudSwitch);
        assertTrue(cloudSwitch.isShown());
        cloudSwitch.setPressed(true);
        cloudSwitch.performClick();
        // Without paid recording the tap leaves the switch off and shows the
        // cloudRecordingUnavailable toast.
        assertFalse(cloudSwitch.isChecked());
        assertEquals(activity.getString(R.string.cloudRecordingUnavailable), ShadowToast.getTextOfLatestToast());

        // paid: logged in again, the switch goes on
        cloud.setPaid(Device.ADMIN_LOGIN, System.currentTimeMillis() + 86400000L);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The negative answer to the question on back leaves without saving.
        Dialogs.click(DialogInterface.BUTTON_NEGATIVE);
        // Waits past BaseActivity's 250 ms window before the next screen is pushed.
        Thread.sleep(300);
        AppRun.openAdmin(activity);
        cloudSwitch = activity.findViewById(R.id.motionCloudSwitch);
        cloudSwitch.setPressed(true);
        cloudSwitch.performClick();
        // After logging in again with paid time, the switch does turn on.
        assertTrue(cloudSwitch.isChecked());

        // saved: the cloud's motion schedule goes on; a schedule that the cloud refuses is reported
        // (the owner e-mail is refused too, so that the account stays without one for the next test)
        cloud.refusedSchedules.add("1");
        cloud.forced.put("/intercom/owner", 500);
        ((EditText) activity.findViewById(R.id.ownerMailEdit)).setText("owner@example.com");
        Dialogs.saveOnBack(activity, "owner@example.com");
        // The cloud refuses schedule "1", so the save reports scheduleSaveFailed.
        AppRun.awaitMessage(activity.getString(R.string.scheduleSaveFailed));
        // The motion schedule request was still sent with the schedule turned on.
        assertTrue(cloud.requests.stream().anyMatch(r -> r.contains("schedID=1001&always=1&week=127&active=1")));
    }
}
