/*
 * Shows two lock rows, one for the whole app and one for the settings screen, using
 * SwitchListFragment's row builder. populateRows reads the current state from the store that
 * SwitchListFragment.onCreateView sets up. Each row gets a listener that writes back under the
 * matching ActionOrigin.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.app.ActionOrigin;

public final class AppSettingsFragment extends SwitchListFragment {

    @SuppressLint("ClickableViewAccessibility") @Override protected final void populateRows() {

        // App protection row
        boolean protect = store.isLockEnabled(ActionOrigin.APP);
        // The settings row's main switch follows the SETTINGS lock flag, independent of the APP
        // flag.
        boolean secondary = store.isLockEnabled(ActionOrigin.SETTINGS);
        addRow(getString(R.string.lock_app), protect, store.isTouchIdEnabled(ActionOrigin.APP),
                new AppScopeListener(this));

        // App settings row
        addRow(getString(R.string.lock_settings), secondary, store.isTouchIdEnabled(ActionOrigin.SETTINGS),
                new SettingsScopeListener(this));
    }

    /**
     * Super runs first so the layout, inflater and store exist before the title is set; the rows
     * are built later, in onResume.
     */
    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        setTitleRes(R.string.app_lock_title);
        return view;
    }
}
