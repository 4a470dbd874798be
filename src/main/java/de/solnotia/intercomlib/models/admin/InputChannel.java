/*
 * Converts door input channels to and from the attribute map a door reports. parseInputs reads a
 * count, comma-separated names and comma-separated statuses into numbered InputChannel objects.
 * joinNames turns a list back into one comma-separated name string. Non-blank names pass through
 * GeneralUtils Base64 helpers with the UTF-16BE charset in both directions, while blank names are
 * left as they are. Display code reads getDisplayName, which falls back to a localized prefix plus
 * the channel's 1-based index.
 */
package de.solnotia.intercomlib.models.admin;

import android.text.TextUtils;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents door input channel.
 */
public final class InputChannel {
    private String name;
    private boolean open;
    private int index;

    private InputChannel(int index, String name, boolean open) {
        this.index = index;
        this.name = name;
        this.open = open;
    }

    /**
     * Copies index, name and open state, so the copy's name can be changed through setName without
     * touching the source.
     */
    public InputChannel(InputChannel input) {
        index = input.index;
        name = input.name;
        open = input.open;
    }

    /**
     * Join names for given list of InputChannels.
     *
     * @param inputs InputChannels to join
     * @return comma-separated string
     */
    public static String joinNames(List inputs) {
        List encodedNames = new ArrayList();
        InputChannel io;
        for (Iterator iter = inputs.iterator(); iter.hasNext(); ) {
            io = (InputChannel) iter.next();
            String name = io.name;
            // Blank or null names become empty entries, so positions in the joined string still
            // line up with list order; e.g. names "Gate" and null give the encoded "Gate", a comma
            // and nothing after it.
            if (name == null || name.trim().length() <= 0) name = "";
            else name = GeneralUtils.encodeBase64Charset(name, "UTF-16BE");
            encodedNames.add(name);
        }
        return TextUtils.join(",", encodedNames);
    }

    /**
     * Parse door inputs from attributes.
     *
     * @param attrs door attributes
     * @return list with InputChannels
     */
    public static List parseInputs(Map attrs) {
        try {
            List extraInputs = new ArrayList();
            // A missing or unparsable "inputs" value counts as 0, which yields an empty list.
            int inputCount = IntercomUtils.parseIntOrDefault(IntercomUtils.toStringValue(attrs.get("inputs")), 0);
            String[] names = IntercomUtils.splitCommaList(IntercomUtils.toStringValue(attrs.get("inputnames")));
            String[] status = IntercomUtils.splitCommaList(IntercomUtils.toStringValue(attrs.get("inputstatuses")));
            String name;
            int i = 0;
            for (; i < inputCount; i++) {
                // Statuses are matched by position: with inputs 3 and inputstatuses "open,closed",
                // channel 1 is open, and channels 2 and 3 are closed, the third because it has no
                // status entry.
                boolean open = i < status.length
                        && "open".equals(status[i]);
                if (i < names.length) {
                    name = names[i];
                    if (name != null && name.trim().length() > 0) {
                        name = GeneralUtils.decodeBase64ToString(name, "UTF-16BE");
                    }
                } else {
                    name = null;
                }
                // Channel indices are 1-based, which is the number getDefaultName shows when a
                // channel has no name.
                extraInputs.add(new InputChannel(i + 1, name, open));
            }
            return extraInputs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while parsing makes the method return null rather than a partial list.
        return null;
    }

    public int getIndex() {
        return index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name != null && name.trim().length() > 0 ? name : getDefaultName();
    }

    public String getDefaultName() {
        return IntercomApp.getAppContext().getResources().getString(R.string.inputNamePrefix) + " " + index;
    }

    public String getName() {
        return name;
    }

    public boolean isOpen() {
        return open;
    }
}
