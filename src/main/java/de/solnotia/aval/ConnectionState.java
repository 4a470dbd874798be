/*
 * Int constants only, numbered 0 to 8, with a private constructor so the class is never
 * instantiated.
 */
package de.solnotia.aval;

/**
 * Camera status as the cloud reports it through the serial's prefix (see
 * CameraConfig.getCameraStatus).
 */
public final class ConnectionState {
    public static final int CAMERA_STATUS_UNKNOWN = 0;
    public static final int CAMERA_STATUS_OK = 1;
    public static final int CAMERA_STATUS_NOT_CONNECTED = 2;
    public static final int CAMERA_STATUS_DEVELOP = 3;
    public static final int CAMERA_STATUS_NOT_PAID = 4;
    public static final int CAMERA_STATUS_INVALID = 5;
    public static final int CAMERA_STATUS_INTERROGATION = 6;
    public static final int CAMERA_STATUS_NOT_RUNNING = 7;
    /**
     * A separate value, 8, that follows NOT_RUNNING without the CAMERA_STATUS_ prefix.
     */
    public static final int BLOCKED = 8;

    private ConnectionState() {
    }
}
