package de.solnotia.intercomlib.access;

import static de.solnotia.intercomlib.access.KeycodeTransponderTest.await;
import static de.solnotia.intercomlib.access.KeycodeTransponderTest.click;
import static de.solnotia.intercomlib.access.KeycodeTransponderTest.leave;
import static de.solnotia.intercomlib.access.KeycodeTransponderTest.name;
import static de.solnotia.intercomlib.access.KeycodeTransponderTest.saveConfiguration;
import static de.solnotia.intercomlib.access.KeycodeTransponderTest.text;
import static de.solnotia.intercomlib.access.KeycodeTransponderTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.BaseActivity;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.fragments.admin.AdminEditFragment;
import de.solnotia.intercomlib.fragments.admin.FavoriteDetailFragment;
import de.solnotia.intercomlib.fragments.admin.FavoriteListFragment;
import de.solnotia.intercomlib.fragments.admin.PeripheralsFragment;
import de.solnotia.intercomlib.fragments.admin.ScheduleFragment;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.TimetableActionGroup;
import de.solnotia.stubs.cloud.Cloud;

/**
 * Favorites, SIP, relays and the weekly schedule from the device configuration: what is saved
 * reaches the device stand-in (favorites.cgi, sip.cgi, relays.cgi, timetable.cgi).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesScheduleTest {

    @Test
    public void favoritesSipRelaysAndWeeklySchedule() throws Exception {
        Cloud cloud = AppRun.standIns();
        cloud.device.info.put("version", "112");
        MainContainerActivity activity = AppRun.start();
        AppRun.openAdmin(activity);

        addFavorite(activity, 0, "Garage light", "http://127.0.0.1/light");
        addFavorite(activity, 1, "Office", "sip:office@127.0.0.1");
        // only() also checks that exactly one favorite of that kind was stored.
        assertArrayEquals(new String[] {"Garage light", "http://127.0.0.1/light"}, only(cloud.device.favorites.get("http")));
        assertArrayEquals(new String[] {"Office", "sip:office@127.0.0.1"}, only(cloud.device.favorites.get("sip")));

        // SIP registration saved, then read back when the screen opens again
        click(activity, R.id.sipCell);
        await(AdminEditFragment.class);
        text(R.id.name_edit, "sip.example.test");
        text(R.id.email_edit, "door");
        leave(activity);
        await(DeviceConfigFragment.class);
        assertEquals("sip.example.test", cloud.device.sip.get("REGISTER_URL"));
        assertEquals("door", cloud.device.sip.get("REGISTER_USER"));
        click(activity, R.id.sipCell);
        await(AdminEditFragment.class);
        assertEquals("sip.example.test", ((EditText) view(R.id.name_edit)).getText().toString());
        assertEquals("door", ((EditText) view(R.id.email_edit)).getText().toString());
        // Taps are kept more than 250 ms apart, as in AppRun.openAdminLogin, so that BaseActivity
        // does not drop the next screen.
        Thread.sleep(300);
        activity.onBackPressed();
        await(DeviceConfigFragment.class);

        // the doorbell's weekly grid: two half hours for the HTTP favorite, saved as its timetable
        click(activity, R.id.doorbellCell);
        await(ScheduleFragment.class);
        // Running the looper lets the screen fill the group spinner before it is searched.
        ShadowLooper.idleMainLooper();
        Spinner groups = (Spinner) view(R.id.groupSpinner);
        // The spinner is searched for the group named "http"; any later match would override an
        // earlier one.
        for (int i = 0; i < groups.getCount(); i++) {
            if ("http".equals(((TimetableActionGroup) groups.getItemAtPosition(i)).getName())) {
                groups.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
        RecyclerView grid = (RecyclerView) view(R.id.scheduleGrid);
        // Positions are row × 7 + day with Monday first: 0 is Monday 00:00–00:30, and 8 (row 1,
        // day 1) is Tuesday 00:30–01:00.
        tapSlot(grid, 0);
        tapSlot(grid, 8);
        Thread.sleep(300);
        activity.onBackPressed();
        await(DeviceConfigFragment.class);
        // After the grid edit the configuration screen reports that it should confirm.
        assertTrue(((DeviceConfigFragment) BaseActivity.getCurrentFragment()).shouldConfirm());
        // Rules are keyed as input|param, here the doorbell with param 1.
        AppRun.await("doorbell timetable", () -> cloud.device.rules.containsKey("doorbell|1"));
        JSONObject http = null;
        JSONArray outputs = new JSONObject(cloud.device.rules.get("doorbell|1")).getJSONArray("output");
        for (int i = 0; i < outputs.length(); i++) {
            if ("http".equals(outputs.getJSONObject(i).getString("event"))) {
                http = outputs.getJSONObject(i);
            }
        }
        assertEquals(cloud.device.favorites.get("http").keySet().iterator().next(), http.getString("param"));
        JSONArray ranges = http.getJSONObject("schedule").getJSONArray("weekdays");
        // Seconds east of UTC at the current time; subtracting it turns a local week second into
        // UTC, e.g. at +3600 Monday 00:00 is 86400 − 3600 = 82800.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        assertEquals(2, ranges.length());
        // Monday 00:00 is 86400 seconds after Sunday 00:00, and Tuesday 00:30 is 2 × 86400 + 1800
        // = 174600.
        assertHalfHour(ranges.getJSONObject(0), 86400 - offset);
        assertHalfHour(ranges.getJSONObject(1), 2 * 86400 + 1800 - offset);

        // relay 1: a name and 7 s, and an action on its own rule through its add button
        click(activity, R.id.usersCell);
        await(PeripheralsFragment.class);
        // The first child of the peripherals container holds relay 1's controls.
        ViewGroup relay1 = (ViewGroup) ((ViewGroup) view(R.id.peripherals_container)).getChildAt(0);
        ((EditText) relay1.findViewById(1)).setText("Gate");
        ((SeekBar) relay1.findViewById(R.id.relayDurationSeekBar)).setProgress(6);
        // The add button opens a ScheduleFragment for a rule with relay 1 as the input.
        click(activity, R.id.relayAddButton);
        await(ScheduleFragment.class);
        tapSlot((RecyclerView) view(R.id.scheduleGrid), 0);
        Thread.sleep(300);
        activity.onBackPressed();
        await(PeripheralsFragment.class);
        // The relay rule is saved under the key relay|1 once the schedule screen is left.
        AppRun.await("relay rule", () -> cloud.device.rules.containsKey("relay|1"));
        // relay 1 as the input: its one action is the first other output (relay 2), Monday 00:00
        JSONArray relayOutputs = new JSONObject(cloud.device.rules.get("relay|1")).getJSONArray("output");
        assertEquals(1, relayOutputs.length());
        assertEquals("relay", relayOutputs.getJSONObject(0).getString("event"));
        // Param "2" is relay 2, the first output other than relay 1 itself.
        assertEquals("2", relayOutputs.getJSONObject(0).getString("param"));
        assertHalfHour(relayOutputs.getJSONObject(0).getJSONObject("schedule").getJSONArray("weekdays").getJSONObject(0), 86400 - offset);
        Thread.sleep(300);
        activity.onBackPressed();
        await(DeviceConfigFragment.class);
        // the configuration's save (back, save, confirm the owner e-mail) sends the relays; a refused update fails it
        cloud.device.forced.put("/local/Doorcom/relays.cgi", 500);
        // The first save runs while relays.cgi is forced to 500, so it has to report save_failed.
        saveConfiguration(activity, "owner@example.test");
        AppRun.awaitMessage(activity.getString(R.string.save_failed));
        cloud.device.forced.clear();
        saveConfiguration(activity, "owner@example.test");
        // After the forced answers are cleared the second save gets through, and the stored output
        // names begin with relay 1's name.
        AppRun.await("relays saved", () -> cloud.device.settings.get("outputnames").startsWith(name("Gate") + ","));
        // Slider progress 6 is the 7 s noted above, so relay 1 becomes 7000 ms while relay 2 keeps
        // 3000.
        assertEquals("7000,3000", cloud.device.settings.get("outputtriggertimes"));
    }

    @Test
    public void aRangeOverTheWeeksEndStaysItsTwoHalfHours() throws Exception {
        // Sunday 23:30 to Monday 00:29:59 local time, as the device stores it (UTC, the week from Sunday)
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        // Sunday 23:30 is 23.5 × 3600 = 84600 seconds into the week and Monday 00:29:59 is 86400 +
        // 1799 = 88199; floorMod keeps both within 0 to 604799 after the offset is subtracted.
        JSONObject range = new JSONObject().put("from", String.valueOf(Math.floorMod(84600 - offset, 604800)))
                .put("to", String.valueOf(Math.floorMod(88199 - offset, 604800)));
        JSONObject output = new JSONObject().put("event", "relay").put("param", "1")
                .put("schedule", new JSONObject().put("weekdays", new JSONArray().put(range)));
        // Null arguments suffice here because the rules are handed over directly instead of being
        // fetched.
        ActionSchedule schedule = new ActionSchedule(null, null);
        schedule.setRules(new JSONArray().put(new JSONObject().put("input", "doorbell").put("param", "1")
                .put("output", new JSONArray().put(output))));
        // load succeeds only if a rule for input doorbell, param 1 exists in the rules given.
        assertTrue(schedule.load("doorbell", "1", null, null));
        assertTrue(schedule.beginEdit("relay", "1"));
        // The single range yields two half-hour slots: one on the grid's last day and one on its
        // first.
        assertEquals(2, schedule.countSlots());
        // In the Monday-first grid, (6, 47) is Sunday 23:30 and (0, 0) is Monday 00:00.
        assertTrue(schedule.isSlotOn(6, 47) && schedule.isSlotOn(0, 0));
    }

    /** A range of one half-hour slot from the given week second (wrapped into the week). */
    static void assertHalfHour(JSONObject range, int from) throws Exception {
        // One slot spans 1800 seconds, so its inclusive end is from + 1799, and both ends are
        // wrapped the way the device stores them.
        assertEquals(String.valueOf(Math.floorMod(from, 604800)), range.getString("from"));
        assertEquals(String.valueOf(Math.floorMod(from + 1799, 604800)), range.getString("to"));
    }

    /** A tap on the grid's slot at an adapter position (row * 7 + day, Monday first). */
    static void tapSlot(RecyclerView grid, int position) {
        // The slot's centre is worked out from its laid-out view, so the touch lands on that slot.
        View slot = grid.getLayoutManager().findViewByPosition(position);
        float x = slot.getLeft() + slot.getWidth() / 2f;
        float y = slot.getTop() + slot.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, which the grid handles as a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs whatever work the tap posted before the caller checks the
        // result.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the favorites list for the protocol's row, adds one entry with the given title and
     * value, and returns to the configuration screen.
     */
    static void addFavorite(MainContainerActivity activity, int protocol, String title, String value) throws Exception {
        Thread.sleep(300);
        // performClick returns true only when the row has a click listener, so a row without one
        // fails here.
        assertTrue(((ViewGroup) view(R.id.favoritesList)).getChildAt(protocol).performClick());
        await(FavoriteListFragment.class);
        click(activity, R.id.favoriteListButton);
        await(FavoriteDetailFragment.class);
        text(R.id.favoriteDetailTitleInput, title);
        text(R.id.favoriteDetailValueInput, value);
        leave(activity);
        await(FavoriteListFragment.class);
        Thread.sleep(300);
        activity.onBackPressed();
        await(DeviceConfigFragment.class);
    }

    /**
     * Fails unless the map holds exactly one entry, and returns that entry's values.
     */
    static String[] only(Map<String, String[]> entries) {
        assertEquals(1, entries.size());
        return entries.values().iterator().next();
    }
}
