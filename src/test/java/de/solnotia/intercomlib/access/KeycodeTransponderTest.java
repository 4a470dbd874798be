package de.solnotia.intercomlib.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.BaseActivity;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.fragments.SeekBarSettingsFragment;
import de.solnotia.intercomlib.fragments.admin.AccessRulesFragment;
import de.solnotia.intercomlib.fragments.admin.ScheduleFragment;
import de.solnotia.intercomlib.fragments.admin.keypad.KeycodeSearchFragment;
import de.solnotia.intercomlib.fragments.admin.keypad.KeypadAddFragment;
import de.solnotia.intercomlib.fragments.admin.keypad.KeypadEditFragment;
import de.solnotia.intercomlib.fragments.admin.search.SearchFragment;
import de.solnotia.intercomlib.fragments.admin.search.TransponderAddFragment;
import de.solnotia.intercomlib.fragments.admin.search.TransponderEditFragment;
import de.solnotia.intercomlib.fragments.admin.search.TransponderSearchFragment;
import de.solnotia.stubs.cloud.Cloud;

/**
 * Keypad codes and RFID transponders with their access rules, from the device configuration: what
 * is added, edited and swiped away reaches the device stand-in's codes, transponders and timetable.
 */
@RunWith(RobolectricTestRunner.class)
public class KeycodeTransponderTest {

    @Test
    public void keycodes() throws Exception {
        Cloud cloud = AppRun.standIns();
        // Set before the app starts; with this module-ports value the transponders cell opens the
        // keypad code list, as the following await expects.
        cloud.device.info.put("module-ports", "MTB_18_001_001");
        MainContainerActivity activity = AppRun.start();
        AppRun.openAdmin(activity);
        click(activity, R.id.transpondersCell);
        await(KeycodeSearchFragment.class);

        // Each call adds one code with a single weekday; the Monday and Friday labels match the
        // days 1 and 5 checked in the rules below.
        addCode(activity, "1234", "Front", R.id.mondayLabel);
        addCode(activity, "5678", "Back", R.id.fridayLabel);
        // The code map's value array holds the encoded name at index 0, and each code's rule is
        // keyed as doorbell|code.
        assertEquals(name("Front"), cloud.device.codes.get("1234")[0]);
        assertEquals(name("Back"), cloud.device.codes.get("5678")[0]);
        assertWholeDay(cloud.device.rules.get("doorbell|1234"), 1);
        assertWholeDay(cloud.device.rules.get("doorbell|5678"), 5);

        // Editing renames in place: the key 1234 stays and only its stored name changes.
        tap(row(R.id.keycode_search_list, "Front"));
        await(KeypadEditFragment.class);
        text(R.id.keypad_name_input, "Gate");
        leave(activity);
        await(KeycodeSearchFragment.class);
        assertEquals(name("Gate"), cloud.device.codes.get("1234")[0]);

        // a swipe undone within its 3 s keeps the code; one left alone deletes it
        swipe(row(R.id.keycode_search_list, "Back"), true);
        // One second is well inside the undo window, so after idling the code must still be on the
        // device.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertTrue(cloud.device.codes.containsKey("5678"));
        swipe(row(R.id.keycode_search_list, "Back"), false);
        // Deleting a code also removes its doorbell rule; both are polled because the deletion
        // lands only after the swipe's delay runs out.
        AppRun.await("code deleted", () -> !cloud.device.codes.containsKey("5678"));
        AppRun.await("its rule deleted", () -> !cloud.device.rules.containsKey("doorbell|5678"));

        // a code shorter than four digits is refused with the length message and not sent
        click(activity, R.id.keycode_add);
        await(KeypadAddFragment.class);
        text(R.id.keypad_code_input, "12");
        leave(activity);
        // The expected toast is the length message formatted with "4" and "8", and the screen must
        // stay on the add form.
        assertEquals(activity.getString(R.string.keycode_length_error, "4", "8"), ShadowToast.getTextOfLatestToast());
        assertTrue(BaseActivity.getCurrentFragment() instanceof KeypadAddFragment);
        // Only 1234 remains: 5678 was deleted and the two-digit code never reached the device.
        assertEquals(Collections.singleton("1234"), cloud.device.codes.keySet());
    }

