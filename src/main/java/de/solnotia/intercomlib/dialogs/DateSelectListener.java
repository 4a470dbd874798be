/*
 * Receives the date and time confirmed in DateTimePickerDialog.
 */
package de.solnotia.intercomlib.dialogs;

import java.util.Date;

public interface DateSelectListener {

    void onDateSelected(Date date);
}
