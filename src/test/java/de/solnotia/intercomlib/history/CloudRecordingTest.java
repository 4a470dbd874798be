/*
 * Builds an archive of five entries around one midnight, opens the history tab of a paid account
 * and checks the cloud recording list grouped by day. It then checks the motion filter, the date
 * filter, and finally the playback and saving of two recordings. The list mixes day header strings
 * with VideoRecording rows, newest first, so positions are asserted explicitly. Each step waits
 * through AppRun.await because the list loads asynchronously, and saved files are compared with
 * the bytes served at each recording's URL.
 */
package de.solnotia.intercomlib.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.VideoView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.activities.history.CloudRecordingPlayActivity;
import de.solnotia.intercomlib.models.VideoRecording;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/** The cloud recordings of a paid account: listed by day, filtered, from a date, played and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudRecordingTest {

    @Test
    public void listsByDayFiltersPlaysAndSaves() throws Exception {
        Cloud cloud = AppRun.standIns();
        Calendar day = Calendar.getInstance();
        // Midnight at the start of the current date; milliseconds are left as they were, and the
        // add below moves it one day back.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // the latest day with recordings is the day before, so that none of them lies in the future
        // (the filtered lists ask for recordings older than now)
        day.add(Calendar.DAY_OF_MONTH, -1);
        // today is that earlier midnight cut to whole seconds; yesterday is 12:00 of the day
        // before it, and motion is 01:00 on today's day.
        long today = day.getTimeInMillis() / 1000 * 1000, yesterday = today - 12 * 3600000L, motion = today + 3600000L;
        // each recording with its own clip (here a frame's bytes); the picture without one is no recording
        cloud.device.archive.add(new Object[] {yesterday - 3600000L, "1", Device.frame(3), Device.frame(3)});
        cloud.device.archive.add(new Object[] {yesterday, "1", Device.frame(0), Device.frame(0)});
        cloud.device.archive.add(new Object[] {motion, "motion", Device.frame(1), Device.frame(1)});
        cloud.device.archive.add(new Object[] {today + 2 * 3600000L, "1", Device.frame(2), Device.frame(2)});
        cloud.device.archive.add(new Object[] {today + 3 * 3600000L, "1", Device.frame(2)});
        cloud.setPaid(Device.USER, today + 30 * 86400000L);
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        MainContainerActivity activity = AppRun.start();
        activity.findViewById(R.id.tab_gallery_button).performClick();
        AppRun.await("the history tab", () -> activity.findViewById(R.id.modeButtonRight) != null);

        activity.findViewById(R.id.modeButtonRight).performClick();
        AppRun.await("the recordings", () -> activity.findViewById(R.id.list_view) != null
                && ((ListView) activity.findViewById(R.id.list_view)).getCount() == 6);
        ListView list = activity.findViewById(R.id.list_view);
        assertTrue(list.getItemAtPosition(0) instanceof String && list.getItemAtPosition(3) instanceof String);
        assertEquals(yesterday, ((VideoRecording) list.getItemAtPosition(4)).getTimestamp().getTime());

        activity.findViewById(R.id.filter_button).performClick();
        ShadowLooper.idleMainLooper();
        Dialog filter = ShadowDialog.getLatestDialog();
        ListView rows = filter.findViewById(R.id.dialogList);
        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.contact_action_layout)).getChildAt(0).performClick();
        filter.findViewById(R.id.dialogConfirmButton).performClick();
        // Two rows remain: the later day's header and the motion recording.
        AppRun.await("the motion recording", () -> list.getCount() == 2 && list.getItemAtPosition(1) instanceof VideoRecording
                && ((VideoRecording) list.getItemAtPosition(1)).getTimestamp().getTime() == motion);

        activity.findViewById(R.id.filter_button).performClick();
        ShadowLooper.idleMainLooper();
        filter = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ListView) filter.findViewById(R.id.dialogList)).getChildAt(0).findViewById(R.id.contact_action_layout)).getChildAt(0).performClick();
        filter.findViewById(R.id.dialogConfirmButton).performClick();
        AppRun.await("all recordings again", () -> list.getCount() == 6);
        activity.findViewById(R.id.date_button).performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        // today - 6 h is 18:00 on the day before today, and the pickers are set to that date and
        // to hour 18.
        day.setTimeInMillis(today - 6 * 3600000L);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentHour(18);
        picker.findViewById(R.id.dialogConfirmButton).performClick();
        // Only the 12:00 and 11:00 recordings lie before 18:00 that day, under one header: three
        // rows, with yesterday first.
        AppRun.await("the recordings before the date", () -> list.getCount() == 3 && list.getItemAtPosition(1) instanceof VideoRecording
                && ((VideoRecording) list.getItemAtPosition(1)).getTimestamp().getTime() == yesterday);

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        for (int i = 1; i <= 2; i++) {
            // Positions 1 and 2 are yesterday and yesterday-1h, whose clips are frame 0 and frame
            // 3.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
            // The click only records the play intent, so the play activity is built from that
            // intent.
            CloudRecordingPlayActivity player = Robolectric.buildActivity(CloudRecordingPlayActivity.class, play).setup().get();
            VideoRecording recording = (VideoRecording) list.getItemAtPosition(i);
            VideoView video = player.findViewById(R.id.videoView);
            assertEquals(recording.getUrl().toString(), Shadows.shadowOf(video).getVideoPath());

            // Granted first, because saving writes to the public downloads directory.
            Shadows.shadowOf(player.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ContextMenuBuilder menu = new ContextMenuBuilder(player);
            player.onCreateContextMenu(menu, video, null);
            // Menu item 0 saves the video, and the wait expects the downloads directory to hold i
            // files.
            player.onContextItemSelected(menu.getItem(0));
            int saved = i;
            AppRun.await("the saved video", () -> downloads.list() != null && downloads.list().length == saved);
            byte[] served;
            try (InputStream in = new URL(recording.getUrl().toString()).openStream()) {
                served = in.readAllBytes();
            }
            assertArrayEquals(Device.frame(i == 1 ? 0 : 3), served);
            File[] files = downloads.listFiles();
            // The new file may sort first or last, so both ends are compared with the served clip.
            assertTrue(Arrays.equals(served, Files.readAllBytes(files[0].toPath())) || Arrays.equals(served, Files.readAllBytes(files[files.length - 1].toPath())));
        }
    }
}
