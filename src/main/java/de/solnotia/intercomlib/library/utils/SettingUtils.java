package de.solnotia.intercomlib.library.utils;

import android.content.Context;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.models.Defaults;
import de.solnotia.intercomlib.models.RingMode;
import de.solnotia.logging.Log2;

import java.util.HashMap;

/**
 * Utility class for various settings related tasks.
 */
public final class SettingUtils
{

    /**
     * Returns the converted value of the entry at the given index, or zero if the index
     * is out of range.
     *
     * @param index    the position of the setting
     * @param enumList the days values that pair the setting
     * @return the converted value for the setting selected
     */
    public static int mapIndexToValue(final int index, final Integer[] enumList)
    {
        // Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException.
        if (index < enumList.length)
        {
            return IntercomUtils.daysToMillis(enumList[index]);
        }
        return 0;
    }


    /**
     * Returns the index of the selected value, or zero if the value is not in the enumeration.
     *
     * @param key      the selected setting key
     * @param enumList the enumeration that contains the days values
     * @return the selected spinner item index
     */
    public static int indexOfValue(final int key, final Integer[] enumList)
    {
        // The cast drops any fraction of a day. A value that is not found returns 0, which is also
        // the index of the first entry.
        final int days = (int) IntercomUtils.millisToDays(key);
        for (int i = 0; i < enumList.length; i++)
        {
            // Entries are unboxed, so a null element throws NullPointerException.
            if (days == enumList[i])
            {
                return i;
            }
        }
        return 0;
    }


    public static String getCloudRecordingDaysSetting(final Context context, final int mills)
    {
        // The resource name is built from the day count, so a value that converts to 7 days looks
        // up "admin_configure_doorcom_cloudrecording_days_7".
        return GeneralUtils.getStringByName(context, "admin_configure_doorcom_cloudrecording_days_" + (int) IntercomUtils.millisToDays(mills));
    }

    /**
     * Returns the index within the master switch that matches the mode.
     *
     * @param mode the normalized mode
     * @return the index within the master switch
     */
    public static int toModeIndex(final int mode)
    {
        // modeMap is indexed by mode minus one, so mode 0 is rejected here rather than reading
        // index -1.
        if (mode != 0)
        {
            // modeMap entries 1, 2 and 3 give switch positions 0, 1 and 2; any other entry gives
            // -1.
            switch (ModeSwitchMap.modeMap[mode - 1])
            {
                case 1:
                    return 0;
                case 2:
                    return 1;
                case 3:
                    return 2;
                default:
                    return -1;
            }
        }
        else
        {
            return -1;
        }
    }

    /**
     * Returns the index within the alternate switch that matches the mode.
     *
     * @param mode the normalized mode
     * @return the index within the alternate switch
     */
    public static int toAltModeIndex(final int mode)
    {
        if (mode != 0)
        {
            // The alternate switch has no slot for entry 1, so it returns -1 just as unknown
            // entries do.
            switch (ModeSwitchMap.modeMap[mode - 1])
            {
                case 2:
                    return 0;
                case 3:
                    return 1;
                default:
                    return -1;
            }
        }
        else
        {
            return -1;
        }
    }

    /**
     * Returns the display labels of the selectable modes.
     *
     * @param context the current activity
     * @return the array of string labels
     */
    public static String[] getModeLabels(final Context context)
    {
        final String[] labels = new String[]{
                context.getResources().getString(R.string.mode_label_one),
                context.getResources().getString(R.string.mode_label_two),
                context.getResources().getString(R.string.mode_label_three)};
        return labels;
    }

    /**
     * Returns the human readable string that most suitably describes a certain mode.
     *
     * @param context the current activity
     * @param mode    the normalized int value of the mode
     * @return the fitting label for said mode
     */
    public static String getModeLabel(final Context context, final int mode)
    {
        // Unlike toModeIndex, mode 0 is not guarded here and throws
        // ArrayIndexOutOfBoundsException.
        switch (ModeSwitchMap.modeMap[mode - 1])
        {
            case 1:
                return context.getResources().getString(R.string.mode_label_one);

            case 2:
                return context.getResources().getString(R.string.mode_label_two);

            case 3:
                return context.getResources().getString(R.string.mode_label_three);

            default:
                return null;
        }
    }

