/*
 * Screen for editing an action schedule in one of three modes: on weekdays, a from-to range, or
 * once. initViews must be called with the root view after init has set schedule; it binds the
 * rows, attaches the listener classes, loads state from the schedule and draws it. The listeners
 * write back into the shared fields mode, fromDate, toDate and enabledSwitch, mark unsaved changes
 * and call updateViews, while the time row hands everything to the ScheduleListener. Leaving the
 * screen other than through a configuration change reverts the schedule.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.app.ScheduleType;

import java.text.DateFormat;
import java.util.Date;

public class ScheduleFragment2 extends AdminFragment {

    protected Switch enabledSwitch;
    protected RelativeLayout modeRow;
    protected RelativeLayout onceRow;
    protected RelativeLayout fromRow;
    protected TextView toText;
    protected TextView fromText;
    protected RelativeLayout toRow;
    protected TextView timeLabel;
    protected LinearLayout rangeLayout;
    protected View timeRow;
    /**
     * The picker and date listeners in this package write these fields directly.
     */
    protected ScheduleType mode;
    protected Date fromDate, toDate;
    protected TextView modeText;
    protected ScheduleListener listener;
    protected String[] modeLabels;

    protected void initViews(View mainView) {
        // Labels are indexed by mode.ordinal(), so this order must match the declaration order of
        // ScheduleType.
        modeLabels = new String[]{getString(R.string.schedule_mode_weekdays), getString(R.string.schedule_mode_from_to),
                getString(R.string.schedule_mode_once)};
        modeRow = (RelativeLayout) mainView.findViewById(R.id.schedule_mode_row);
        modeText = (TextView) mainView.findViewById(R.id.schedule_mode_text);
        onceRow = (RelativeLayout) mainView.findViewById(R.id.schedule_once_row);
        enabledSwitch = (Switch) mainView.findViewById(R.id.schedule_once_switch);
        timeRow = mainView.findViewById(R.id.schedule_time_row);
        timeLabel = (TextView) timeRow.findViewById(R.id.row_label);
        rangeLayout = (LinearLayout) mainView.findViewById(R.id.schedule_range_layout);
        fromRow = (RelativeLayout) mainView.findViewById(R.id.schedule_from_row);
        fromText = (TextView) mainView.findViewById(R.id.schedule_from_text);
        toRow = (RelativeLayout) mainView.findViewById(R.id.schedule_to_row);
        toText = (TextView) mainView.findViewById(R.id.schedule_to_text);

        // Listeners are attached before loadSettings, so its setChecked can fire
        // ScheduleSwitchListener; that is why loadSettings clears the confirm flag last.
        enabledSwitch.setOnCheckedChangeListener(new ScheduleSwitchListener(this));

        modeRow.setOnClickListener(new ModePickerClickListener(this));

        // Tapping the time row saves through the listener.
        timeRow.setOnClickListener(new SaveClickListener2(this));

        fromRow.setOnClickListener(new FromDateClickListener(this));

        toRow.setOnClickListener(new ToDateClickListener(this));

        loadSettings();
        updateViews();

    }

    /**
     * Null text is shown as empty, and a null view is ignored. EditText arguments select this
     * overload at compile time.
     */
    protected static void setTrimmedText(EditText view, String text) {
        if (text == null) {
            text = "";
        }
        if (view != null) {
            view.setText(text.trim());
        }
    }

    protected static void setTrimmedText(TextView view, String text) {
        if (text == null) {
            text = "";
        }
        if (view != null) {
            view.setText(text.trim());
        }
    }

    /**
     * A null edit gives null rather than an empty string.
     */
    protected static String getTrimmedText(EditText edit) {
        return edit != null ? edit.getText().toString().trim() : null;
    }

    @SuppressWarnings("SameParameterValue")
    private static String formatDate(Date date) {
        return date != null ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date.getTime()) : null;
    }

    public final void setListener(ScheduleListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("SameReturnValue")
    protected String getExtraValue() {
        return null;
    }

    @SuppressWarnings("SameReturnValue")
    protected String getNotifyAction() {
        return "notify";
    }

    @SuppressWarnings("SameReturnValue")
    protected String getNotifyArg() {
        return "";
    }

    protected void loadSettings() {
        // Needs schedule from init and enabledSwitch from initViews.
        fromDate = schedule.getFrom();
        toDate = schedule.getTo();
        mode = schedule.getScheduleKind();
        enabledSwitch.setChecked(schedule.isOnce());
        setConfirmOnLeave(false);
    }

    protected final void saveSettings() {
        // FROM_TO stores the dates and ONCE stores the switch state first; weekday mode then
        // starts an edit with fixed values instead of calling applySchedule.
        if (mode == ScheduleType.FROM_TO) {
            schedule.setFrom(fromDate);
            schedule.setTo(toDate);
        } else if (mode == ScheduleType.ONCE) {
            schedule.setOnce(enabledSwitch.isChecked());
        }

        if (mode == ScheduleType.ON_WEEKDAYS) {
            schedule.beginEdit("doorbell", "notify");
        } else {
            schedule.applySchedule(mode, enabledSwitch.isChecked(), fromDate, toDate);
        }
    }

    protected void updateViews() {
        // Only the section that matches the mode is shown; weekday mode hides both the once row
        // and the range.
        if (mode == ScheduleType.ONCE) {
            onceRow.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.GONE);
            setTrimmedText(timeLabel, getString(R.string.schedule_row_label));
        } else if (mode == ScheduleType.FROM_TO) {
            onceRow.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.VISIBLE);
            setTrimmedText(timeLabel, getString(R.string.schedule_row_label));
        } else if (mode == ScheduleType.ON_WEEKDAYS) {
            onceRow.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.GONE);
            setTrimmedText(timeLabel, getString(R.string.notification_row_label));
        }

        // The time row is visible in every mode, and only its label changes.
        timeRow.setVisibility(View.VISIBLE);
        setTrimmedText(modeText, modeLabels[mode.ordinal()]);
        // Date texts are refreshed only in FROM_TO mode, where the range layout is visible.
        if (mode == ScheduleType.FROM_TO) {
            setTrimmedText(fromText, formatDate(fromDate));
            setTrimmedText(toText, formatDate(toDate));
        }

        updateEndDateStyle();
    }

    protected boolean updateEndDateStyle() {

        // Mark the end date with the error color and strike-through if it lies before the start date.
        boolean validRange = true;
        // Equal dates count as valid. Example: a start of 10:00:00 and an end of 09:59:59 turn the
        // end red and struck through. The return value reports whether the range is valid.
        if (mode == ScheduleType.FROM_TO && toDate != null && fromDate != null && toDate.compareTo(fromDate) == -1) {
            validRange = false;
        }
        if (validRange) {
            toText.setTextColor(ContextCompat.getColor(
                    IntercomApp.getAppContext(),
                    R.color.neutral));
            // Only the strike-through bit is cleared, so the other paint flags are kept.
            toText.setPaintFlags(toText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        } else {
            toText.setTextColor(ContextCompat.getColor(
                    IntercomApp.getAppContext(),
                    R.color.error));
            toText.setPaintFlags(toText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        return validRange;
    }


    //***************************************************************************
    // Fragment
    //***************************************************************************

    @Override
    public void onDestroyView() {
        // On a configuration change the dates survive. Otherwise the schedule is reverted and the
        // dates are cleared, so the next loadSettings reads them from the schedule.
        if (!isChangingConfig()) {
            schedule.revert();  // Revert to the original schedule on exit
            fromDate = null;
            toDate = null;
        }
        super.onDestroyView();
    }
}
