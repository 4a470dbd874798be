/*
 * Shows the list of manufacturer groups and opens the next setup screen when one is tapped. The
 * caller supplies the activity, device and manufacturer list through setters before the view is
 * built, and onCreateView wraps the list in a StyledListAdapter. Tapping the group whose getId2()
 * is "notlistedmanufacturer" skips the keypad list. Instead it opens a SetupPagerFragment with a
 * single page, built from a resource URL and a fixed "notlistedmodel" model entry. Any other group
 * is handed to a KeypadListFragment. The device and activity are passed unchanged to whichever
 * fragment opens next.
 */
package de.solnotia.intercomlib.fragments.admin.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.adapters.StyledListAdapter;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.KeypadEntry;
import de.solnotia.intercomlib.models.admin.ModelEntry;
import de.solnotia.intercomlib.models.admin.ModelGroup;

import java.util.List;

public final class ManufacturerListFragment extends AdminFragment {
    
    /**
     * Kept as a field because the click listener reads it to map a tapped position back to its
     * ModelGroup.
     */
    StyledListAdapter adapter;
    private ListView listView;
    /**
     * Untyped list handed straight to the adapter in onCreateView, so setManufacturers must run
     * before the view is created. The click handler casts each item to ModelGroup.
     */
    private List manufacturers;
    Intercom device;

    @Override
    public final boolean canGoBack() {

        // The settings check applies only when the host is a DeviceConfigFragment. For any other
        // host, only the base class decides.
        if (mainActivity instanceof DeviceConfigFragment) {
            DeviceConfigFragment configContainer = (DeviceConfigFragment)
                    mainActivity;

            // go back unless both settings are set

            if (configContainer.getDoorcomConfig() == null
                    || configContainer.getDoorcomStatus() == null) {
                // The container is reset before returning, but the base class still decides the
                // value returned.
                resetContainer();
            }
        }

        return super.canGoBack();
    }

    /**
     * Typed to DeviceConfigFragment, so a fragment set up through this setter passes the
     * instanceof check in canGoBack.
     */
    public final void setActivity(final DeviceConfigFragment activity) {
        this.mainActivity = activity;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // GETTERS / SETTERS
    //
    // ////////////////////////////////////////////////////////////////////////

    public final void setDevice(final Intercom device) {
        this.device = device;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // ABSTRACT IMPLEMENTATIONS
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public final String getTitle() {
        return getString(R.string.setup_title);
    }

    /**
     * Must be called before onCreateView, which passes this list to the adapter.
     */
    public final void setManufacturers(final List manufacturers) {
        this.manufacturers = manufacturers;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // LIFECYCLE
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        // SET CONTENT

        setLayoutRes(R.layout.fragment_manufacturer_list);
        view = super.onCreateView(inflater, container, savedInstanceState);

        // ////////////////////////////////////////////////////////////////////////
        //
        // INIT
        //
        // ////////////////////////////////////////////////////////////////////////

        listView = (ListView) findViewSafe(R.id.manufacturer_list);
        // A new adapter is built each time the view is created, using whatever list is set at that
        // moment.
        adapter = new StyledListAdapter(
                getContext(), R.layout.styled_list_item, manufacturers);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    final AdapterView<?> av,
                    final View cv,
                    final int position,
                    final long id) {

                // A null item falls through to the else branch, which passes it on to
                // KeypadListFragment.
                final ModelGroup modelGroup = (ModelGroup) adapter.getItem(position);

                if (modelGroup != null
                        && "notlistedmanufacturer".equals(modelGroup.getId2())) {

                    // a single keypad entry for manufacturers
                    // that are not listed

                    final KeypadEntry[] items = new KeypadEntry[1];
                    // Only the URL comes from resources here. Every other constructor argument is
                    // a fixed value.
                    final KeypadEntry entry = new KeypadEntry(
                            getString(R.string.not_listed_manufacturer_url),
                            false,
                            -1,
                            null,
                            null,
                            false,
                            false
                    );

                    // add entry

                    items[0] = entry;

                    // With a one-element items array, the pager's pageCount is 1, so its first
                    // page is also its last.
                    final SetupPagerFragment pagerFragment =
                            new SetupPagerFragment();

                    pagerFragment.setItems(items);
                    pagerFragment.setDevice(device);
                    pagerFragment.setActivity(mainActivity);
                    pagerFragment.setManufacturer(modelGroup);
                    // An unlisted manufacturer has no model list to pick from, so a fixed model
                    // entry is supplied. SetupPagerFragment.advance checks the same
                    // "notlistedmanufacturer" id to back out one screen fewer.
                    pagerFragment.setModel(
                            new ModelEntry(
                                    "notlistedmodel",
                                    ResourceStrings.getResourceString(R.string.not_listed_model_name)));

                    mainActivity.openFragment(pagerFragment);

                } else {

                    // Every listed manufacturer drills down to its keypad list before reaching the
                    // setup pager.
                    final KeypadListFragment fragment =
                            new KeypadListFragment();

                    // Reads the same adapter item that was checked above, cast to ModelGroup
                    // again.
                    fragment.setKeypadStore((ModelGroup)
                            adapter.getItem(position));

                    fragment.setDevice(device);
                    fragment.setActivity(mainActivity);
                    mainActivity.openFragment(fragment);
                }
            }
        });

        return view;
    }

}
