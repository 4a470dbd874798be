/*
 * Common base type for every listener a ScheduleClient notifies. Failure notices reach all of them
 * through onEvent, while successful results reach only the matching subinterface.
 */
package de.solnotia.intercomlib.library.archive;

public interface ClientListener extends EventListener {
}
