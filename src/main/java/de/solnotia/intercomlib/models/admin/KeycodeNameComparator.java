/*
 * Orders Keycode objects by their code, not their name: non-numeric codes come before numeric
 * ones, and within each group codes compare as lowercase text.
 */
package de.solnotia.intercomlib.models.admin;

import de.solnotia.logging.StringHelper;

import java.util.Comparator;

final class KeycodeNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Keycode code1 = (Keycode) o1;
        Keycode code2 = (Keycode) o2;

        // A null code in the first argument sorts first, before the second argument is checked.
        if (code1.getCode() == null) {
            return -1;
        }
        if (code2.getCode() == null) {
            return 1;
        }

        if (StringHelper.isNumeric(code1.getCode())) {
            if (StringHelper.isNumeric(code2.getCode())) {
                // Numeric codes still compare as text, so "100" sorts before "99".
                return code1.getCode().toLowerCase().compareTo(code2.getCode().toLowerCase());
            } else {
                return 1;
            }
        } else if (StringHelper.isNumeric(code2.getCode())) {
            return -1;
        } else {
            return code1.getCode().toLowerCase().compareTo(code2.getCode().toLowerCase());
        }
    }
}
