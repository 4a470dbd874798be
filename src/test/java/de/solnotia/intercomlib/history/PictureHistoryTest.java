package de.solnotia.intercomlib.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/** The history tab: the device's picture archive, the motion filter and saving a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureHistoryTest {

    @Test
    public void listsNewestFirstFiltersMotionAndSaves() throws Exception {
        Cloud cloud = AppRun.standIns();
        // Rounded down to a whole second, e.g. 1700000000123 becomes 1700000000000, so the seeded
        // times carry no milliseconds; the file name built later from the motion time has only
        // second precision.
        long now = System.currentTimeMillis() / 1000 * 1000;
        // Two hours, one hour and half an hour before now, so newest first the order is newest,
        // motion, older.
        long older = now - 7200000, motion = now - 3600000, newest = now - 1800000;
        // Each archive entry is a time, a type and a frame. Entries typed "1" show in the default
        // view; the "motion" one shows only after the filter below.
        cloud.device.archive.add(new Object[] {older, "1", Device.frame(0)});
        cloud.device.archive.add(new Object[] {motion, "motion", Device.frame(1)});
        cloud.device.archive.add(new Object[] {newest, "1", Device.frame(2)});
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        MainContainerActivity activity = AppRun.start();

        activity.findViewById(R.id.tab_gallery_button).performClick();
        AppRun.await("the history tab", () -> activity.findViewById(R.id.gallery) != null);
        Gallery gallery = activity.findViewById(R.id.gallery);
        // The default view holds the two "1" entries, and an item's id is its entry's time.
        // Waiting on position 1 as well as on the count makes sure the list has fully loaded
        // before its order is checked.
        AppRun.await("the doorbell pictures", () -> gallery.getCount() == 2 && gallery.getItemIdAtPosition(1) == older);
        assertEquals(newest, gallery.getItemIdAtPosition(0));
        String date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(older));
        // The caption ends with the older picture's date, in the locale's short date-time form.
        assertTrue(((TextView) activity.findViewById(R.id.galleryCaption)).getText().toString().endsWith(date));

        // The middle mode button narrows the gallery to the motion entry alone.
        activity.findViewById(R.id.modeButtonMiddle).performClick();
        AppRun.await("the motion picture", () -> gallery.getCount() == 1 && gallery.getItemIdAtPosition(0) == motion);

        // Granted up front so that saving does not stop at a permission request.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment fills a bare context menu for the gallery, as a long press would. Selecting
        // its first item saves the picture now shown.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        fragment.onCreateContextMenu(menu, gallery, null);
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(0));
        // The file lands in the public pictures folder under the brand name. Its name is the
        // device prefix and the motion entry's time formatted as yyyy.MM.dd_HH.mm.ss.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.brand_name)
                + "/" + Device.PREFIX + "_" + new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss").format(new Date(motion)) + ".jpg");
        AppRun.await("the saved picture", saved::exists);
        AppRun.await("the saved toast", () -> activity.getString(R.string.imageSaved).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The decoded JPEG is checked with loose colour bounds, since lossy compression shifts
        // pixel values.
        assertEquals(320, picture.getWidth());
        assertTrue(Color.green(picture.getPixel(120, 120)) > 200 && Color.red(picture.getPixel(120, 120)) < 60);
    }
}
