/*
 * Orders ModelGroup objects by their titles, ignoring case; parseGroups uses it to sort its
 * result, and any other element type fails the cast.
 */
package de.solnotia.intercomlib.models.admin;

import java.util.Comparator;

final class GroupTitleComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        ModelGroup modelGroup1 = (ModelGroup) o1;
        ModelGroup modelGroup2 = (ModelGroup) o2;
        return modelGroup1.getName().compareToIgnoreCase(modelGroup2.getName());
    }
}
