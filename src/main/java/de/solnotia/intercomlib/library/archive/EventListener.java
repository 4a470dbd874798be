/*
 * Callback that receives the request that raised an event and an enum value for the event.
 */
package de.solnotia.intercomlib.library.archive;

public interface EventListener {

    void onEvent(BaseRequest baseRequest, Enum event);
}
