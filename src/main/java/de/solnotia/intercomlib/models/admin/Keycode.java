/*
 * Models a keypad or doorbell code with an optional name, date and flags, usable as a list item
 * and as an Android Parcelable. Static state shared by every instance controls formatting:
 * plainNumbering picks the formatCode style, and resourceLookup, once set, supplies status labels,
 * icons and editability for the "doorbell" kind, keyed by the code. Equality and hashing rest on
 * the code alone, and the companion comparators sort lists by that code.
 */
package de.solnotia.intercomlib.models.admin;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.ItemInfo;
import de.solnotia.intercomlib.adapters.LabeledItem;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.utils.ResourceStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Keycode implements Parcelable, ItemInfo, LabeledItem {

    private String code, name;
    private boolean important, hidden = false;
    private Date date;

    private int position;

    private static boolean plainNumbering;

    /**
     * Reads fields in the same order writeToParcel writes them; position is not parceled, so a
     * restored Keycode has position 0.
     */
    protected Keycode(Parcel in) {
        code = in.readString();
        date = (Date) in.readSerializable();
        name = in.readString();
        important = in.readByte() != 0;
        hidden = in.readByte() != 0;
    }

    private static ActionSchedule resourceLookup;

    public Keycode() {

    }

    public Keycode(String code) {
        this.code = code;
    }

    public Keycode(String code, Date date, String name, int position) {
        this.code = code;
        this.date = date;
        this.name = name;
        this.position = position;
    }

    /**
     * Sets the lookup for every Keycode at once; until it is set, getStatus and getIcon return
     * null and isEditable returns false.
     */
    public static void setResourceLookup(ActionSchedule resourceLookup) {
        Keycode.resourceLookup = resourceLookup;
    }

    public static void sortList(List list) {
        Collections.sort(list, new KeycodeSimpleComparator());
    }

    /**
     * Builds a new list holding the same Keycode instances, so reordering the copy leaves the
     * original list alone, but changes to an element show in both.
     */
    public static List copyList(List list) {
        List copyDoorCodes = new ArrayList<>();
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Keycode code = (Keycode) iterator.next();
            copyDoorCodes.add(code);
        }
        return copyDoorCodes;
    }

    /**
     * Parses the value and subtracts 100; e.g. "105" gives "5 (J5)", or "5" with plain numbering.
     * A non-numeric value prints the exception and yields a single space.
     */
    public static String formatCode(String value) {
        try {
            int code = Integer.parseInt(value) - 100;
            return plainNumbering ? String.valueOf(code) : code + " (J" + code + ")";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return " ";
    }

    public static void setPlainNumbering(boolean plainNumbering) {
        Keycode.plainNumbering = plainNumbering;
    }

    /**
     * Only strings shorter than four characters are treated as codes and prefixed; e.g. "105"
     * becomes the keycodePrefix string, a space and "5 (J5)", while "1234" or null come back
     * unchanged.
     */
    public static String formatDisplayName(String itemName) {
        if (itemName != null && itemName.length() < 4) {
            return ResourceStrings.getResourceString(R.string.keycodePrefix) + " " + formatCode(itemName);
        }
        return itemName;
    }

    /**
     * Builds the list anew on each call and matches the code exactly, including case.
     */
    public static boolean isKeypadCode(String code) {
        List keypadCodes = new ArrayList();
        keypadCodes.add("KPD_KPM12A_001_001");
        keypadCodes.add("KPD_KPM16A_001_001");
        keypadCodes.add("KPD_KPM16A_001_002");

        return keypadCodes.contains(code);
    }

    public static boolean isMtbCode(String code) {
        List keypadCodes = new ArrayList();
        keypadCodes.add("MTB_18_001_001");

        return keypadCodes.contains(code);
    }

    public static boolean isKpd12aCode(String code) {
        return "KPD_KPM12A_001_001".equals(code);
    }

    private static Comparator nameComparator = new KeycodeNameComparator();

    public static Comparator getNameComparator() {
        return nameComparator;
    }

    @Override
    public String getTitle() {
        return formatDisplayName(code);
    }

    @Override
    public String getName() {
        return getLabel();
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    @Override
    public String getDescription() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean isChecked() {
        return true;
    }

    @Override
    public String getStatus() {
        // Asks the lookup for the label of kind "doorbell" under this code.
        return (resourceLookup != null) ? resourceLookup.getLabel("doorbell", code) : null;
    }

    @Override
    public Drawable getIcon() {
        if (resourceLookup != null) {
            // The lookup's primary kind is passed straight to ContextCompat.getDrawable as a
            // drawable resource id.
            int id = resourceLookup.getPrimaryKind("doorbell", code);
            return ContextCompat.getDrawable(IntercomApp.getAppContext(), id);
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Keycode keycode = (Keycode) o;

        // Only the code is compared, matching hashCode, so name, date and flags do not affect
        // lookups in sets or maps.
        return code.equals(keycode.code);
    }

    @Override
    public boolean isEditable() {
        return resourceLookup != null && !resourceLookup.isActiveNow("doorbell", code);
    }

    public int getPosition() {
        return position;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        // Falls back to the code only when the name is null; an empty name is still returned as it
        // is.
        return name == null && code != null ? String.valueOf(code) : name;
    }

    public boolean isImportant() {
        return important;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getFormattedCode() {
        return formatCode(code);
    }

    @Override
    public String toString() {
        return "Keycode{" +
                "code=" + code +
                '}';
    }

    /**
     * Android reads this field to rebuild Keycode objects from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new KeycodeCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeSerializable(date);
        dest.writeString(name);
        // Booleans travel as single bytes, 1 for true and 0 for false, which the Parcel
        // constructor reads back with a != 0 test.
        dest.writeByte((byte) (important ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
    }
}
