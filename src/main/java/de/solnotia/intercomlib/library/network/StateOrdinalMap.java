/*
 * Builds a lookup table sized by the number of ConnectionMode values. Slot FIRST-1 holds 1,
 * SECOND-1 holds 2, and so on up to FIFTH-1 holding 5; any slot not written stays 0.
 */
package de.solnotia.intercomlib.library.network;

final class StateOrdinalMap
{

    static final int[] ordinalMap;

    static
    {
        ordinalMap = new int[ConnectionMode.values().length];
        // Each write sits in its own try, so a NoSuchFieldError for one constant leaves only that
        // slot at 0 and the later slots still get filled.
        try
        {
            ordinalMap[ConnectionMode.FIRST - 1] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try
        {
            ordinalMap[ConnectionMode.SECOND - 1] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try
        {
            ordinalMap[ConnectionMode.THIRD - 1] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        try
        {
            ordinalMap[ConnectionMode.FOURTH - 1] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        try
        {
            ordinalMap[ConnectionMode.FIFTH - 1] = 5;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
