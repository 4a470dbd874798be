/*
 * Turns an integer slider value into the text shown for it; LabelSeekListener calls it on every
 * progress change.
 */
package de.solnotia.intercomlib.fragments.admin;

interface ValueFormatter {
    String format(int value);
}
