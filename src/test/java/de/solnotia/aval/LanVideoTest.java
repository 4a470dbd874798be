/*
 * Checks that the LAN video path of AudioSession feeds JpegDecoder. MJPEG and single-JPEG streams
 * must both yield decoded frames 320 pixels wide. A 204 from the video path must put the session
 * into BLOCKED and make the decoder report no frame. The counters are updated from the decoder's
 * listener and read by the polling test thread, hence the atomics.
 */
package de.solnotia.aval;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.solnotia.stubs.device.Device;

/** LAN live video: VideoFetchThread through AudioSession into the JpegDecoder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanVideoTest {

    /**
     * Only frames 320 pixels wide are counted, so a bitmap of another size is not taken as a
     * decoded camera frame.
     */
    private final AtomicInteger frames = new AtomicInteger();
    private final AtomicInteger noFrames = new AtomicInteger();

    private JpegDecoder decoder() {
        JpegDecoder decoder = new JpegDecoder();
        decoder.setListener(new FrameListener() {
            public void onFrame(Bitmap frame) {
                if (frame.getWidth() == 320) {
                    frames.incrementAndGet();
                }
            }

            public void onNoFrame() {
                noFrames.incrementAndGet();
            }

            public void onDecodeError() {
            }
        });
        return decoder;
    }

    private void decodesFrames(boolean singleJpeg) throws Exception {
        Device device = StandIns.start().device;
        // singleJpeg switches the device from the multipart stream to single JPEGs, and it is set
        // back at the end because later tests share the device.
        device.singleJpeg = singleJpeg;
        JpegDecoder decoder = decoder();
        AudioSession session = StandIns.lanSession(singleJpeg ? "video-jpeg" : "video-mjpeg");
        session.setJpegListener(decoder);
        StandIns.await("decoded frames", () -> frames.get() >= 3);
        session.close();
        decoder.close();
        device.singleJpeg = false;
    }

    @Test
    public void mjpegFramesAreDecoded() throws Exception {
        decodesFrames(false);
    }

    @Test
    public void singleJpegsAreDecoded() throws Exception {
        decodesFrames(true);
    }

    @Test
    public void noContentBlocksTheVideo() throws Exception {
        // A 204 No Content on the video path is the case under test, and no frame may be counted
        // at all.
        StandIns.start().device.forced.put("/axis-cgi/mjpg/video.cgi", 204);
        JpegDecoder decoder = decoder();
        AudioSession session = StandIns.lanSession("video-blocked");
        session.setJpegListener(decoder);
        StandIns.await("the blocked state", () -> session.getState() == PlaybackState.BLOCKED);
        StandIns.await("the cleared frame", () -> noFrames.get() > 0);
        session.close();
        decoder.close();
        assertEquals(0, frames.get());
    }
}
