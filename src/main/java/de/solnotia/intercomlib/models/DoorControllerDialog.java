package de.solnotia.intercomlib.models;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import de.solnotia.intercomlib.adapters.DoorListAdapter;

import java.util.ArrayList;

/**
 * Shows a dialog listing the items of a door controller.
 */
final class DoorControllerDialog implements Runnable {
    //~ Instance fields ----------------------------------------------------------------------------

    final Intercom owner;
    final Context context;
    /**
     * Stored by reference, so changes the caller makes before run() shows up in the dialog.
     */
    final ArrayList items;

    //~ Constructor --------------------------------------------------------------------------------

    /**
     * Returns a new DoorControllerDialog object.
     *
     * @param  ic     The Intercom to control
     * @param  ctx    context to show the dialog on
     * @param  items  list of items to show
     */
    DoorControllerDialog(final Intercom ic, final Context ctx, final ArrayList items) {
        owner = ic;
        context = ctx;
        this.items = items;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Displays the full list of items in a dialog.
     */
    @Override
    public final void run() {
        // run() builds and shows a dialog, so it must run on a thread with a Looper, normally the
        // main thread.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("A1001 Network Door Controller");

        final ListView list = new ListView(context);
        final DoorListAdapter adapter;
        // Credentials and httpsSupported are read from the owner when run() executes, not when
        // this object is constructed.
        adapter =
            new DoorListAdapter(
                context,
                items,
                owner.getUser(),
                owner.getPassword(),
                owner.httpsSupported);
        list.setAdapter(adapter);
        builder.setView(list);

        // The listener's body is empty. AlertDialog closes itself after any button click.
        builder.setNegativeButton(android.R.string.no, new DoorControllerCancelListener(this));

        final Dialog alert = builder.create();
        // The adapter is given the dialog before it is shown.
        adapter.setDialog(alert);
        alert.show();
    }
}
