/*
 * Helpers that set the scene for live-view tests under Robolectric. saveIntercom stores the Device
 * user and reloads the registry, lan fakes the Wi-Fi lease, microphone fakes the audio recorder,
 * TextToast shadows Toast so toasts carry a view, and frame reads back what an image view shows.
 * lan and microphone change process-wide shadow state, so tests call them before starting the
 * screens that read it.
 */
package de.solnotia.intercomlib.live;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.stubs.device.Device;

/** Test support for the live view: the saved intercom, the phone's network and microphone, the shown frame. */
public final class LiveRun {

    /**
     * Static helpers only; no instance is ever made.
     */
    private LiveRun() {
    }

    /** The stand-in's user saved as the editor leaves it (it reloads the intercoms on leaving). */
    static Intercom saveIntercom() throws Exception {
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        // Reloading after the save makes the registry hold what was just stored, so
        // getActiveIntercom returns that intercom.
        IntercomRegistry.getInstance().reloadIntercoms(RuntimeEnvironment.getApplication());
        return IntercomRegistry.getInstance().getActiveIntercom(true);
    }

    /** The phone's Wi-Fi is the device's loopback net, so LAN discovery finds it at 127.0.0.2. */
    public static void lan() {
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the address little-endian: 127 sits in the low byte and 2 in the high
        // byte (0x0200007F), which reads as 127.0.0.2.
        dhcp.ipAddress = 127 | 2 << 24;
        dhcp.netmask = -1;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
    }

    /** RECORD_AUDIO granted; the microphone hears the stand-in's 440 Hz tone in real time. */
    public static void microphone() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Count of samples handed out so far, passed to Device.tone as the position of the
            // next read.
            long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Pacing: 160 samples every 20 ms is 8000 samples a second, so reads never
                    // come faster than real time.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see it; this
                    // read still returns samples.
                    Thread.currentThread().interrupt();
                }
                // At most 160 per read; Device.tone(n) must return at least count samples, or
                // arraycopy throws.
                int count = Math.min(size, 160);
                System.arraycopy(Device.tone(n), 0, data, offset, count);
                n += count;
                return count;
            }
        });
    }

    /** Toasts with a view, as the app (targetSdk 28) has them; ShadowToast makes text toasts without. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Builds the toast through ShadowToast's own makeText, then gives it a TextView so
            // code that reads the toast's view finds one.
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(new TextView(context));
            return toast;
        }

        @Implementation
        protected static Toast makeText(Context context, int resId, int duration) {
            // Resolves the string and calls the CharSequence overload above, so resource-id toasts
            // get a view too.
            return makeText(context, context.getString(resId), duration);
        }
    }

    /** The device's 320x240 frame shown in the image view, or null for anything else. */
    static Bitmap frame(ImageView image) {
        Drawable d = image.getDrawable();
        // Any other drawable, or a BitmapDrawable without a bitmap, gives null.
        Bitmap bitmap = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        // Only an exact 320x240 bitmap counts; a 640x480 bitmap, for example, gives null.
        return bitmap != null && bitmap.getWidth() == 320 && bitmap.getHeight() == 240 ? bitmap : null;
    }
}
