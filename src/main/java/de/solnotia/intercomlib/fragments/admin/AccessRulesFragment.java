/*
 * Builds an admin screen that lists a schedule's action groups as rows the user can toggle, and
 * writes each change back into the schedule object inherited from the base fragment. The start
 * date, end date and active flag are meant to be set before onCreateView, which loads the rule for
 * groupId/itemId and then applies those values to the schedule. onStart rebuilds the rows from the
 * schedule's groups and onStop removes them. selectItem clears every action in a group, checks
 * one, writes it to the schedule through applyToggle and rebuilds the rows.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.app.ActionListener;
import de.solnotia.intercomlib.library.app.ScheduleType;
import de.solnotia.intercomlib.library.app.TimetableActionGroup;

import java.util.Date;
import java.util.List;

public final class AccessRulesFragment extends AdminBaseFragment {

    /**
     * Row container found in onCreateView; populate and onStop both empty it, so it has to be set
     * before onStart runs.
     */
    protected LinearLayout container3;
    /**
     * Active flag from setActive; passed to the schedule when the view is created and used again
     * as the once flag in applyToggle.
     */
    protected boolean active2;
    protected Date startDate;
    /**
     * Set true when populate starts and back to false after the first action row's listener is
     * attached.
     */
    protected boolean populating;
    protected Date endDate;

    public final void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public final void setActive(boolean active) {
        this.active2 = active;
    }

    public final void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the base call, since the views looked up next come from this layout.
        setLayoutRes(R.layout.fragment_access_rules);
        super.onCreateView(inflater, container, savedInstanceState);
        container3 = (LinearLayout) findViewSafe(R.id.actions_container);
        // The stored rule is loaded first so that applySchedule overlays the dates and active flag
        // given beforehand; setters called after this point only reach the schedule through
        // applyToggle.
        schedule2.loadRule(groupId, itemId);
        schedule2.applySchedule(config2, active2, startDate, endDate);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Rows are rebuilt on every start because onStop empties the container.
        populate();
    }

    /**
     * Rebuilds all rows: clears the container, then for each group with at least one action adds a
     * header and, per action, a checkbox row (expanded group) or a switch row (collapsed group),
     * each followed by a divider. Checked states come from item.isChecked(), so calling this again
     * after a model change redraws the current state.
     */
    private void populate() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        container3.removeAllViews();
        populating = true;
        for (final TimetableActionGroup actionGroup : (List<TimetableActionGroup>) schedule2.getGroups()) {
            // Groups without actions get neither a header nor rows.
            if (actionGroup.getActions().size() > 0) {
                final View header = inflater.inflate(R.layout.item_action_group_header, container3, false);
                ((TextView) header.findViewById(R.id.action_group_title)).setText(actionGroup.getGroupTitle());
                container3.addView(header);
                for (final ActionListener item : (List<ActionListener>) actionGroup.getActions()) {
                    final View view;
                    final TextView nameView;
                    // Expanded groups get a checkbox row whose whole row is also clickable;
                    // collapsed groups get a switch row with its own listener.
                    if (actionGroup.isExpanded()) {
                        view = inflater.inflate(R.layout.item_action_checkbox, container3, false);
                        nameView = (TextView) view.findViewById(R.id.action_checkbox_name);
                        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.action_checkbox);
                        // The checked state is restored before the listener is attached, so
                        // restoring it does not fire the listener.
                        checkBox.setChecked(item.isChecked());
                        checkBox.setOnCheckedChangeListener(new ToggleForwarder(this, actionGroup, item));
                        view.setOnClickListener(new CheckBoxClickListener(this, actionGroup, item, checkBox));
                    } else {
                        view = inflater.inflate(R.layout.item_action_switch, container3, false);
                        nameView = (TextView) view.findViewById(R.id.action_switch_name);
                        final Switch toggle = (Switch) view.findViewById(R.id.action_switch);
                        toggle.setChecked(item.isChecked());
                        toggle.setOnCheckedChangeListener(new ItemToggleListener2(this, item));
                    }
                    populating = false;
                    nameView.setText(item.getLabel());
                    container3.addView(view);
                    // add the divider line below
                    container3.addView(getActivity().getLayoutInflater().inflate(R.layout.list_divider, null));
                }
            }
        }
    }

    @Override
    public final void onStop() {
        // Pairs with populate in onStart, so each start builds a fresh set of rows and listeners.
        container3.removeAllViews();
        super.onStop();
    }

    /**
     * Writes one item's new state into the schedule. Turning it on adds the item as an output and
     * sets the time window: for ScheduleType.ONCE the once flag comes from active2, otherwise
     * from/to come from the start and end dates. Turning it off calls setOutputValue(item)
     * instead.
     */
    protected final void applyToggle(final ActionListener item, final boolean active) {
        if (active) {
            schedule2.addOutput(item);
            // once schedules take the active flag instead of a date interval
            if (config2 == ScheduleType.ONCE) {
                schedule2.setOnce(active2);
            } else {
                schedule2.setFrom(startDate);
                schedule2.setTo(endDate);
            }
        } else {
            schedule2.setOutputValue(item);
        }
    }

    /**
     * Keeps at most one checked action per group: every action is unchecked, then only item takes
     * the requested state, so with active false the group ends with none checked. The change is
     * applied to the schedule and the rows are rebuilt to show it.
     */
    protected final void selectItem(TimetableActionGroup actionGroup, ActionListener item, final boolean active) {
        for (final ActionListener itemToBeSelected : (List<ActionListener>) actionGroup.getActions()) {
            itemToBeSelected.setChecked(false);
        }
        item.setChecked(active);
        applyToggle(item, active);
        populate();
    }

}
