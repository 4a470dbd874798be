/*
 * Tells listeners which API call an onEvent failure notice belongs to. Video downloads always
 * report GET_VIDEOFILE.
 */
package de.solnotia.intercomlib.library.archive;

public enum RequestType {
    UNKNOWN,
    GET_ARCHIVELIST,
    LIST_SCHEDULES,
    SAVE_SCHEDULE,
    GET_VIDEOFILE
}
