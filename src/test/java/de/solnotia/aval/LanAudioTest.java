package de.solnotia.aval;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.solnotia.logging.StringHelper;
import de.solnotia.stubs.device.Device;

/** LAN audio: the device's mu-law played as PCM, and talk posted as mu-law to the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanAudioTest {

    @Test
    public void deviceSoundIsPlayedAsPcm() throws Exception {
        StandIns.start();
        List<short[]> played = Collections.synchronizedList(new ArrayList<short[]>());
        AudioSession session = StandIns.lanSession("audio-in");
        // Each buffer is cloned before it is kept, so the peaks read later come from the samples
        // as delivered and not from whatever the array holds afterwards.
        session.setAudioListener(pcm -> played.add(pcm.clone()));
        session.setAudioEnabled(true);
        StandIns.await("played audio", () -> played.size() >= 10);
        // the stand-in's 440 Hz tone has an amplitude of 8000
        int peak = StandIns.peak(played.get(9));
        // The window of 7000 to 9000 around the tone's 8000 allows for the loss of the mu-law
        // round trip.
        assertTrue("peak " + peak, peak > 7000 && peak < 9000);
        // volume 50 plays it one and a half times as loud
        session.setPriority(50);
        // The count taken after the priority change marks where the louder buffers begin.
        int heard = played.size();
        StandIns.await("louder audio", () -> played.size() >= heard + 10);
        session.close();
        // The tenth buffer after the change is measured, which leaves nine buffers for the new
        // level to take effect; 8000 × 1.5 = 12000, hence the window of 11000 to 13000.
        peak = StandIns.peak(played.get(heard + 9));
        assertTrue("peak " + peak, peak > 11000 && peak < 13000);
    }

    @Test
    public void busyDeviceIsReported() throws Exception {
        StandIns.start().device.forced.put("/axis-cgi/audio/receive.cgi", 503);
        List<Integer> errors = Collections.synchronizedList(new ArrayList<Integer>());
        AudioSession session = StandIns.lanSession("audio-busy");
        session.setRateListener(errors::add);
        session.setAudioListener(pcm -> { });
        session.setAudioEnabled(true);
        StandIns.await("the busy error", () -> errors.contains(ErrorCode.BUSY));
        session.close();
    }

    @Test
    public void talkIsPostedAfterDigestChallenge() throws Exception {
        Device device = StandIns.start().device;
        device.digest = true;
        // The buffer is reset and read only while holding its own monitor, as the reads below do.
        synchronized (device.transmitted) {
            device.transmitted.reset();
        }
        // The request count before the session starts, so that only this session's posts are
        // counted at the end.
        int posts = device.requests.size();
        AudioSession session = StandIns.lanSession("audio-talk");
        session.setIntercomEnabled(true);
        // The expected bytes are one mu-law byte per sample: 50 frames × 160 samples = 8000 bytes.
        byte[] expected = new byte[50 * 160];
        for (int n = 0; n < 50; n++) {
            // The tone's start argument advances by 160 for each frame, so the frames follow one
            // another.
            short[] pcm = Device.tone(n * 160L);
            session.onAudioData(pcm);
            for (int i = 0; i < 160; i++) {
                expected[n * 160 + i] = Device.ulaw(pcm[i]);
            }
        }
        StandIns.await("the posted talk", () -> device.transmitted.size() >= expected.length);
        session.setIntercomEnabled(false);
        session.close();
        byte[] received;
        synchronized (device.transmitted) {
            // The copy is cut to the expected length in case more bytes arrived before the
            // intercom was turned off.
            received = Arrays.copyOf(device.transmitted.toByteArray(), expected.length);
        }
        assertArrayEquals(expected, received);
        // the first post was challenged, the second answered the Digest challenge
        List<String> requests = new ArrayList<String>(device.requests);
        // At least two transmit posts among this session's requests: the challenged one and the
        // one that answered it.
        assertTrue(requests.subList(posts, requests.size()).stream()
                .filter(r -> r.startsWith("POST /axis-cgi/audio/transmit.cgi")).count() >= 2);

        // an account with an empty password talks too
        device.users.put("talker", "talker::1:1:Talker:rwadmgo");
        int sent;
        synchronized (device.transmitted) {
            sent = device.transmitted.size();
        }
        AudioSession empty = StandIns.lanSession("audio-empty");
        // The base64 login is the user name followed by a colon and nothing after it, which is the
        // empty password.
        empty.getConfig().setLanAuth(StringHelper.encodeBase64Utf8("talker:"));
        empty.setIntercomEnabled(true);
        for (int n = 0; n < 50; n++) {
            empty.onAudioData(Device.tone(n * 160L));
        }
        // The wait needs 8000 new bytes (50 × 160) beyond those counted before this session.
        StandIns.await("talk with an empty password", () -> device.transmitted.size() >= sent + 50 * 160);
        empty.setIntercomEnabled(false);
        empty.close();
    }
}
