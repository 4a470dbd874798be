/*
 * Lookup tables that turn a mode constant or a ring mode into a small case number.
 */
package de.solnotia.intercomlib.library.utils;

import de.solnotia.intercomlib.models.Defaults;
import de.solnotia.intercomlib.models.RingMode;

/**
 * Case numbers for SettingUtils' switches. modeMap is indexed by a Defaults mode constant minus
 * one and gives 3, 1 and 2 for FIRST, SECOND and FOURTH, the order of the mode labels (0 for
 * the unused slot); the ring mode
 * table is indexed by ordinal and gives 1 for Standard and 2 for Silent.
 */
final class ModeSwitchMap
{

    /**
     * Four slots serve the constants 1, 2 and 4; slot 2 has no constant and keeps 0. Example:
     * SECOND is 2, which is slot 1, case 1.
     */
    static final int[] modeMap = new int[Defaults.FOURTH];

    /**
     * Ring modes other than Standard and Silent keep case 0.
     */
    static final int[] $SwitchMap$de$solnotia$intercomlib$models$e = new int[RingMode.values().length];

    static
    {
        modeMap[Defaults.FIRST - 1] = 3;
        modeMap[Defaults.SECOND - 1] = 1;
        modeMap[Defaults.FOURTH - 1] = 2;
        $SwitchMap$de$solnotia$intercomlib$models$e[RingMode.Standard.ordinal()] = 1;
        $SwitchMap$de$solnotia$intercomlib$models$e[RingMode.Silent.ordinal()] = 2;
    }

    private ModeSwitchMap()
    {
    }
}
