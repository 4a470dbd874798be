/*
 * Drives the motion detection screen end to end: a paid account opens the admin area, and the
 * motion page loads its values and the device snapshot. One level change and one preview touch are
 * saved through the configuration's leave dialog, then a second visit turns detection off and
 * saves again. Each save is checked against the exact motion.cgi update request the device
 * received, so the order of the query parameters matters.
 */
package de.solnotia.intercomlib.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.BaseActivity;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * The motion detection settings, opened from the device configuration of a device with cloud
 * recording, loaded from and saved to the device stand-in's motion.cgi.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionSettingsTest {

    private static final String UPDATE = "GET /local/Doorcom/motion.cgi?action=update&enabled=";

    /** The alarm cell of the configuration opens the motion settings with the device's snapshot. */
    private static void openMotion(MainContainerActivity activity) throws InterruptedException {
        activity.findViewById(R.id.alarmCell).performClick();
        // Also waits for the preview's drawable, since the switch can exist before the snapshot
        // arrives.
        AppRun.await("motion settings", () -> activity.findViewById(R.id.motion_switch) != null
                && ((ImageView) activity.findViewById(R.id.motion_preview)).getDrawable() != null);
    }

    /** Back to the configuration, whose back asks to save. */
    private static void save(MainContainerActivity activity, String changedMail) throws InterruptedException {
        // The motion page has no save of its own: its back returns to the configuration, and the
        // configuration's back raises the save dialog.
        activity.onBackPressed();
        AppRun.await("configuration", () -> BaseActivity.getCurrentFragment() instanceof DeviceConfigFragment);
        Dialogs.saveOnBack(activity, changedMail);
        AppRun.await("saved", () -> !(BaseActivity.getCurrentFragment() instanceof DeviceConfigFragment));
    }

    @Test
    public void showsAndSavesTheMotionSettings() throws Exception {
        Cloud cloud = AppRun.standIns();
        // Paid for 30 days from now (86400000 ms per day), so the device counts as having cloud
        // recording.
        cloud.setPaid(Device.ADMIN_LOGIN, System.currentTimeMillis() + 30 * 86400000L);
        MainContainerActivity activity = AppRun.start();
        AppRun.openAdmin(activity);
        // The first admin visit asks for the missing owner e-mail; the mail is then typed in, so
        // the later save brings up its confirmation.
        Dialogs.confirm(activity.getString(R.string.ownerMailMissing));
        ((EditText) activity.findViewById(R.id.ownerMailEdit)).setText("owner@example.com");

        // the stand-in's motion.cgi: enabled, level 1, 30 s, zones 2 to 5 blocked; its snapshot
        openMotion(activity);
        assertTrue(((CompoundButton) activity.findViewById(R.id.motion_switch)).isChecked());
        SeekBar level = activity.findViewById(R.id.motion_level_seekbar);
        assertEquals(1, level.getProgress());
        assertEquals("30 seconds", ((TextView) activity.findViewById(R.id.motion_time_value)).getText().toString());
        assertTrue(cloud.device.requests.contains("GET /local/Doorcom/image.cgi"));

        level.setProgress(2);
        View preview = activity.findViewById(R.id.motion_preview);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at x 1, one pixel above the bottom edge, taps the preview's bottom-left
        // corner.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, preview.getMeasuredHeight() - 1, 0));
        save(activity, "owner@example.com");
        // Relaxation 30000 is the 30 seconds shown, in milliseconds, and level 2 is the new seek
        // bar value.
        assertTrue(cloud.device.requests.contains(UPDATE + "1&motionblock=61&motionlvl=2&relaxation=30000"));

        AppRun.openAdmin(activity);
        openMotion(activity);
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.motion_level_seekbar)).getProgress());
        activity.findViewById(R.id.motion_switch).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.motion_options).getVisibility());
        // Null because the mail is unchanged this time, so no confirmation is expected.
        save(activity, null);
        // Block value 61 and level 2 carry over from the first visit, showing both were stored and
        // reloaded; only the enabled flag changes.
        assertTrue(cloud.device.requests.contains(UPDATE + "0&motionblock=61&motionlvl=2&relaxation=30000"));
    }
}
