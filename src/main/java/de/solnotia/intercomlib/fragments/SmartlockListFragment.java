/*
 * Lists smartlocks from a SmartlockManager as checkable rows, applies each check change to that
 * manager and marks the host IntercomEditFragment so that leaving asks for confirmation. setStore
 * and setHost must be called before the view is created, because onCreateView builds the adapter
 * from the store and the handlers call the host. The host's status is refreshed on item actions
 * and when the view is destroyed.
 */
package de.solnotia.intercomlib.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomEditFragment;
import de.solnotia.intercomlib.adapters.CheckableAdapter;
import de.solnotia.intercomlib.adapters.CheckableItem;
import de.solnotia.intercomlib.adapters.OnItemCheckedListener;
import de.solnotia.intercomlib.fragments.settings.SmartlockWebFragment;
import de.solnotia.intercomlib.library.app.SmartlockManager;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;
import de.solnotia.intercomlib.models.smartlocks.SmartlockItem;

public final class SmartlockListFragment extends BaseFragment2 implements OnItemCheckedListener {
    CheckableAdapter adapter;
    IntercomEditFragment host;
    private SmartlockManager store;
    private Context context2;
    private ListView listView;

    /**
     * Unchecking an API smartlock that requires confirmation opens SmartlockWebFragment and leaves
     * the row's check state as it was. Every other change updates the row, and checking unlocks an
     * API smartlock or calls canOpen for any other lock. Selection, list and host flag are
     * refreshed in every case.
     */
    @Override
    public final void onItemChecked(int position, boolean state, CheckableItem info) {
        SmartlockItem lockItem = store.getSmartlock(position);
        if (lockItem instanceof ApiSmartlock) {
            ApiSmartlock smartlock = (ApiSmartlock) lockItem;
            if (smartlock.isConfirmRequired() && !state) {
                SmartlockWebFragment relayChangeListener = new SmartlockWebFragment();
                relayChangeListener.setSmartlock(smartlock);
                relayChangeListener.setAuthManager(store);
                pushFragment(relayChangeListener);
            } else {
                info.setChecked(state);
                if (state) {
                    store.unlock(smartlock);
                }
            }
        } else {
            info.setChecked(state);
            if (state) {
                store.canOpen(position);
            }
        }
        store.refreshSelection();
        adapter.notifyDataSetChanged();
        host.setConfirmOnLeave(true);
    }

    @Override
    public final void setContext(Context context) {
        this.context2 = context;
    }

    public final void setHost(IntercomEditFragment editFragment) {
        this.host = editFragment;
    }

    public final void setStore(SmartlockManager smartlockManager) {
        this.store = smartlockManager;
        // Registers the change listener so the list redraws when the manager reports completion.
        this.store.setListener(new SmartlockChangeListener(this));
    }

    @Override
    public final boolean onItemAction(int id) {
        host.refreshStatus();
        return super.onItemAction(id);
    }

    @Override
    public final void onShow() {
        super.onShow();
        // The title comes from a resource resolved through the base context that onCreateView
        // sets.
        setTitleRes(R.string.gi);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.av);
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) findViewSafe(R.id.gZ);
        context2 = getActivity();
        adapter = new CheckableAdapter(this, context2, R.layout.aN, store.getSmartlocks());
        listView.setAdapter(adapter);
        if (store != null) {
            store.setContext(context2);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        host.refreshStatus();
        super.onDestroyView();
    }
}
