/*
 * Orders ModelEntry objects by title, ignoring case, as parseGroups does within each group; other
 * element types fail the cast.
 */
package de.solnotia.intercomlib.models.admin;

import java.util.Comparator;

final class ModelTitleComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        ModelEntry modelEntry1 = (ModelEntry) o1;
        ModelEntry modelEntry2 = (ModelEntry) o2;
        return modelEntry1.getName().compareToIgnoreCase(modelEntry2.getName());
    }
}
