/*
 * Runs CameraUdp on the camera info that StandIns.requestInfo obtains from the cloud replacement,
 * and watches the stream through its listeners and the relay's talk records. The paid test counts
 * frames decoded by a JpegDecoder fed by the stream, measures the sound level after a priority
 * change, and sends talk frames; it then ends the paid time and checks that no more frames arrive
 * and no more talk is taken. The unpaid test only waits for PlaybackState.NOT_PAID.
 */
package de.solnotia.aval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/** WAN live stream: CameraUdp through the cloud replacement's UDP relay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WanStreamTest {

    @Test
    public void paidStreamDeliversFramesAndSoundAndTakesTalk() throws Exception {
        Cloud cloud = StandIns.start();
        // Paid for one hour from now, which covers the whole test.
        cloud.setPaid(Device.USER, System.currentTimeMillis() + 3600000L);
        AtomicInteger frames = new AtomicInteger();
        AtomicInteger sounds = new AtomicInteger();
        JpegDecoder decoder = new JpegDecoder();
        decoder.setListener(new FrameListener() {
            public void onFrame(Bitmap frame) {
                frames.incrementAndGet();
            }

            public void onNoFrame() {
            }

            public void onDecodeError() {
            }
        });
        CameraUdp udp = new CameraUdp(StandIns.requestInfo("wan"));
        udp.setJpegListener(decoder);
        // volume 50 plays the device's tone (amplitude 8000) one and a half times as loud
        udp.setPriority(50);
        AtomicInteger peak = new AtomicInteger();
        udp.setAudioListener(pcm -> {
            // The first five sound buffers are skipped and only later ones count toward the peak.
            if (sounds.incrementAndGet() > 5) {
                peak.accumulateAndGet(StandIns.peak(pcm), Math::max);
            }
        });
        udp.setStateListener((quality, feeds) -> { });
        StandIns.await("frames and sound", () -> frames.get() >= 2 && sounds.get() >= 10);
        // 8000 × 1.5 = 12000; the window of 10500 to 14000 leaves room for the encoding on the
        // way.
        assertTrue("peak " + peak, peak.get() > 10500 && peak.get() < 14000);
        // Baselines for the relay's talk list and sample count, so that only the talk sent below
        // is counted.
        int talked = cloud.relay.talk.size();
        int samples = cloud.relay.talkSamples;
        for (int n = 0; n < 10; n++) {
            udp.onAudioData(Device.tone(n * 160L));
        }
        // Ten frames of 160 samples give the 1600 samples awaited, carried in at least two talk
        // entries at the relay.
        StandIns.await("talk at the relay", () -> cloud.relay.talk.size() >= talked + 2
                && cloud.relay.talkSamples - samples >= 1600);
        // the paid time runs out: the open stream gets no more frames and its talk is not taken
        cloud.setPaid(Device.USER, System.currentTimeMillis());
        // The half second gives the expired paid time a chance to take effect before the frame and
        // talk counts are taken.
        Thread.sleep(500);
        int shown = frames.get();
        int heard = cloud.relay.talk.size();
        for (int n = 0; n < 10; n++) {
            udp.onAudioData(Device.tone(n * 160L));
        }
        // A full second in which any new frame or any taken talk would change the counts compared
        // below.
        Thread.sleep(1000);
        udp.close();
        decoder.close();
        // Equal counts show that the stream neither showed a frame nor had its talk taken after
        // the paid time ended.
        assertEquals(shown, frames.get());
        assertEquals(heard, cloud.relay.talk.size());
    }

    @Test
    public void unpaidStreamIsNotPaid() throws Exception {
        StandIns.start();
        CameraUdp udp = new CameraUdp(StandIns.requestInfo("wan-unpaid"));
        udp.setStateListener((quality, feeds) -> { });
        // No paid time is set in this test, and the state listener is set before the state is
        // polled.
        StandIns.await("the not-paid state", () -> udp.getState() == PlaybackState.NOT_PAID);
        udp.close();
    }
}
