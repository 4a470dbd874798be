/*
 * Admin screen for the intercom's peripherals. setItems keeps Relay copies and clears the editing
 * state, and onResume posts a LayoutRefreshRunnable that builds the adapter and rows. The
 * adapter's editing flag backs shouldConfirm and is kept in step by setConfirmOnLeave. Each item
 * action reports the edited list to the main activity.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SettingsAdapter;
import de.solnotia.intercomlib.models.admin.Relay;

import java.util.ArrayList;
import java.util.List;

public final class PeripheralsFragment extends AdminFragment {

    SettingsAdapter adapter;
    /**
     * Holds new Relay objects built from setItems' input, so edits go to these objects; every
     * input element must be a Relay or the cast fails.
     */
    List items;

    @Override
    public final boolean shouldConfirm() {
        // The adapter is only assigned by LayoutRefreshRunnable, so this relies on that having
        // run.
        return adapter.isEditing();
    }

    @Override
    public final String getTitle() {
        return getString(R.string.peripherals_title);
    }

    public final void setItems(List items) {
        // A null input gives an empty list.
        this.items = new ArrayList();
        if (items != null) {
            for (Object item : items) {
                this.items.add(new Relay((Relay) item));
            }
        }
        // Replacing the items resets the unsaved state; the adapter may not exist yet, hence the
        // null check.
        setConfirmOnLeave(false);
        if (adapter != null) {
            adapter.setEditing(false);
        }
    }

    @Override
    public final boolean onItemAction(int actionId) {
        // Every item action passes the whole list to the activity and mirrors the adapter's
        // editing state into leave confirmation, and always reports the action as handled.
        mainActivity.onListEdited(items);
        mainActivity.setConfirmOnLeave(adapter.isEditing());
        return true;
    }

    @Override
    public final void onShow() {
        super.onShow();
        showLoading(false);
    }

    @Override
    public final void setConfirmOnLeave(boolean confirmOnLeave) {
        super.setConfirmOnLeave(confirmOnLeave);
        if (adapter != null) {
            adapter.setEditing(confirmOnLeave);
        }
    }

    @Override
    public final void flushPending() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.fragment_peripherals);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Posted so the rebuild runs on the UI thread after onResume returns; it runs on every
        // resume, giving a fresh adapter each time.
        view.post(new LayoutRefreshRunnable(this));
    }
}
