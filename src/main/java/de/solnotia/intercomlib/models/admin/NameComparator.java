/*
 * Orders Transponders by lowercased name; a null name in the first argument always gives -1, even
 * when both names are null.
 */
package de.solnotia.intercomlib.models.admin;

import java.util.Comparator;

final class NameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Transponder t1 = (Transponder) o1;
        Transponder t2 = (Transponder) o2;
        if (t1.getName() == null) {
            return -1;
        } else if (t2.getName() == null) {
            return 1;
        } else {
            String name1 = t1.getName().toLowerCase();
            String name2 = t2.getName().toLowerCase();
            return name1.compareTo(name2);
        }
    }
}
