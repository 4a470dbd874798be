package de.solnotia.intercomlib.models;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.DialogListAdapter;

/**
 * Guard Sound Dialog creates an AlertDialog offering the guard sound actions.
 */
final class GuardSoundDialog implements Runnable {
    //~ Instance fields ----------------------------------------------------------------------------

    final Intercom owner;
    final Context context;

    //~ Constructor --------------------------------------------------------------------------------

    /**
     * Returns a new GuardSoundDialog object.
     *
     * @param  ic   The Intercom to control
     * @param  ctx  context to show the dialog
     */
    GuardSoundDialog(final Intercom ic, final Context ctx) {
        owner = ic;
        context = ctx;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Creates and shows the guard sound control dialog.
     */
    @Override
    public final void run() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Guard Sound");

        final ListView list = new ListView(context);
        final Resources resources = context.getResources();
        // The rows appear in the order of these three labels.
        final String[] dialogChoices =
            {
                resources.getString(R.string.guardSoundPrimaryChoice),
                resources.getString(R.string.guardSoundSecondaryChoice),
                resources.getString(R.string.guardSoundExtraChoice)};
        final DialogListAdapter adapter;
        // Credentials are read from the owner at run time, not when this object is constructed.
        final String user = owner.user;
        final String password = owner.password;
        adapter = new DialogListAdapter(context, dialogChoices, user, password, owner.httpsSupported);
        list.setAdapter(adapter);
        builder.setView(list);

        builder.setNegativeButton(android.R.string.no, new GuardSoundCancelListener(this));

        final AlertDialog alert = builder.create();
        // The show listener must be registered before show(), because getButton only returns the
        // button once the dialog is shown.
        alert.setOnShowListener(new GuardSoundShowListener(this, alert));
        adapter.setDialog(alert);
        alert.show();
    } // end method run()
}
