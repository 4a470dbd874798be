package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SearchableAdapter;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

import java.util.Collections;
import java.util.List;

/**
 * Fragment displaying list of available peripheral devices
 */
public final class PeripheralListFragment extends AdminFragment
{
    /** View with list */
    protected ListView listView;

    /** View with add button */
    protected Button addButton;

    /** View shown when no peripherals are assigned */
    protected TextView emptyView;

    /** List of all assigned peripherals */
    protected List<Peripheral> peripherals;

    /** List of pending peripherals */
    protected List pendingPeripherals;

    /** Parent of this fragment */
    protected PeripheralCallback callback;

    /** Adapter containing list entries */
    protected BaseAdapter adapter;

    /**
     * Set value for empty state of the peripheral list
     */
    private void updateEmptyState()
    {
        // The empty view shows for both a null list and an empty list.
        emptyView.setVisibility(peripherals == null || peripherals.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Set callback object
     * @param callback 		Callback
     */
    public void setCallback(PeripheralCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.peripheralListTitle);
    }

    /**
     * Inject peripheral list
     * @param peripherals 		Peripheral list
     */
    public void setPeripherals(List<Peripheral> peripherals)
    {
        // The list is kept by reference, not copied. refreshList and onCreateView sort it in
        // place, so the caller's list is reordered too.
        this.peripherals = peripherals;
    }

    /**
     * Injects pending peripheral list
     * @param pendingPeripherals 		Pending peripheral list
     */
    public void setPendingPeripherals(List pendingPeripherals)
    {
        this.pendingPeripherals = pendingPeripherals;
    }

    /**
     * Refresh list
     */
    public void refreshList()
    {
        // Sorts before notifying so the adapter redraws in comparator order. Throws
        // NullPointerException if no list was injected.
        updateEmptyState();
        Collections.sort(peripherals, Peripheral.getComparator());
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setLayoutRes(R.layout.fragmentPeripheralList);
        // The layout must be set before super.onCreateView. The views looked up below and the
        // returned view come from the base class.
        super.onCreateView(inflater, container, savedInstanceState);

        listView = (ListView) findViewSafe(R.id.peripheralListView);
        addButton = (Button) findViewSafe(R.id.addPeripheralButton);
        emptyView = (TextView) findViewSafe(R.id.peripheralListEmpty);

        // Set adapter
        Collections.sort(peripherals, Peripheral.getComparator());
        // Peripherals must be injected before the view is created, because a null list fails in
        // the sort just above.
        adapter = new SearchableAdapter(getActivity(), R.layout.peripheralListItem, peripherals);
        listView.setAdapter(adapter);

        // Click listeners for list items and add button
        listView.setOnItemClickListener(new ItemClickListener(this));
        // setCallback must be called before any click, because both listeners use the callback
        // without a null check.
        addButton.setOnClickListener(new AddClickListener(this));
        updateEmptyState();

        return view;
    }
}
