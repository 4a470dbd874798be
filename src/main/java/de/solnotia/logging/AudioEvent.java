/*
 * Plain int codes. STARTED equals REQUEST_FOCUS and STOPPED equals RELEASE_FOCUS, so a listener
 * that receives 1 or 2 cannot tell which name the sender used.
 */
package de.solnotia.logging;

/**
 * Event codes passed to AudioEventListener. Speaker playback that starts needs the audio focus and
 * playback that stops releases it, so STARTED and STOPPED carry those codes.
 */
public final class AudioEvent {
    public static final int REQUEST_FOCUS = 1;
    public static final int RELEASE_FOCUS = 2;
    public static final int ABANDON_FOCUS = 3;
    public static final int SPEAK = 4;
    public static final int MUTE = 5;
    public static final int STARTED = REQUEST_FOCUS;
    public static final int STOPPED = RELEASE_FOCUS;

    private AudioEvent() {
    }
}
