package de.solnotia.intercomlib;

import static org.junit.Assert.fail;

import android.content.Context;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.stubs.cloud.Cloud;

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
