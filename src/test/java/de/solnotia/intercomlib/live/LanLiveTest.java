package de.solnotia.intercomlib.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.media.AudioTrack;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.stubs.device.Device;
import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.stubs.cloud.Cloud;

/** Live view on the LAN: the device's video, its sound on the speaker, talk to the device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LanLiveTest.Speaker.class, LiveRun.TextToast.class})
public class LanLiveTest {

    // Static so that the shadow, which Robolectric creates for each AudioTrack, and the tests
    // share them across threads. played counts samples and peak holds the largest magnitude seen.
    static final AtomicInteger played = new AtomicInteger();
    static final AtomicInteger peak = new AtomicInteger();

    /** AudioTrack's PCM written as shorts, which ShadowAudioTrack does not take. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Takes every sample as written; returning size tells the app that all of them were
            // written.
            for (int i = offset; i < offset + size; i++) {
                // data[i] widens to int before abs, so -32768 gives 32768 rather than overflowing.
                peak.accumulateAndGet(Math.abs(data[i]), Math::max);
            }
            played.addAndGet(size);
            return size;
        }
    }

    /** The app started with the intercom saved, once LAN discovery found the device. */
    private static MainContainerActivity open() throws Exception {
        String mac = LiveRun.saveIntercom().getHashedMac();
        LiveRun.lan();
        LiveRun.microphone();
        MainContainerActivity activity = AppRun.start();
        // Discovery runs on its own, and resolveAddress returns null until the device's MAC hash
        // maps to an address.
        AppRun.await("discovery", () -> CameraDetector.getInstance().resolveAddress(mac, activity, false) != null);
        return activity;
    }

    @Test
    public void liveTabShowsFramesPlaysSoundAndTalks() throws Exception {
        Cloud cloud = AppRun.standIns();
        // a device with a keypad is called like any other
        cloud.device.info.put("module-ports", "KPD_KPM16A_001_001");
        MainContainerActivity activity = open();
        ImageView image = activity.findViewById(R.id.snapshot_view);
        AppRun.await("a frame", () -> LiveRun.frame(image) != null);
        // the stand-in's frames are dark grey with one coloured bar
        assertEquals(0xff404040, LiveRun.frame(image).getPixel(5, 5));
        // and the drawn window shows it there, not covered by another view
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The whole decor view is drawn into a bitmap to see what is actually on screen at that
        // spot.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Frame point (5, 5) goes through the image matrix into view coordinates; the view's
        // padding and its place in the window are then added.
        float[] at = {5, 5};
        image.getImageMatrix().mapPoints(at);
        int[] in = new int[2];
        image.getLocationInWindow(in);
        assertEquals(0xff404040, shot.getPixel(in[0] + image.getPaddingLeft() + (int) at[0], in[1] + image.getPaddingTop() + (int) at[1]));
        // the quality bar's update runs each second of the main looper's clock
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ImageView transport = activity.findViewById(R.id.quality_bar).findViewById(R.id.qualityTransportIcon);
        assertEquals(R.drawable.icTransportLan, Shadows.shadowOf(transport.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.talk_button).performClick();
        // Talk runs both ways; first the device's sound must reach the speaker loud enough, with a
        // peak above 7000.
        AppRun.await("the device's sound", () -> peak.get() > 7000);
        // The buffer is filled from another thread, so it is reset and read under its own lock;
        // the reset drops the bytes sent before talk was running.
        synchronized (cloud.device.transmitted) {
            cloud.device.transmitted.reset();
        }
        AppRun.await("talk at the device", () -> cloud.device.transmitted.size() > 4000);
        byte[] sent;
        synchronized (cloud.device.transmitted) {
            sent = cloud.device.transmitted.toByteArray();
        }
        int loudest = 0;
        for (byte b : sent) {
            // Each byte is G.711 mu-law: it is inverted, then a 4-bit mantissa and a 3-bit
            // exponent give the magnitude, with the sign ignored. E.g. 0x00 gives u = 0xff and
            // ((15 << 3) + 0x84) << 7 minus 0x84 = 32124, while 0xff gives 0.
            int u = ~b & 0xff;
            loudest = Math.max(loudest, ((((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4)) - 0x84);
        }
        // the microphone's tone (peak 8000) at its own level at the default gain, not silence
        assertTrue("peak " + loudest, loudest > 7000 && loudest < 9000);

        activity.findViewById(R.id.hangup_button).performClick();
        // Wall-clock waits, since the audio runs outside the main looper; after the first wait the
        // counters are taken, and nothing may be added to them during the second.
        Thread.sleep(300);
        played.set(0);
        int talked = cloud.device.transmitted.size();
        Thread.sleep(1000);
        // hung up: neither sound nor talk any more
        assertEquals(0, played.get());
        assertEquals(talked, cloud.device.transmitted.size());
        // Set back so that later steps meet the device without the keypad module.
        cloud.device.info.put("module-ports", "");
    }

    @Test
    public void busyAndBlockedDeviceShowTheirState() throws Exception {
        Cloud cloud = AppRun.standIns();
        cloud.device.forced.put("/axis-cgi/audio/receive.cgi", 503);
        MainContainerActivity activity = open();
        activity.findViewById(R.id.talk_button).performClick();
        AppRun.await("the busy toast", () -> activity.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.hangup_button).performClick();
        // A 204 on the video path, then a tap on the list's first row to load the stream again,
        // makes the playback state read BLOCKED.
        cloud.device.forced.put("/axis-cgi/mjpg/video.cgi", 204);
        ListView list = activity.findViewById(R.id.intercom_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        TextView state = activity.findViewById(R.id.audio_playback_state);
        AppRun.await("the blocked state", () -> "BLOCKED".equals(state.getText().toString()));
    }

    @Test
    public void httpsDeviceStreamsWithItsSessionId() throws Exception {
        Cloud cloud = AppRun.standIns();
        cloud.device.info.put("https-support", "1");
        // The finally below sets the flag back so that it does not outlast this test.
        try {
            MainContainerActivity activity = open();
            // the device's session (getsession.cgi) stands in for the password on the stream
            AppRun.await("the stream on the session", () -> cloud.device.requests.stream()
                    .anyMatch(r -> r.matches("GET /axis-cgi/mjpg/video.cgi.*&sessionid=\\w+")));
            assertTrue(cloud.device.requests.contains("GET /local/Doorcom/getsession.cgi"));
            ImageView image = activity.findViewById(R.id.snapshot_view);
            AppRun.await("a frame", () -> LiveRun.frame(image) != null);
        } finally {
            cloud.device.info.put("https-support", "0");
        }
    }

    @Test
    public void liveLinkOpensItsIntercom() throws Exception {
        Cloud cloud = AppRun.standIns();
        Context context = RuntimeEnvironment.getApplication();
        // A second user on the same device, with its own password and rights line, saved with push
        // id push-1.
        String back = Device.PREFIX + "0002";
        cloud.device.users.put(back, back + ":UserPass22:2:1:Back door:rwadmgo");
        AppRun.saveIntercom(back, "UserPass22").addPushId("push-1", context);
        // the intercom picked last is another one
        IntercomRegistry.getInstance().setActiveIntercom(AppRun.saveIntercom(Device.USER, Device.PASSWORD));
        IntercomRegistry.getInstance().persistIntercoms(context);
        // and a ring of it asked the live view for it (C2DMLibReceiver)
        IntercomRegistry.getInstance().setRequestedIntercom(Device.USER, context);
        LiveRun.lan();
        // The link names push-1, so it must select the back door intercom over both the last
        // active one and the requested one.
        Robolectric.buildActivity(MainContainerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("intercom://live/push-1"))).setup();
        ShadowLooper.idleMainLooper();
        // A wall-clock second for the app's background work, then another idle for what that work
        // posted.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(back, IntercomRegistry.getInstance().getActiveIntercom(false).getUser());
        // the request is taken: showing the live view again keeps the intercom and its call
        assertFalse(IntercomRegistry.getInstance().isRequestPending());
        IntercomRegistry.getInstance().removeIntercom(context, IntercomRegistry.getInstance().getIntercomById(back));
        cloud.device.users.remove(back);
    }
}
