/*
 * Empty marker interface; the dialog listeners read RateAppDialog.callback as this type.
 */
package de.solnotia.intercomlib.dialogs;

public interface Callback {
}
