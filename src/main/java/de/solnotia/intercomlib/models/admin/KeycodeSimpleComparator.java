/*
 * Orders Keycode objects by their codes as lowercase text, e.g. "a12" before "B3"; a null code in
 * the first argument sorts first.
 */
package de.solnotia.intercomlib.models.admin;

import java.util.Comparator;

final class KeycodeSimpleComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Keycode code1 = (Keycode) o1;
        Keycode code2 = (Keycode) o2;

        if (code1.getCode() == null) {
            return -1;
        }
        if (code2.getCode() == null) {
            return 1;
        }

        return code1.getCode().toLowerCase().compareTo(code2.getCode().toLowerCase());
    }
}
