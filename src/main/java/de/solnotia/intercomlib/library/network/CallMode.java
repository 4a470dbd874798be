/*
 * Defines two int constants, 1 and 2, which the static block also gathers into a private array.
 */
package de.solnotia.intercomlib.library.network;

public final class CallMode
{

    public static final int FIRST;
    public static final int SECOND;
    private static final int[] VALUES;

    static
    {
        FIRST = 1;
        SECOND = 2;
        VALUES = new int[]{FIRST, SECOND};
    }

    protected CallMode()
    {
        super();
    }
}
