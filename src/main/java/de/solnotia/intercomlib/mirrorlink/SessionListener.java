/*
 * Type with no methods that MirrorLinkConnector.setEventListener accepts and stores.
 */
package de.solnotia.intercomlib.mirrorlink;

public interface SessionListener {

}
