/*
 * Runs once the service connection is ready and fetches each session object for IntercomSession,
 * passing appName and a listener tied to that session. Each fetch sits in its own try block, so a
 * failure leaves that field as it was and the later fetches still run. A null from getSession
 * makes each block throw and print.
 */
package de.solnotia.intercomlib.mirrorlink;

final class ConnectionStarter implements ConnectionCallback {

    final IntercomSession session;
    final String appName;

    ConnectionStarter(IntercomSession session, String appName) {
        this.session = session;
        this.appName = appName;
    }

    @Override
    public void onReady() {
        IntercomSession.TAG.getClass();
        // Reset first so that a failure before the projection step reports the session as not
        // established.
        session.sessionEstablished = false;
        // get the CM API service object
        try {
            MirrorLinkConnector.setSession(MirrorLinkConnector.getSession());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            session.notifications = MirrorLinkConnector.getSession().a(appName, session.notificationCallback);
            if (session.notifications != null) {
                // Only a non-null result gets a(true); a null result is stored as null and
                // skipped.
                session.notifications.a(true);
            } else {
                IntercomSession.TAG.getClass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            session.audioSession = MirrorLinkConnector.getSession().a(appName, new SessionStateListener(session));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            session.projection = MirrorLinkConnector.getSession().a(appName, new AudioConnectionListener(session));

            // Follows projection.a() when a projection was returned, and is false when it is null
            // or any step throws.
            if (session.projection == null) {
                session.sessionEstablished = false;
            } else {
                session.sessionEstablished = session.projection.a();
            }
        } catch (Exception e) {
            session.sessionEstablished = false;
            e.printStackTrace();
        }

        try {
            session.micControl = MirrorLinkConnector.getSession().a(appName, new MicrophoneListener(session));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