    @Test
    public void transponders() throws Exception {
        Cloud cloud = AppRun.standIns();
        // Placed before start so the reader reports this transponder to the live search.
        cloud.device.presentTransponder("04A1B2C3");
        MainContainerActivity activity = AppRun.start();
        AppRun.openAdmin(activity);
        click(activity, R.id.transponderCell);
        await(TransponderSearchFragment.class);

        // the live search lists the transponder held to the reader; tapping it opens the add form
        click(activity, R.id.action_button);
        await(SearchFragment.class);
        ListView found = (ListView) view(R.id.transponder_list);
        // The search list fills asynchronously, so its count is polled before the first item is
        // clicked through the adapter's own row view.
        AppRun.await("transponder found", () -> found.getCount() == 1);
        Thread.sleep(300);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        await(TransponderAddFragment.class);
        text(R.id.transponder_name_input, "Garage");
        click(activity, R.id.schedule_mode_row);
        AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the schedule mode list must be the from-to mode; checking it and pressing OK
        // applies it to the form.
        assertEquals(activity.getString(R.string.schedule_mode_from_to), modes.getListView().getAdapter().getItem(1));
        modes.getListView().setItemChecked(1, true);
        modes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // its access rules: relay 1 by default, relay 2 switched on
        click(activity, R.id.schedule_time_row);
        await(AccessRulesFragment.class);
        ViewGroup actions = (ViewGroup) view(R.id.actions_container);
        // The relay switches sit at children 1 and 3 of the actions container.
        Switch relay1 = actions.getChildAt(1).findViewById(R.id.action_switch);
        Switch relay2 = actions.getChildAt(3).findViewById(R.id.action_switch);
        assertTrue(relay1.isChecked() && !relay2.isChecked());
        relay2.performClick();
        Thread.sleep(300);
        activity.onBackPressed();
        await(TransponderAddFragment.class);
        leave(activity);
        // The rule key rfid|id appears once the save completes, so it is the signal to read the
        // transponder's name and outputs.
        AppRun.await("transponder saved", () -> cloud.device.rules.containsKey("rfid|04A1B2C3"));
        assertEquals(name("Garage"), cloud.device.transponders.get("04A1B2C3"));
        // Each output i runs relay i + 1 with the from-to schedule: relay 1 from the default,
        // relay 2 from the switch turned on.
        JSONArray outputs = new JSONObject(cloud.device.rules.get("rfid|04A1B2C3")).getJSONArray("output");
        assertEquals(2, outputs.length());
        for (int i = 0; i < 2; i++) {
            assertEquals("relay", outputs.getJSONObject(i).getString("event"));
            assertEquals(String.valueOf(i + 1), outputs.getJSONObject(i).getString("param"));
            assertTrue(outputs.getJSONObject(i).getJSONObject("schedule").has("from-to"));
        }
        // After saving, the app returns to the live search, so one more back is needed to reach
        // the list.
        await(SearchFragment.class);

        Thread.sleep(300);
        activity.onBackPressed();
        await(TransponderSearchFragment.class);
        View garage = row(R.id.transponder_recycler, "Garage");
        // The list row's note shows the schedule mode picked above.
        assertEquals(activity.getString(R.string.schedule_from_to), ((TextView) garage.findViewById(R.id.list_entry_note)).getText().toString());
        tap(garage);
        await(TransponderEditFragment.class);
        text(R.id.transponder_name_input, "Shed");
        leave(activity);
        AppRun.await("transponder renamed", () -> name("Shed").equals(cloud.device.transponders.get("04A1B2C3")));

        await(TransponderSearchFragment.class);
        swipe(row(R.id.transponder_recycler, "Shed"), false);
        // Deleting the only transponder also drops its rule, so both maps end empty.
        AppRun.await("transponder deleted", () -> cloud.device.transponders.isEmpty() && cloud.device.rules.isEmpty());
    }

