/*
 * Orders intercoms by local name ignoring case, the same rule as IntercomNameComparator;
 * IntercomRegistry.getIntercomList uses it to sort the registry's own list in place.
 */
package de.solnotia.intercomlib.library.network;

import de.solnotia.intercomlib.models.Intercom;

import java.util.Comparator;

final class IntercomNameSorter implements Comparator {

    final IntercomRegistry registry;

    IntercomNameSorter(IntercomRegistry intercomregistry) {
        registry = intercomregistry;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        Intercom i1 = (Intercom)obj;
        Intercom i2 = (Intercom)obj1;
        return (i1.getLocalName()).compareToIgnoreCase(i2.getLocalName());
    }
}
