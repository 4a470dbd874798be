/*
 * Maps each monitor mode to a routing number and gives named int constants for the same numbers;
 * the shared static field current selects the mode that the monitor threads use.
 */
package de.solnotia.intercomlib.library.network;

/**
 * How a request or a monitor reaches the intercom. The constants GUESS, WAN, PUSH, LAN and LOCAL
 * are the modes that the monitor threads switch on; each carries the 1-based routing number that
 * ServerProxy takes as an int (FIRST to FIFTH, see StateOrdinalMap): 1 tries the local network,
 * then the cloud proxy; 2 and 3 go through the cloud proxy; 4 stays in the local network; 5 calls
 * the cloud's own API without the proxy path.
 */
public enum ConnectionMode
{
    GUESS(1),
    WAN(2),
    PUSH(3),
    LAN(4),
    /**
     * LOCAL shares routing number 1 with GUESS, so getMode alone cannot tell them apart.
     */
    LOCAL(1);

    /**
     * Named routing numbers; several of the purpose aliases below share a value, for example PING,
     * HISTORY and ARCHIVE are all 3.
     */
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;
    public static final int FIFTH = 5;

    /** Local network first, then the cloud proxy. */
    public static final int DEFAULT = FIRST;
    /** The cloud proxy, used after the direct request failed. */
    public static final int FALLBACK = SECOND;
    /** The app's upload test (app to device): the device's stream on the local network. */
    public static final int UPLOAD = FOURTH;
    /** The app's ping test: the device's stream through the cloud proxy. */
    public static final int PING = THIRD;
    /** The picture history through the cloud proxy. */
    public static final int HISTORY = THIRD;
    /** The cloud-recording archive server, named by its host. */
    public static final int ARCHIVE = THIRD;
    /** The local network only. */
    public static final int DIRECT = FOURTH;
    /** The cloud's own API, without the proxy path. */
    public static final int CLOUD = FIFTH;

    /** The mode the monitor threads use. */
    public static ConnectionMode current = GUESS;

    /**
     * Fixed for each constant and passed to ServerProxy; it is not the same as ordinal(), since
     * LAN has ordinal 3 but routing number 4.
     */
    private final int mode;

    ConnectionMode(final int mode)
    {
        this.mode = mode;
    }

    /** The routing number that ServerProxy takes for this mode. */
    public int getMode()
    {
        return mode;
    }
}