    /** A name as the app sends it: UTF-16BE in Base64. */
    static String name(String name) {
        // UTF-16BE takes two bytes per character, so "Gate" becomes eight bytes before Base64; the
        // encoding is deterministic, so equality with the stored value holds.
        return Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_16BE));
    }

    /** The rule's one output runs the whole of one day of the week (0 = Sunday), in UTC week seconds. */
    static void assertWholeDay(String rule, int day) throws Exception {
        // Reads output 0's weekly ranges, of which the test expects exactly one.
        JSONArray ranges = new JSONObject(rule).getJSONArray("output").getJSONObject(0).getJSONObject("schedule").getJSONArray("weekdays");
        // The default zone's current offset in seconds shifts local midnight of the day into UTC
        // week seconds, and floorMod wraps a negative start into the 604800-second week: for day 0
        // at UTC+1, -3600 becomes 601200.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        int from = Math.floorMod(day * 86400 - offset, 604800);
        assertEquals(1, ranges.length());
        assertEquals(String.valueOf(from), ranges.getJSONObject(0).getString("from"));
        // The end is the start plus one second less than a day, wrapped the same way: for day 1 at
        // UTC that is 86400 to 172799, and for day 0 at UTC+1 it wraps to 82799.
        assertEquals(String.valueOf((from + 86399) % 604800), ranges.getJSONObject(0).getString("to"));
    }

    /**
     * Adds one code from the list screen and returns to it: code and name typed, the schedule
     * opened, all days toggled and then one day label clicked, which leaves the single range that
     * assertWholeDay checks.
     */
    static void addCode(MainContainerActivity activity, String code, String name, int day) throws Exception {
        click(activity, R.id.keycode_add);
        await(KeypadAddFragment.class);
        text(R.id.keypad_code_input, code);
        text(R.id.keypad_name_input, name);
        click(activity, R.id.schedule_time_row);
        await(ScheduleFragment.class);
        click(activity, R.id.toggleAllButton);
        click(activity, day);
        Thread.sleep(300);
        activity.onBackPressed();
        await(KeypadAddFragment.class);
        leave(activity);
        await(KeycodeSearchFragment.class);
    }

    /** Back, and the leave dialog's positive button, which saves the screen (flushPending). */
    static void leave(MainContainerActivity activity) throws Exception {
        leave(activity, DialogInterface.BUTTON_POSITIVE);
    }

    /** Back, and a button of the leave dialog (the negative one leaves without flushPending). */
    static void leave(MainContainerActivity activity, int button) throws Exception {
        // The pause keeps this back apart from the previous screen change; the first idle lets the
        // leave dialog show, and the second runs the work its button posts.
        Thread.sleep(300);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // performClick returns false when no listener handles the button, which fails the test
        // here.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The configuration's save: the owner's e-mail typed, back, save, and the e-mail typed again in its dialog. */
    static void saveConfiguration(MainContainerActivity activity, String mail) throws Exception {
        text(R.id.ownerMailEdit, mail);
        leave(activity);
        // The retype dialog's content view is the EditText itself, filled with the same mail
        // before OK.
        AlertDialog retype = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(retype).getView()).setText(mail);
        retype.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The row of a list whose title shows the text. */
    static View row(int list, String title) throws Exception {
        // Polls until a row with the title is attached, then looks it up again, because the poll
        // only yields a boolean.
        RecyclerView recycler = (RecyclerView) view(list);
        AppRun.await("row " + title, () -> find(recycler, title) != null);
        return find(recycler, title);
    }

    /**
     * Only attached children are searched, so a row scrolled out of the RecyclerView is not found;
     * the title must match exactly.
     */
    private static View find(RecyclerView recycler, String title) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(R.id.list_entry_title);
            if (text != null && title.contentEquals(text.getText())) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    /** A tap on a row's foreground. */
    static void tap(View row) throws Exception {
        // A down and an up 50 ms apart at the same point, sent straight to the foreground, count
        // as a short tap rather than a long press.
        Thread.sleep(300);
        View fg = row.findViewById(R.id.list_entry_foreground);
        long t = SystemClock.uptimeMillis();
        fg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fg.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A swipe to the left over a row, through its list's touch handling; undo taps the red row at once. */
    static void swipe(View row, boolean undo) throws Exception {
        // Vertical centre of the row in the list's coordinates, so the gesture lands on it.
        RecyclerView recycler = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Ten moves of 40 px over 100 ms carry the finger from x 400 to 0, a fast full leftward
        // drag for the list's touch handling.
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int i = 1; i <= 10; i++) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 400 - i * 40, y, 0));
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 0, y, 0));
        // Fifty idles of 100 ms advance the looper by five seconds, past the delete delay; at the
        // tenth, about one second in, an undo request clicks the first shown background view, and
        // a successful click clears undo, which stops the scan.
        for (int i = 0; i < 50; i++) {
            for (int c = 0; undo && i == 10 && c < recycler.getChildCount(); c++) {
                View red = recycler.getChildAt(c).findViewById(R.id.list_entry_background);
                undo = !(red.isShown() && red.performClick());
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // This passes trivially for a swipe without undo; with undo it fails when no background
        // view was shown and clickable.
        assertTrue("the undo row was tapped", !undo);
    }

    static View view(int id) {
        // Looks only inside the current fragment's view, not the activity's other views or
        // dialogs.
        return BaseActivity.getCurrentFragment().getView().findViewById(id);
    }

    static void click(MainContainerActivity activity, int id) throws Exception {
        Thread.sleep(300);
        View v = id == R.id.w ? activity.findViewById(id) : view(id);
        // A hidden view, or one whose click no listener handles, fails the test; the idle
        // afterwards runs what the click posted.
        assertTrue(v.isShown() && v.performClick());
        ShadowLooper.idleMainLooper();
    }

    static void text(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    static void await(Class<?> screen) throws Exception {
        try {
            // A fragment without its view yet counts as not arrived, since the helpers look their
            // views up in it.
            AppRun.await(screen.getSimpleName(), () -> screen.isInstance(BaseActivity.getCurrentFragment())
                    && BaseActivity.getCurrentFragment().getView() != null);
        } catch (AssertionError e) {
            // On timeout the message adds the current fragment, the latest dialog and the latest
            // toast, which usually show why the screen did not change.
            throw new AssertionError(e.getMessage() + " (now " + BaseActivity.getCurrentFragment() + ", dialog "
                    + ShadowDialog.getLatestDialog() + ", toast " + ShadowToast.getTextOfLatestToast() + ")", e);
        }
    }

    @Test
    public void keypadRowsOpenTheirScreens() throws Exception {
        Cloud cloud = AppRun.standIns();
        // a keypad with an info panel module, on a firmware with the keypad time
        cloud.device.info.put("module-ports", "KPD_KPM16A_001_001,IPB_IPM1A_002_002");
        cloud.device.info.put("version", "112");
        try {
            MainContainerActivity activity = AppRun.start();
            AppRun.openAdmin(activity);
            // The keypad cell must open the code list; back returns to the configuration.
            click(activity, R.id.keypadCell);
            await(KeycodeSearchFragment.class);
            Thread.sleep(300);
            activity.onBackPressed();
            await(DeviceConfigFragment.class);
            click(activity, R.id.keypadTimeCell);
            await(SeekBarSettingsFragment.class);
            SeekBar duration = (SeekBar) view(R.id.aF);
            // setProgress alone does not end a touch, so the stop-tracking callback is called
            // directly, as the end of a drag would call it.
            duration.setProgress(4);
            Shadows.shadowOf(duration).getOnSeekBarChangeListener().onStopTrackingTouch(duration);
            Thread.sleep(300);
            activity.onBackPressed();
            await(DeviceConfigFragment.class);
            // a save needs the owner's e-mail, typed again in the save's dialog
            saveConfiguration(activity, "owner@example.com");
            AppRun.await("the keypad time saved", () -> cloud.device.requests.stream()
                    .anyMatch(r -> r.contains("keypad.cgi?action=settings") && r.contains("infopanelbrightness=50")));
        } finally {
            // Puts back the two info entries this test changed, whether it passed or failed.
            cloud.device.info.put("module-ports", "");
            cloud.device.info.put("version", "110");
        }
    }
}
