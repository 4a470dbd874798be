/*
 * Keeps the IntercomSession passed in; SessionListener declares no methods to implement.
 */
package de.solnotia.intercomlib.mirrorlink;

final class SessionEventHandler implements SessionListener {

    final IntercomSession session;

    SessionEventHandler(IntercomSession session) {
        this.session = session;
    }

}
