/*
 * Orders Transponders newest date first, with null dates before every non-null date and two null
 * dates equal.
 */
package de.solnotia.intercomlib.models.admin;

import java.util.Comparator;
import java.util.Date;

final class DateComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Transponder t1 = (Transponder) o1;
        Transponder t2 = (Transponder) o2;
        if (t1.getDate() == null) {
            return t2.getDate() == null ? 0 : -1;
        } else if (t2.getDate() == null) {
            return 1;
        } else {
            Date date1 = t1.getDate();
            Date date2 = t2.getDate();
            // Negating compareTo reverses the natural order, so the later date gives a negative
            // result and sorts first.
            return date1.compareTo(date2) * -1;
        }
    }
}
