package de.solnotia.intercomlib.intercoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomEditFragment;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.activities.QRScan;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * Job: add, edit and remove an intercom, through the settings tab, the editor and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomEditTest {

    @Test
    public void addEditAndRemoveThroughTheScreens() throws Exception {
        Cloud cloud = AppRun.standIns();
        // setup() takes the activity to resumed; the idle that follows runs the fragment
        // transactions it posted.
        ActivityController<MainContainerActivity> controller = Robolectric.buildActivity(MainContainerActivity.class).setup();
        MainContainerActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tab_settings_button).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.jN).performClick();
        ShadowLooper.idleMainLooper();
        // getCurrentFragment is static, so it is read without going through the activity.
        Object editor = MainContainerActivity.getCurrentFragment();
        assertTrue(editor instanceof IntercomEditFragment);

        type(activity, Device.USER, "WrongPass1", "Front gate");
        saveOnLeave(activity);
        AppRun.await("the error", () -> message() != null);
        assertEquals(activity.getString(R.string.error_invalid_credentials), message());
        // Clearing the recorded dialogs makes the next message() read only a dialog opened by the
        // next save.
        ShadowAlertDialog.reset();
        // An empty user is refused without a wait, and after both failures no intercom has been
        // registered.
        type(activity, "", Device.PASSWORD, "Front gate");
        saveOnLeave(activity);
        assertEquals(activity.getString(R.string.error_empty_user), message());
        assertTrue(IntercomRegistry.getInstance().getIntercoms().isEmpty());
        ShadowAlertDialog.reset();

        // the credentials come from a scanned code
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera allowed, the search icon starts the scanner for a result. Its intent is
        // then played into a QRScan built here while the main activity is paused, as during a real
        // scan, and the scanner's result intent is handed back with RESULT_OK.
        activity.findViewById(R.id.search_image).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        controller.pause();
        QRScan scanner = Robolectric.buildActivity(QRScan.class, scan).setup().get();
        // The code holds user:password; decodePicture returns true once it has read a code from
        // the bitmap.
        assertTrue(scanner.decodePicture(qrCode(Device.USER + ":" + Device.PASSWORD)));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        controller.resume();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.description_input)).setText("Front gate");
        saveOnLeave(activity);
        // Leaving the editor shows as the current fragment changing.
        AppRun.await("the list", () -> MainContainerActivity.getCurrentFragment() != editor);
        assertEquals("Front gate", rowText(activity, R.id.list_entry_label));
        assertEquals(Device.USER, rowText(activity, R.id.list_entry_title));
        AppRun.await("the push registration", () -> pushRegistered(cloud));
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // The intercom's label becomes the long label of the first dynamic shortcut.
        assertEquals("Front gate", shortcuts.getDynamicShortcuts().get(0).getLongLabel());

        // a tap edits: a new label and door volume, saved on leaving
        tap(activity.findViewById(R.id.list_entry_foreground));
        // the doorbell push options open with the intercom's push state (on)
        Thread.sleep(300);
        // The sleep above is wall-clock time because idling the main looper runs only main-thread
        // work. The push options then open as a sub-screen, and back returns to the editor with
        // its inputs kept.
        activity.findViewById(R.id.call_type_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((Switch) activity.findViewById(R.id.toggle_row_switch)).isChecked());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.description_input)).setText("Back door");
        ((SeekBar) activity.findViewById(R.id.volume_seekbar)).setProgress(30);
        saveOnLeave(activity);
        AppRun.await("the list", () -> "Back door".equals(rowText(activity, R.id.list_entry_label)));

        // The activity is torn down and a new one is built, so the label and volume seen next can
        // only come from what the app persisted.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainContainerActivity.class).setup();
        MainContainerActivity restarted = controller.get();
        ShadowLooper.idleMainLooper();
        restarted.findViewById(R.id.tab_settings_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Back door", rowText(restarted, R.id.list_entry_label));
        tap(restarted.findViewById(R.id.list_entry_foreground));
        // The volume of 30 set on the seek bar before the save comes back unchanged.
        assertEquals(30, ((SeekBar) restarted.findViewById(R.id.volume_seekbar)).getProgress());
        restarted.onBackPressed();
        ShadowLooper.idleMainLooper();

        // Removal happens once the undo time in swipeLeft has passed; the cloud registration, the
        // registry and the shortcuts must all lose the intercom.
        swipeLeft(restarted.findViewById(R.id.jS));
        AppRun.await("the removal", () -> !pushRegistered(cloud));
        assertTrue(IntercomRegistry.getInstance().getIntercoms().isEmpty());
        assertTrue(shortcuts.getDynamicShortcuts().isEmpty());
    }

    private static String rowText(MainContainerActivity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.jS);
        // Reads a view in the list's first row, or returns null while the list has no rows, which
        // lets await poll it before the list fills.
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Whether the cloud's push registration of this phone names the device. */
    private static boolean pushRegistered(Cloud cloud) {
        // Only the first registration with action pushreg decides: its ring and noring values are
        // joined and searched for the device prefix. With no such registration the result is
        // false.
        for (Map<String, String> registration : cloud.registrations.values()) {
            if ("pushreg".equals(registration.get("action"))) {
                return (registration.get("ring") + registration.get("noring")).contains(Device.PREFIX);
            }
        }
        return false;
    }

    private static Bitmap qrCode(String text) throws Exception {
        // Modules are drawn one per pixel on a 200 by 200 bitmap matching the encoded size, black
        // where the matrix is set.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private static void tap(View view) {
        // A down at time 0 and an up 10 ms later at the same point (5, 5) make a short press that
        // the view reads as a click; the idle then runs what the click posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Drags the first row of the list to the left, as a finger does, and lets the undo time pass. */
    private static void swipeLeft(RecyclerView list) {
        // The drag starts at mid-height of the first row, 10 px inside the right edge.
        float y = list.getChildAt(0).getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 25 px each, 20 ms apart, then the up 250 px to the left at 220 ms, e.g.
        // from x = 1070 to x = 820 on a list 1080 px wide.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 25 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 250, y, 0));
        // Fifty idles of 100 ms move the main looper's clock on by 5 s.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void type(MainContainerActivity activity, String user, String password, String label) {
        ((EditText) activity.findViewById(R.id.name_input)).setText(user);
        ((EditText) activity.findViewById(R.id.password_input)).setText(password);
        ((EditText) activity.findViewById(R.id.description_input)).setText(label);
    }

    /** Back on the editor asks to save the changes; the positive answer saves. */
    private static void saveOnLeave(MainContainerActivity activity) {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The question dialog is taken and the record is cleared before its button is pressed.
        // Afterwards, message() sees only a dialog the save itself opens, and returns null while
        // there is none.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
