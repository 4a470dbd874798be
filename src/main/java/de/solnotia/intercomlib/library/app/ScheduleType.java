/*
 * Three schedule kinds; ScheduleTypeHandler derives one from a schedule's keys.
 */
package de.solnotia.intercomlib.library.app;

public enum ScheduleType {
    ON_WEEKDAYS,
    FROM_TO,
    ONCE;

    private ScheduleType() {
    }
}
