/*
 * Starts the app and counts the alert dialogs shown under a given title. The update test lets a
 * first start reach the store page without a dialog, then sets cloud.appVersion to "1.1" and
 * starts again. The rating test writes the rating counters to shared preferences before any start,
 * so whether the prompt appears depends only on how many starts follow.
 */
package de.solnotia.intercomlib.prompts;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/** The prompts of the app's start: the update dialog for a newer store version, the rating prompt once its counters are reached. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPromptsTest {

    /**
     * Counts every dialog shown so far whose AlertDialog title equals the text, not only new ones.
     * String.valueOf turns a null title into "null", so an untitled dialog never matches a title
     * read from resources.
     */
    private static long shown(String title) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && title.equals(String.valueOf(Shadows.shadowOf((AlertDialog) d).getTitle()))).count();
    }

    @Test
    public void updateDialogOnlyForANewerStoreVersion() throws Exception {
        Cloud cloud = AppRun.standIns();
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        String title = RuntimeEnvironment.getApplication().getString(R.string.update_check_info);

        int before = cloud.requests.size();
        AppRun.start();
        AppRun.await("the store page", () -> cloud.requests.subList(before, cloud.requests.size()).stream().anyMatch(r -> r.contains("/store/apps/details")));
        // A dialog would follow the store request asynchronously, so about a second of sleeping
        // and draining the main looper gives it time to appear before the test asserts that none
        // did.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, shown(title));

        // Because shown counts all dialogs so far, a result of exactly 1 after this start also
        // proves the first start added none.
        cloud.appVersion = "1.1";
        AppRun.start();
        AppRun.await("the update dialog", () -> shown(title) == 1);
    }

    @Test
    public void ratingPromptOnceTheLaunchesAreReached() throws Exception {
        AppRun.standIns();
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        // 31 * 86400000 ms puts the first launch 31 days back. With 98 launches recorded, the
        // first start below shows nothing and the second shows the prompt. commit() writes
        // synchronously, so the values are in place before the first start.
        RuntimeEnvironment.getApplication().getSharedPreferences("rate_app_dialog", Context.MODE_PRIVATE).edit()
                .putLong("first_launch", System.currentTimeMillis() - 31 * 86400000L).putInt("launches", 98).commit();
        String title = RuntimeEnvironment.getApplication().getString(R.string.rating_title);

        AppRun.start();
        assertEquals(0, shown(title));
        AppRun.start();
        assertEquals(1, shown(title));
    }
}
