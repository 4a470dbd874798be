package de.solnotia.intercomlib;

import static org.junit.Assert.fail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.activities.BaseActivity;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * Test support for the job tests: the stand-ins, the app's start, an intercom saved as the editor
 * saves it, and waiting while the app's threads and main looper run.
 */
public final class AppRun {

    private AppRun() {
    }

    /** The device stand-in and the cloud replacement, with no forced answers left. */
    public static Cloud standIns() throws Exception {
        Cloud cloud = Cloud.startAll();
        cloud.forced.clear();
        cloud.device.forced.clear();
        cloud.refusedSchedules.clear();
        return cloud;
    }

    /** The launcher activity, created, started and resumed. */
    public static MainContainerActivity start() {
        MainContainerActivity activity = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Reads the account from the device and keeps it, as ReadUserTask does after the editor's save. */
    public static Intercom saveIntercom(String user, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intercom intercom = ServerProxy.getInstance().refreshUser(context, user, password, false);
        IntercomRegistry.getInstance().addIntercom(context, intercom);
        return intercom;
    }

    /** Settings tab, then administration: the admin login screen, ready for input. */
    public static void openAdminLogin(MainContainerActivity activity) throws InterruptedException {
        activity.findViewById(R.id.tab_settings_button).performClick();
        await("settings", () -> activity.findViewById(R.id.jT) != null);
        activity.findViewById(R.id.jT).performClick();
        // ready once it has listed the saved logins (which also refills the fields)
        await("admin login", () -> activity.findViewById(R.id.login_list) != null
                && ((RecyclerView) activity.findViewById(R.id.login_list)).getAdapter() != null);
        // BaseActivity drops a screen pushed within 250 ms of the last one: no hand taps faster
        Thread.sleep(300);
    }

    /** Types the login into the admin login screen and taps its login button. */
    public static void adminLogin(MainContainerActivity activity, String user, String password) throws InterruptedException {
        openAdminLogin(activity);
        ((EditText) activity.findViewById(R.id.username_field)).setText(user);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    /** Logs in as the device stand-in's admin and waits until the configuration screen is filled. */
    public static DeviceConfigFragment openAdmin(MainContainerActivity activity) throws InterruptedException {
        adminLogin(activity, Device.ADMIN, Device.ADMIN_PASSWORD);
        return awaitConfiguration(activity);
    }

    /** Waits until the device configuration screen shows the loaded settings. */
    public static DeviceConfigFragment awaitConfiguration(MainContainerActivity activity) throws InterruptedException {
        await("device configuration", () -> BaseActivity.getCurrentFragment() instanceof DeviceConfigFragment
                && activity.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        Thread.sleep(300);
        return (DeviceConfigFragment) BaseActivity.getCurrentFragment();
    }

    /** Waits for a message that DialogHelper.showMessageDialog shows (it closes itself after 2 s). */
    public static void awaitMessage(String message) throws InterruptedException {
        await("message " + message, () -> ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.statusMessage))
                .anyMatch(t -> t != null && message.equals(t.getText().toString())));
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
