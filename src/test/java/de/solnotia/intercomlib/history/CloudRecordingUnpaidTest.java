/*
 * Checks that an account without a paid subscription gets the noCloud notice instead of a
 * recording list. With one archive entry, the gallery loads its pictures first. The right mode
 * button then shows the notice in the selected gallery row's message, and no list view is ever
 * created.
 */
package de.solnotia.intercomlib.history;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/** Cloud recordings stay behind the subscription: an unpaid account gets the app's notice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudRecordingUnpaidTest {

    @Test
    public void unpaidShowsTheNotice() throws Exception {
        Cloud cloud = AppRun.standIns();
        // No setPaid call is made, so the account stays unpaid.
        cloud.device.archive.add(new Object[] {System.currentTimeMillis() / 1000 * 1000, "1", Device.frame(0)});
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        MainContainerActivity activity = AppRun.start();
        activity.findViewById(R.id.tab_gallery_button).performClick();
        AppRun.await("the pictures", () -> activity.findViewById(R.id.gallery) != null
                && ((Gallery) activity.findViewById(R.id.gallery)).getItemIdAtPosition(0) != 0);

        activity.findViewById(R.id.modeButtonRight).performClick();
        AppRun.await("the notice", () -> {
            View row = ((Gallery) activity.findViewById(R.id.gallery)).getSelectedView();
            return row != null && activity.getString(R.string.noCloud).equals(((TextView) row.findViewById(R.id.pictureMessage)).getText().toString());
        });
        assertNull(activity.findViewById(R.id.list_view));
    }
}
