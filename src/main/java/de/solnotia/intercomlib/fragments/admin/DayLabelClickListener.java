/*
 * Turns all slots of one weekday on or off when its header label is tapped, then refreshes the
 * shared slot list, the grid and the toggle icon, and marks the screen as having unsaved changes.
 * The day comes from the tapped view's id, and the choice between on and off comes from the
 * schedule's current slots.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

import de.solnotia.intercomlib.R;

final class DayLabelClickListener implements View.OnClickListener {
    final ScheduleFragment fragment;

    DayLabelClickListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int targetDay = -1;
        if (view.getId() == R.id.mondayLabel) {
            targetDay = ScheduleFragment.MONDAY;
        } else if (view.getId() == R.id.tuesdayLabel) {
            targetDay = ScheduleFragment.TUESDAY;
        } else if (view.getId() == R.id.wednesdayLabel) {
            targetDay = ScheduleFragment.WEDNESDAY;
        } else if (view.getId() == R.id.thursdayLabel) {
            targetDay = ScheduleFragment.THURSDAY;
        } else if (view.getId() == R.id.fridayLabel) {
            targetDay = ScheduleFragment.FRIDAY;
        } else if (view.getId() == R.id.saturdayLabel) {
            targetDay = ScheduleFragment.SATURDAY;
        } else if (view.getId() == R.id.sundayLabel) {
            targetDay = ScheduleFragment.SUNDAY;
        }

        // enable the whole day if any editable slot of it is still off, else disable it
        boolean appliedChange = false;

        // Example: if every Tuesday slot is on except one editable slot, the loop stops at that
        // slot and Tuesday is enabled; if every editable Tuesday slot is already on, no slot
        // matches and Tuesday is disabled.
        for(Object slot : fragment.slots) {
            de.solnotia.intercomlib.adapters.TimeSlot theSlot = (de.solnotia.intercomlib.adapters.TimeSlot) slot;
            int day = theSlot.getDay();
            int daySlot = theSlot.getSlot();

            if (day == targetDay && !fragment.schedule2.isSlotOn(day, daySlot) && fragment.schedule2.isSlotEditable(day, daySlot)) {
                appliedChange = true;
                break;
            }
        }

        fragment.schedule2.setDayEnabled(targetDay, appliedChange);
        // Slots are rebuilt so their flags match the changed schedule before the adapter redraws
        // the grid.
        fragment.rebuildSlots();
        fragment.slotsAdapter.notifyDataSetChanged();
        fragment.updateToggleIcon();
        fragment.mainActivity.setConfirmOnLeave(true);
    }
}
