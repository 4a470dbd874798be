/*
 * Single hook that MirrorLinkConnector runs after it stores the session.
 */
package de.solnotia.intercomlib.mirrorlink;

public interface ConnectionCallback {

    void onReady();
}
