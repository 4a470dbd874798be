/*
 * Orders intercoms alphabetically by local name, ignoring case;
 * IntercomRegistry.getSortedIntercoms uses it, so for example "alpha" comes before "Beta". Both
 * arguments are cast to Intercom, so any other type throws ClassCastException.
 */
package de.solnotia.intercomlib.library.network;

import de.solnotia.intercomlib.models.Intercom;

import java.util.Comparator;

final class IntercomNameComparator implements Comparator {

    final IntercomRegistry registry;

    IntercomNameComparator(IntercomRegistry intercomregistry)
    {
        registry = intercomregistry;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        Intercom i1 = (Intercom)obj;
        Intercom i2 = (Intercom)obj1;

        String n1 = i1.getLocalName();
        String n2 = i2.getLocalName();

        // A null local name on the first argument throws NullPointerException.
        return n1.compareToIgnoreCase(n2);
    }
}
