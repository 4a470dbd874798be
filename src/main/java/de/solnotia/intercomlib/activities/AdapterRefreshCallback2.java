/*
 * Refreshes the list shown in an AlertDialog once an asynchronous task reports completion, so the
 * dialog redraws its rows from the adapter's current data.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.widget.ArrayAdapter;

import de.solnotia.intercomlib.tasks.TaskCompleteListener;

final class AdapterRefreshCallback2 implements TaskCompleteListener {
    final IntercomLiveFragment owner;
    final AlertDialog dialog;

    AdapterRefreshCallback2(IntercomLiveFragment frag, AlertDialog aDialog) {
        this.owner = frag;
        this.dialog = aDialog;
    }

    @Override
    public void onComplete() {
        ((ArrayAdapter) dialog.getListView().getAdapter()).notifyDataSetChanged();
    }
}