    /**
     * Return the mode int value that most suitably describes a certain label.
     *
     * @param context the current activity
     * @param label   the human readable mode label
     * @return the normalized mode int value
     */
    public static int resolveModeFromLabel(final Context context, final String label)
    {
        new StringBuilder().append(Log2.getCallerTag()).append(" ").append(label);

        // A null label gives 0, while a label that matches nothing gives Defaults.FIRST.
        if (label == null)
        {
            return 0;
        }

        // Label three also yields Defaults.FIRST, so an unknown label and label three look the
        // same to callers.
        int loggedIn = Defaults.FIRST;

        // These are separate ifs, not else-ifs. If two labels resolve to the same text, the later
        // match wins.
        if (label.equals(context.getResources().getString(R.string.mode_label_one)))
        {
            loggedIn = Defaults.SECOND;
        }
        if (label.equals(context.getResources().getString(R.string.mode_label_two)))
        {
            loggedIn = Defaults.FOURTH;
        }
        if (label.equals(context.getResources().getString(R.string.mode_label_three)))
        {
            loggedIn = Defaults.FIRST;
        }

        return loggedIn;
    }

    /**
     * Returns the mode constant value that matches the raw mode value.
     *
     * @param mode the raw mode value.
     * @return the normalized mode constant value
     */
    public static int normalizeMode(final int mode)
    {
        int loggedInModeValue;

        // Raw 0 and any unknown value both give Defaults.FIRST; raw 1 gives SECOND and raw 2 gives
        // FOURTH.
        switch (mode)
        {
            case 0:
            {
                loggedInModeValue = Defaults.FIRST;
                break;
            }
            case 1:
            {
                loggedInModeValue = Defaults.SECOND;
                break;
            }
            case 2:
            {
                loggedInModeValue = Defaults.FOURTH;
                break;
            }
            default:
            {
                loggedInModeValue = Defaults.FIRST;
            }
        }
        return loggedInModeValue;
    }


    /**
     * Return the raw mode value that matches the mode constant value.
     *
     * @param index the mode constant value
     * @return the raw mode value
     */
    public static Integer toModeValue(final int index)
    {
        int key = -1;

        // modeMap entries 1 and 2 keep their number and entry 3 becomes raw 0. Other entries give
        // -1, and index 0 throws. The result is boxed.
        switch (ModeSwitchMap.modeMap[index - 1])
        {
            case 1:
                key = 1;
                break;
            case 2:
                key = 2;
                break;
            case 3:
                key = 0;
                break;
        }
        return key;
    }


    /**
     * Returns a string representation of the given level.
     *
     * @param level the level value
     * @return the label for the level
     */
    public static String getLevelLabel(final int level)
    {
        // Only levels 0 and 2 have their own labels; every other level shares one label. Strings
        // are read from the application context.
        switch (level)
        {
            case 0:
            {
                return IntercomApp.getAppContext().getResources().getString(R.string.level_label_zero);
            }
            case 2:
            {
                return IntercomApp.getAppContext().getResources().getString(R.string.level_label_two);
            }
            default:
            {
                return IntercomApp.getAppContext().getResources().getString(R.string.level_label_other);
            }
        }
    }

    /**
     * Returns the status string for the given ring mode.
     *
     * @param context the current activity
     * @param status  the raw status value enumeration
     * @return the status string
     */
    public static String getStatusLabel(final Context context, final RingMode status)
    {
        // The table is indexed by ordinal, so a null status throws NullPointerException. Only
        // table entry 2 gets the second label.
        switch (ModeSwitchMap.$SwitchMap$de$solnotia$intercomlib$models$e[status.ordinal()])
        {
            case 2:
                return context.getResources().getString(R.string.status_label_second);
            default:
                return context.getResources().getString(R.string.status_label_other);
        }
    }

    /**
     * Creates a map from setting keys to their item index.
     *
     * @return the setting key map
     */
    public static HashMap createSettingKeyMap()
    {
        // Raw map from sensor setting keys to Integer item indexes 0 and 1.
        final HashMap settingKeyMap = new HashMap();

        settingKeyMap.put("ImageSource.I0.Sensor.Brightness", 0);
        settingKeyMap.put("ImageSource.I0.Sensor.Contrast", 1);

        return settingKeyMap;
    }

}
