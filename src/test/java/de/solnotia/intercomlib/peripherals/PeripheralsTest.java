/*
 * Robolectric scenarios for administration screens against the Cloud and Device: a door chime that
 * is added, configured, restarted and has its ring deleted; an IO door controller with a named
 * input; and the external intercom setup. The helpers work around the app's 250 ms screen change
 * guard, since open, pick and saveOnBack sleep 300 ms before acting. answer clicks the latest
 * dialog, and shows also requires the fragment's view. The tests check the device's stored
 * peripherals, configs and actions through Cloud, and their finally blocks undo what they changed
 * on the device.
 */
package de.solnotia.intercomlib.peripherals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.BaseActivity;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.fragments.admin.peripheral.configure.ConfigureDetailPeripheralDoorChimeFragment;
import de.solnotia.intercomlib.fragments.admin.peripheral.configure.ConfigurePeripheralDoorChimeFragment;
import de.solnotia.intercomlib.fragments.admin.setup.SetupPagerFragment;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/** Administration: peripherals (add a door chime, configure, restart, delete) and the external intercom setup. */
@RunWith(RobolectricTestRunner.class)
public class PeripheralsTest {

    @Test
    public void doorChimeIsAddedConfiguredRestartedAndDeleted() throws Exception {
        Cloud cloud = AppRun.standIns();
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        MainContainerActivity activity = AppRun.start();
        // Kind 0 is the door chime row of the add list.
        add(activity, 0, "chimeuser1", "ChimePass1", "Hall chime");
        // Counts the pushreg requests so far; a higher count later shows that the app registered
        // for pushes again.
        long pushes = cloud.requests.stream().filter(r -> r.contains("action=pushreg")).count();
        saveOnBack(activity);
        AppRun.await("listed", () -> activity.findViewById(R.id.peripheralListView) != null
                && ((ListView) activity.findViewById(R.id.peripheralListView)).getCount() == 1);
        // The device keeps the chime under chimeu, not under the full id that was typed.
        Map<String, String> chime = cloud.device.peripherals.get("chimeu");
        assertEquals("DoorChime", chime.get("type"));
        assertEquals(Device.USER, chime.get("owneremail"));
        AppRun.await("push re-registration", () -> cloud.requests.stream().filter(r -> r.contains("action=pushreg")).count() > pushes);

        // Progress 59 is saved below as volume 60: the app stores progress plus one.
        pick(activity, R.id.peripheralListView, 0, R.id.door_chime_volume_seekbar);
        ((SeekBar) activity.findViewById(R.id.door_chime_volume_seekbar)).setProgress(59);
        Thread.sleep(300);
        ((LinearLayout) activity.findViewById(R.id.door_chime_keycode_list)).getChildAt(0).performClick();
        AppRun.await("doorbell 1", () -> shows(ConfigureDetailPeripheralDoorChimeFragment.class));
        activity.findViewById(R.id.door_chime_keycode_row).performClick();
        ListView tones = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Row 2 of the tone list, which is saved as the ringtone classic.
        tones.getAdapter().getView(2, null, tones).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        ((SeekBar) activity.findViewById(R.id.door_chime_repeat_seekbar)).setProgress(2);
        saveOnBack(activity);
        AppRun.await("ring applied", () -> "classic".equals(cloud.device.peripheralConfigs("chimeu").get(0).get("ringtone")));
        assertEquals("3", cloud.device.peripheralConfigs("chimeu").get(0).get("repeat"));
        AppRun.await("chime screen", () -> shows(ConfigurePeripheralDoorChimeFragment.class));
        saveOnBack(activity);
        AppRun.await("volume saved", () -> "60".equals(cloud.device.peripherals.get("chimeu").get("volume")));

        Thread.sleep(300);
        ((LinearLayout) activity.findViewById(R.id.door_chime_keycode_list)).getChildAt(0).performClick();
        AppRun.await("doorbell 1", () -> shows(ConfigureDetailPeripheralDoorChimeFragment.class));
        // test_button and a confirmed dialog delete the ring config of doorbell 1.
        activity.findViewById(R.id.test_button).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        AppRun.await("ring deleted", () -> cloud.device.peripheralConfigs("chimeu").isEmpty());
        AppRun.await("chime screen", () -> shows(ConfigurePeripheralDoorChimeFragment.class));

        // peripheralPasswordOptions and a confirmed dialog restart the chime on the device.
        activity.findViewById(R.id.peripheralPasswordOptions).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        AppRun.await("restart", () -> cloud.device.actions.contains("peripheral restart chimeu"));
    }

