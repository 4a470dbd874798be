/*
 * Lets the user pick a date and time with a date picker and a time picker, and reports the result
 * through a DateSelectListener. The constructor inflates the layout and wires the three buttons to
 * onClick, so the dialog is ready before it is shown. setDate pre-fills the pickers, and the now
 * button reuses it with the current time. Confirm builds a Date from the pickers' fields.
 */
package de.solnotia.intercomlib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;

import de.solnotia.intercomlib.R;

public final class DateTimePickerDialog extends Dialog implements View.OnClickListener {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button confirmButton;
    private Button cancelButton;
    private Button nowButton;
    private DateSelectListener listener;

    public DateTimePickerDialog(Context context, DateSelectListener listener) {
        super(context);

        setContentView(R.layout.dateTimePickerDialog);

        datePicker = findViewById(R.id.datePicker);
        timePicker = findViewById(R.id.timePicker);

        confirmButton = findViewById(R.id.dialogConfirmButton);
        cancelButton = findViewById(R.id.dialogCancelButton);
        nowButton = findViewById(R.id.dialogNowButton);

        this.listener = listener;

        // Follows the device's 12- or 24-hour setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));

        confirmButton.setText(R.string.confirm);
        cancelButton.setText(R.string.cancel);
        nowButton.setText(R.string.now);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nowButton.setOnClickListener(this);
    }

    /**
     * A null date leaves the pickers unchanged. Joda months run 1 to 12 but DatePicker months run
     * 0 to 11, hence the minus one: March gives 3 - 1 = 2.
     */
    public void setDate(Date date) {
        if (date != null) {
            DateTime dateTime = new DateTime(date);

            int year = dateTime.getYear();
            int month = dateTime.getMonthOfYear() - 1;
            int day = dateTime.getDayOfMonth();
            int hour = dateTime.getHourOfDay();
            int minute = dateTime.getMinuteOfHour();

            datePicker.updateDate(year, month, day);
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // GregorianCalendar takes 0-based months like DatePicker, so the month passes
            // unchanged; it uses the default time zone, and seconds and milliseconds are zero.
            Calendar calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            listener.onDateSelected(calendar.getTime());
            dismiss();
        } else if (v == nowButton) {
            // The now button only updates the pickers; it does not confirm.
            setDate(DateTime.now().toDate());
        } else if (v == cancelButton) {
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
