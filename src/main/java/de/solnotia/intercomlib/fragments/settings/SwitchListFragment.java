/*
 * Base for settings screens built as a vertical list of lock rows, each with a main switch and a
 * secondary switch. onCreateView inflates the shared layout and gets the FingerprintLockManager
 * store. onResume clears the container and calls the subclass's populateRows, which calls addRow
 * once per row. Each row wires SwitchCheckedListener and SecondarySwitchListener to the subclass's
 * RelayChangeListener, and both report presses to the optional UserChangeListener.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.library.app.FingerprintLockManager;
import de.solnotia.intercomlib.library.utils.DialogUtils;

public abstract class SwitchListFragment extends BaseFragment2 {

    protected FingerprintLockManager store;
    protected View container2;
    private LayoutInflater inflater;
    private boolean autoRefresh = true;
    /**
     * May stay null; both switch listeners check before calling it.
     */
    UserChangeListener listener;

    public final void setListener(UserChangeListener userChangeListener) {
        listener = userChangeListener;
    }

    /**
     * protect sets the main switch and secondary sets the other; when protect is false the options
     * area holding the secondary switch starts disabled.
     */
    protected final void addRow(String title, boolean protect, boolean secondary, RelayChangeListener editListener) {
        // Inflated with the container for layout params but not attached, then added explicitly at
        // the end.
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.item_switch_row, (ViewGroup) container2, false);
        RelativeLayout options = (RelativeLayout) row.findViewById(R.id.switch_row_options);
        TextView nameView = (TextView) row.findViewById(R.id.switch_row_title);
        Switch toggle = (Switch) row.findViewById(R.id.switch_row_toggle);
        Switch toggle2 = (Switch) row.findViewById(R.id.switch_row_secondary_toggle);
        View divider = row.findViewById(R.id.switch_row_divider);
        // The secondary option and its divider are hidden below API 23 or when the store reports
        // it unavailable; the main switch still works.
        if (Build.VERSION.SDK_INT < 23 || !store.isAvailable()) {
            options.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (!protect) DialogUtils.setViewGroupEnabled(options, false);
        // Checked states are set before the listeners are attached, so filling in a row fires no
        // callbacks.
        toggle2.setChecked(secondary);
        toggle.setChecked(protect);
        nameView.setText(title);
        toggle.setOnCheckedChangeListener(new SwitchCheckedListener(this, title, toggle, editListener, options, toggle2));
        toggle2.setOnCheckedChangeListener(new SecondarySwitchListener(this, editListener));
        ((ViewGroup) container2).addView(row);
    }

    abstract void populateRows();

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.fragment_switch_list);
        view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept for addRow, which runs later from onResume.
        this.inflater = getLayoutInflater();
        container2 = findViewSafe(R.id.switch_list_container);
        store = FingerprintLockManager.getInstance(getAppContext());
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        ((ViewGroup) container2).removeAllViews();
        // Rows are rebuilt on every resume after the clear, so they show the state at that moment
        // without duplicating earlier rows.
        populateRows();
    }

}