    @Test
    public void ioDoorControllerShowsItsRelaysAndInputsAndSavesAnInputName() throws Exception {
        Cloud cloud = AppRun.standIns();
        // Starts with no peripherals, so the controller is the only row.
        cloud.device.peripherals.clear();
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        MainContainerActivity activity = AppRun.start();
        add(activity, 1, "iodooruser", "IoDoorPass", "Side door");
        try {
            saveOnBack(activity);
            AppRun.await("listed", () -> activity.findViewById(R.id.peripheralListView) != null
                    && ((ListView) activity.findViewById(R.id.peripheralListView)).getCount() == 1);
            // the controller's two relays (each row with its divider) and two inputs
            pick(activity, R.id.peripheralListView, 0, R.id.io_output_list);
            // Two relays, each row followed by its divider, make 4 children.
            assertEquals(4, ((LinearLayout) activity.findViewById(R.id.io_output_list)).getChildCount());
            LinearLayout inputs = activity.findViewById(R.id.io_input_list);
            assertEquals(2, inputs.getChildCount());
            ((EditText) inputs.getChildAt(0).findViewById(R.id.io_input_name)).setText("Gate");
            saveOnBack(activity);
            // The device stores input names as Base64 of UTF-16BE text, each followed by a comma,
            // so one named input gives that string plus a comma.
            String gate = java.util.Base64.getEncoder().encodeToString("Gate".getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
            AppRun.await("the input's name", () -> (gate + ",").equals(cloud.device.peripherals.get("iodoor").get("inputnames")));
        } finally {
            // Leaves the device with no peripherals, also after a failure.
            cloud.device.peripherals.clear();
        }
    }

    /** Adds the peripheral of the given kind in the app, up to its filled create form. */
    private static void add(MainContainerActivity activity, int kind, String id, String password, String name) throws Exception {
        AppRun.openAdmin(activity);
        open(activity, R.id.peripheralsCell, R.id.addPeripheralButton);
        open(activity, R.id.addPeripheralButton, R.id.gH);
        // The password field shows once the chosen kind's form is up.
        pick(activity, R.id.gH, kind, R.id.peripheral_add_password_field);
        ((EditText) activity.findViewById(R.id.peripheral_add_id_field)).setText(id);
        ((EditText) activity.findViewById(R.id.peripheral_add_password_field)).setText(password);
        // the form's answer is a screen push too: past the guard's 250 ms
        Thread.sleep(300);
        activity.findViewById(R.id.peripheral_add_connect).performClick();
        // the peripheral's connection hint; its OK connects
        answer(AlertDialog.BUTTON_POSITIVE);
        // The create form appears only after the connection hint's OK.
        AppRun.await("create form", () -> activity.findViewById(R.id.peripheralName) != null);
        ((EditText) activity.findViewById(R.id.peripheralName)).setText(name);
        ((EditText) activity.findViewById(R.id.peripheralUser)).setText(Device.USER);
    }

    @Test
    public void externalIntercomSetupPagesComeFromTheCloudAndTheChoiceIsSaved() throws Exception {
        Cloud cloud = AppRun.standIns();
        // The device reports external intercom support until the finally block removes the key.
        cloud.device.info.put("external-intercom-support", "1");
        try {
            MainContainerActivity activity = AppRun.start();
            // a device with an external intercom and no model chosen opens the setup first
            AppRun.adminLogin(activity, Device.ADMIN, Device.ADMIN_PASSWORD);
            // the app drops a screen pushed within 250 ms of the last one: the configuration's answer is
            // handled 300 ms after its screen, as from a device that takes that long
            AppRun.await("the configuration screen", () -> shows(DeviceConfigFragment.class));
            Thread.sleep(300);
            AppRun.await("manufacturers", () -> activity.findViewById(R.id.manufacturer_list) != null);
            pick(activity, R.id.manufacturer_list, 0, R.id.model_list);
            Thread.sleep(300);
            ((ListView) activity.findViewById(R.id.model_list)).performItemClick(null, 0, 0);
            AppRun.await("setup pages", () -> shows(SetupPagerFragment.class));
            // The first manufacturer and the first model go to the cloud as ids 1 and 10 when the
            // app fetches the model info.
            assertTrue(cloud.requests.stream().anyMatch(r -> r.startsWith("GET /web-interface/d3x/?action=get_model_info&manufacturer_id=1&model_id=10")));
            Button next = activity.findViewById(R.id.setup_next_button);
            next.performClick();
            // The first Next pairs the external intercom on the device.
            AppRun.await("pairing", () -> cloud.device.actions.contains("externalintercom pair"));
            AppRun.await("last page", () -> activity.getString(R.string.last_page_button).equals(next.getText().toString()));
            next.performClick();
            AppRun.await("saved", () -> cloud.device.requests.contains("GET /local/Doorcom/externalintercom.cgi?action=save&manufacturer=1&model=10"));
            // Pairing ran exactly once across both pages.
            assertEquals(1, cloud.device.actions.stream().filter("externalintercom pair"::equals).count());
        } finally {
            cloud.device.info.remove("external-intercom-support");
        }
    }

    static boolean shows(Class<?> screen) {
        // True only once the fragment's view exists, not while the fragment is still being
        // created.
        return screen.isInstance(BaseActivity.getCurrentFragment()) && BaseActivity.getCurrentFragment().getView() != null;
    }

    /** Back on a changed screen, and the leave dialog's save. */
    static void saveOnBack(MainContainerActivity activity) throws InterruptedException {
        Thread.sleep(300);
        // Back on a changed screen asks whether to save; the positive button saves.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    static void answer(int button) {
        // Clicks the button on the latest alert dialog, then idles to run the click's effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a list row once the screen change guard lets it through, then waits for the next screen's view. */
    static void pick(MainContainerActivity activity, int list, int position, int next) throws InterruptedException {
        Thread.sleep(300);
        ((ListView) activity.findViewById(list)).performItemClick(null, position, position);
        // isShown needs the view and all its parents to be visible, so a view on a hidden screen
        // doesn't count.
        AppRun.await("view " + next, () -> activity.findViewById(next) != null && activity.findViewById(next).isShown());
    }

    /** Clicks a view once the screen change guard (250 ms between pushes) lets it through, then waits for the next screen's view. */
    static void open(MainContainerActivity activity, int click, int next) throws InterruptedException {
        Thread.sleep(300);
        activity.findViewById(click).performClick();
        AppRun.await("view " + next, () -> activity.findViewById(next) != null && activity.findViewById(next).isShown());
    }
}
