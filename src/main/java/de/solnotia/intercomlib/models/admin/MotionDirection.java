/*
 * MotionSettings saves and loads these by ordinal, so reordering them changes saved meanings.
 */
package de.solnotia.intercomlib.models.admin;

public enum MotionDirection {
    DEACTIVATED,
    COMING,
    GOING,
    BOTH
}
