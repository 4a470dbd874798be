/*
 * Compares two Intercom entries by getUser() with compareToIgnoreCase, so "alice" sorts before
 * "Bob" and "ADMIN" ties with "admin".
 */
package de.solnotia.intercomlib.library.network;

import de.solnotia.intercomlib.models.Intercom;

import java.util.Comparator;

/**
 * Orders a device's users by their login, ignoring case.
 */
final class UserComparator implements Comparator<Intercom> {

    final ServerProxy proxy;

    UserComparator(ServerProxy proxy)
    {
        this.proxy = proxy;
    }

    @Override
    public final int compare(Intercom i1, Intercom i2)
    {
        return i1.getUser().compareToIgnoreCase(i2.getUser());
    }
}
