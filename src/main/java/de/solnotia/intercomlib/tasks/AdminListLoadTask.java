/*
 * Loads an account's keypad history by reusing BaseLoadTask's constructor, listeners and progress
 * dialog, while replacing the fetch and the result handling. Each LoadResultListener gets the
 * history as its first argument. When enableProgress2 was called, the history is also placed in a
 * KeycodeListFragment, which is opened on activity2. A failure then shows an error dialog whose
 * subject depends on whether the account allows local access. Because handleResult is overridden,
 * the base class's cache or user-edit navigation and its buildUserList call are not made here.
 */
package de.solnotia.intercomlib.tasks;

import android.content.Context;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.fragments.admin.keypad.KeycodeListFragment;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class AdminListLoadTask extends BaseLoadTask {
    /**
     * One-shot switch for navigation and the error dialog; it is cleared once either has happened.
     */
    private boolean progressEnabled;
    private DeviceConfigFragment activity2;
    private KeycodeListFragment fragment;

    /**
     * Non-null only after a successful fetchItems.
     */
    protected List adminList;

    public AdminListLoadTask(ServerProxy serverProxy, Intercom account, Context context, boolean fg, ActionSchedule schedule) {
        super(serverProxy, account, context, fg, schedule);
    }

    @Override
    protected final Boolean fetchItems() {
        Boolean b;
        try {
            this.adminList = this.service.getKeypadHistory(this.account, this.context);
            // A null reply counts as failure, just like an IOException.
            b = (this.adminList != null);
        }
        catch (IOException z) {
            b = false;
        }
        return b;
    }

    /**
     * Stores into this class's own field only, so BaseLoadTask's private activity stays unset for
     * this subclass.
     */
    @Override
    public final void setActivity(final DeviceConfigFragment activity2) {
        this.activity2 = activity2;
    }

    public final void setListFragment(final KeycodeListFragment keycodeListFragment) {
        this.fragment = keycodeListFragment;
    }

    @Override
    protected final void handleResult(final Boolean b) {
        // Dismisses the dialog that BaseLoadTask.onPreExecute showed when the task was created
        // with fg true.
        if (this.showProgress) {
            DialogHelper.dismissDialog();
        }
        if (!b) {
            if (this.progressEnabled) {
                DialogHelper.dismissDialog();
                final String resourceString = ResourceStrings.getResourceString(R.string.errorMessageFormat);
                int stringRes=R.string.errorSubjectRemote;
                // Accounts allowed local access get the local subject; all others get the remote
                // subject.
                if (account.isAllowedLocal())
                    stringRes=R.string.errorSubjectLocal;
                final String resourceString2 = ResourceStrings.getResourceString(stringRes);
                final String resourceString3 = ResourceStrings.getResourceString(R.string.errorTitle);
                final String error = String.format(resourceString, resourceString2);
                this.progressEnabled = false;
                DialogUtils.showConfirm(this.context, resourceString3, error, null);
            }
        }
        else {
            // The arguments are the reverse of BaseLoadTask's: the history comes first, and the
            // items and cursor slots are null.
            final Iterator<LoadResultListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onResult(this.adminList, null, null);
            }
            if (this.progressEnabled) {
                DialogHelper.dismissDialog();
                this.progressEnabled=false;
                // setListFragment must have been called, and setActivity must have been called
                // with a non-null activity, before this branch runs.
                this.fragment.setKeycodes(this.adminList);
                this.activity2.openFragment(this.fragment);

            }
        }
    }

    public final void enableProgress2(boolean z) {
        this.progressEnabled = true;
    }

    @Override
    protected final Object doInBackground(final Object[] array) {
        return this.fetchItems();
    }

    @Override
    protected final void onPostExecute(final Object o) {
        // Routes through handleResult so the overridden handling above is used.
        this.handleResult((Boolean)o);
    }
}
