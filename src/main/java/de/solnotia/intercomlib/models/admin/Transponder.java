/*
 * Represents a transponder identified by its id, with an optional name and date, and provides
 * ItemInfo values for it. Identity is the id alone: equals and hashCode ignore name and date, and
 * removeDuplicates and mergeNames rely on that. A static ActionSchedule set through setLookup is
 * shared by every instance and feeds getStatus, getIcon and isEditable. Until it is set, getIcon
 * returns null, isEditable returns false and getStatus returns null for named transponders. Static
 * helpers filter unnamed entries, sort through NameComparator or DateComparator, and merge names
 * across lists.
 */
package de.solnotia.intercomlib.models.admin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.ItemInfo;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.app.ActionSchedule;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class Transponder implements ItemInfo {
    /**
     * Static, so one setLookup call affects every instance; null until then.
     */
    private static ActionSchedule transponderLookup;
    private String transponderId;
    private String name;
    private Date date;
    private Context context;
    /**
     * Only stored and returned; no method here uses it to format text.
     */
    private boolean nameIsRightToLeft;

    public Transponder(String id, String name, Context context) {
        this.transponderId = id;
        this.name = name;
        this.context = context;
        this.nameIsRightToLeft = false;
    }

    /**
     * Leaves name null, so a dated transponder counts as unnamed until a name is merged or set.
     */
    public Transponder(String id, Date date, Context context) {
        this.transponderId = id;
        this.date = date;
        this.context = context;
        this.nameIsRightToLeft = false;
    }

    /**
     * Deduplicates in place by id through a HashSet and returns the same list object. HashSet.add
     * keeps the first entry it sees, so the first occurrence of each id survives, with its name
     * and date. The resulting order follows the set's iteration, not the original order.
     */
    public static List removeDuplicates(List list) {
        Set set = new HashSet();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * For each entry in names, copies its name onto every transponder with the same id in
     * transponders, in place. A later entry in names overrides an earlier one with the same id,
     * and a null name is copied too, clearing the target's name. If either list is null, the first
     * list is returned unchanged.
     */
    public static List mergeNames(List transponders, List names) {
        if (transponders != null && names != null) {
            Iterator namedIterator = names.iterator();

            while (namedIterator.hasNext()) {
                Transponder transponderWithName = (Transponder) namedIterator.next();
                Iterator targetIterator = transponders.iterator();

                while (targetIterator.hasNext()) {
                    Transponder transponderToName = (Transponder) targetIterator.next();
                    if (transponderWithName.equals(transponderToName)) {
                        transponderToName.name = transponderWithName.name;
                    }
                }
            }
        }

        return transponders;
    }

    public static void setLookup(ActionSchedule lookup) {
        transponderLookup = lookup;
    }

    /**
     * Returns a new list of entries whose name is null; an empty-string name counts as named. A
     * null input gives an empty list.
     */
    public static List filterUnnamed(List transponders) {
        List unnamed = new ArrayList();
        if (transponders != null) {
            Iterator iterator = transponders.iterator();

            while (iterator.hasNext()) {
                Transponder transponder = (Transponder) iterator.next();
                if (!transponder.hasName()) {
                    unnamed.add(transponder);
                }
            }
        }

        return unnamed;
    }

    /**
     * Case-insensitive and in place.
     */
    public static void sortByName(List transponders) {
        Collections.sort(transponders, new NameComparator());
    }

    /**
     * In place, newest first, with undated entries ahead of dated ones.
     */
    public static void sortByDate(List transponders) {
        Collections.sort(transponders, new DateComparator());
    }

    private boolean hasName() {
        return this.name != null;
    }

    public final String getTitle() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNameIsRightToLeft(boolean isRightToLeft) {
        this.nameIsRightToLeft = isRightToLeft;
    }

    @Override
    public final String getDescription() {
        return this.formatId();
    }

    /**
     * Named transponders show the lookup's label for kind "rfid" and this id. Unnamed ones show
     * the unnamedTransponder string from this instance's own context.
     */
    @Override
    public final String getStatus() {
        if (this.hasName()) {
            return transponderLookup != null ? transponderLookup.getLabel("rfid", this.transponderId) : null;
        } else {
            return this.context.getString(R.string.unnamedTransponder);
        }
    }

    /**
     * The int from getPrimaryKind is used as a drawable resource id, loaded with the application
     * context.
     */
    @Override
    public final Drawable getIcon() {
        if (transponderLookup != null) {
            int iconRes = transponderLookup.getPrimaryKind("rfid", this.transponderId);
            return ContextCompat.getDrawable(IntercomApp.getAppContext(), iconRes);
        } else {
            return null;
        }
    }

    /**
     * Every transponder reports itself as checked.
     */
    @Override
    public final boolean isChecked() {
        return true;
    }

    /**
     * Two transponders with null ids are equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Transponder that = (Transponder) o;
            if (this.transponderId != null) {
                if (!this.transponderId.equals(that.transponderId)) {
                    return false;
                }
            } else if (that.transponderId != null) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when a lookup is set and it does not report this id as active now for kind "rfid".
     */
    @Override
    public final boolean isEditable() {
        return transponderLookup != null && !transponderLookup.isActiveNow("rfid", this.transponderId);
    }

    public final void clearName() {
        this.name = null;
    }

    public final Date getDate() {
        return this.date;
    }

    @Override
    public final int hashCode() {
        return this.transponderId != null ? this.transponderId.hashCode() : 0;
    }

    public final String getName() {
        return this.name;
    }

    public final String getTransponderId() {
        return this.transponderId;
    }

    public final boolean isNameRightToLeft() {
        return this.nameIsRightToLeft;
    }

    /**
     * Returns the same field as getName and getTitle.
     */
    public final String getAssignedName() {
        return this.name;
    }

    /**
     * A null id prints as "ID: null".
     */
    public final String formatId() {
        return "ID: " + this.transponderId;
    }

    /**
     * Style 3 is DateFormat.SHORT for both date and time, in the default locale; returns null when
     * no date is set.
     */
    public final String formatDate() {
        return this.date != null ? DateFormat.getDateTimeInstance(3, 3).format(this.date.getTime()) : null;
    }

    @Override
    public final String toString() {
        String head = "Transponder{id='" + this.transponderId + "', date=" + this.date + ", name='" + this.name + "', context=" + this.context;
        return head + ", nameIsRightToLeft=" + this.nameIsRightToLeft + '}';
    }
}
