/*
 * Shows one notification action row: a title picked from the action type, the current value text,
 * an icon and an on/off switch. The host IntercomEditFragment supplies the choice, value and
 * checked state through the setters before the view is created. It receives every change through
 * applyChange. Toggling the switch dims or restores the row, and tapping the row opens the
 * ringtone picker, whose confirm updates value and titleView.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomEditFragment;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.library.utils.ResourceStrings;

public class ToggleRowFragment extends BaseFragment2 {

    /**
     * The view fields are bound in onCreateView; updateAlpha and the dialog listeners use them, so
     * they only work after the view exists.
     */
    protected TextView titleView;
    protected ImageView iconView;
    protected Switch toggle;
    protected RelativeLayout rowLayout;
    protected TextView subtitleView;
    /**
     * Must be set before the switch is toggled, since applyChecked calls it without a null check;
     * onCreateView skips the title call when it is null.
     */
    protected IntercomEditFragment host;
    /**
     * 0 skips the title lookup; otherwise choice - 1 indexes caseIndex.
     */
    protected int choice;
    protected String value;
    protected boolean checked;
    /**
     * Title used for case 6, set through setTitle2 before the view is created.
     */
    protected String customText;
    /**
     * When true, onCreateView keeps whatever layout resource is already set.
     */
    protected boolean inflated = false;

    public final void setChoice(int action) {
        choice = action;
    }

    public final void setHost(IntercomEditFragment fragment) {
        host = fragment;
    }

    public final void setValue(String actionValue) {
        value = actionValue;
    }

    /**
     * The field is updated first because updateAlpha reads it and the host receives it.
     */
    protected void applyChecked(boolean isSelected) {
        checked = isSelected;
        updateAlpha();
        host.applyChange(choice, checked, value);
    }

    /**
     * Only stores the flag; the switch and dimming pick it up on the next onCreateView.
     */
    public final void setChecked(boolean on) {
        checked = on;
    }

    @Override public final void setTitle2(String displayText) {
        customText = displayText;
    }

    /**
     * Unchecked rows draw at half opacity, and the row layout is disabled, so a tap no longer
     * opens the ringtone dialog.
     */
    protected void updateAlpha() {
        if (checked) {
            titleView.setAlpha(1.0f);
            subtitleView.setAlpha(1.0f);
            iconView.setAlpha(1.0f);
            rowLayout.setEnabled(true);
        } else {
            titleView.setAlpha(0.5f);
            subtitleView.setAlpha(0.5f);
            iconView.setAlpha(0.5f);
            rowLayout.setEnabled(false);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (!inflated) setLayoutRes(R.layout.fragment_toggle_row);
        super.onCreateView(inflater, container, savedInstanceState);

        // Fill in title based on choice; case numbers come from ActionTypeSwitchMap
        String title = null;
        if (choice != 0) {
            // E.g. for choice 3, index 2 is read; if it holds 4 the keycode string becomes the
            // title, and a 0 slot falls to default and leaves title null.
            switch (ActionTypeSwitchMap.caseIndex[choice - 1]) {
                case 1: title = ResourceStrings.getResourceString(R.string.notification_ring); break;
                case 2: title = ResourceStrings.getResourceString(R.string.notification_motion); break;
                case 3: title = ResourceStrings.getResourceString(R.string.notification_rfid); break;
                case 4: title = ResourceStrings.getResourceString(R.string.notification_keycode); break;
                case 5: title = ResourceStrings.getResourceString(R.string.notification_input); break;
                case 6: title = customText; break;
                default: break;
            }
        }
        // The title goes to the host; titleView shows value instead.
        if (host != null) host.setTitle2(title);

        // Bind views
        titleView = (TextView) findViewSafe(R.id.toggle_row_title);
        toggle = (Switch) findViewSafe(R.id.toggle_row_switch);
        rowLayout = (RelativeLayout) findViewSafe(R.id.toggle_row_layout);
        subtitleView = (TextView) findViewSafe(R.id.toggle_row_subtitle);
        iconView = (ImageView) findViewSafe(R.id.toggle_row_icon);

        // Bind values
        toggle.setChecked(checked);
        titleView.setText(value);

        // Set initial alpha
        updateAlpha();

        // Bind checkbox listener
        toggle.setOnCheckedChangeListener(new ToggleRowCheckedListener(this));

        // Bind field dialog
        rowLayout.setOnClickListener(new ChoiceDialogClickListener(this));
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }
}
