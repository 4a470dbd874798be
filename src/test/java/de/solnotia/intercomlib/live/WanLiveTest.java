/*
 * Robolectric scenario for the live view when the device can't be reached on the LAN, so the app
 * must go through the cloud. The test first expects the not-paid state with no frame. It then
 * marks the user paid and waits for a relayed 320x240 frame and for talk packets at the relay.
 * Last, it lets the paid time lapse and checks that the picture freezes. The finally block sets
 * the paid time back to 0 even when an assertion fails.
 */
package de.solnotia.intercomlib.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * Live view over the internet: no LAN answer (discovery finds nothing, the device gives no LAN
 * stream), so the stream goes through the cloud's UDP relay, behind the subscription check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LiveRun.TextToast.class)
public class WanLiveTest {

    @Test
    public void unpaidShowsNotPaidThenPaidStreamsRelayedFramesAndTalk() throws Exception {
        Cloud cloud = AppRun.standIns();
        // 404 on both the MJPEG video path and the audio receive path, so the device offers no LAN
        // stream.
        cloud.device.forced.put("/axis-cgi/mjpg/video.cgi", 404);
        cloud.device.forced.put("/axis-cgi/audio/receive.cgi", 404);
        LiveRun.saveIntercom();
        LiveRun.microphone();
        MainContainerActivity activity = AppRun.start();
        TextView state = activity.findViewById(R.id.audio_playback_state);
        // the live tab's first show starts the stream twice; it settles once the LAN gives up, then
        // the user opens the intercom
        AppRun.await("the LAN given up", () -> state.getText().toString().matches("NOT_PAID|ERROR|INTERRUPTED"));
        ListView list = activity.findViewById(R.id.intercom_list);
        // Tapping the first intercom restarts the stream, which must now end in NOT_PAID.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        AppRun.await("the not-paid state", () -> "NOT_PAID".equals(state.getText().toString()));
        assertEquals(activity.getString(R.string.camera_connection_failed),
                ((TextView) activity.findViewById(R.id.name_label)).getText().toString());
        ImageView image = activity.findViewById(R.id.snapshot_view);
        // With no paid time, no frame is shown at all.
        assertNull(LiveRun.frame(image));

        // Paid until one hour from now (3600000 ms).
        cloud.setPaid(Device.USER, System.currentTimeMillis() + 3600000L);
        try {
            list.performItemClick(list.getChildAt(0), 0, 0);
            AppRun.await("a relayed frame", () -> LiveRun.frame(image) != null);
            // Packets at the relay before talk; five new ones show that the microphone's audio is
            // being sent.
            int talked = cloud.relay.talk.size();
            activity.findViewById(R.id.talk_button).performClick();
            AppRun.await("talk at the relay", () -> cloud.relay.talk.size() >= talked + 5);
            // the paid time runs out: the open stream shows no new frame
            cloud.setPaid(Device.USER, System.currentTimeMillis());
            // Gives the stream time to run into the expired time before the frame is taken.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            Bitmap shown = LiveRun.frame(image);
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            // assertSame, not equals: the same Bitmap object a second later means no new frame was
            // set.
            assertSame(shown, LiveRun.frame(image));
        } finally {
            cloud.setPaid(Device.USER, 0);
        }
    }
}
