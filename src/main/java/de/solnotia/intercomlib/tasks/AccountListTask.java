/*
 * Loads an account's transponder history on a background thread and, back on the UI thread, counts
 * it as loaded only when both this fetch and the ActivationTask set as loader report true. On
 * success, every ItemsListener receives the list and the progress dialog is dismissed. If
 * enableErrors was set, the search fragment, or otherwise the list fragment, gets the list and is
 * opened. On failure with that flag set, an error dialog is shown instead. setLoader must be
 * called before execute, because both fetchList and onPostExecute use the loader.
 */
package de.solnotia.intercomlib.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.ActivationTask;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.fragments.admin.search.TransponderListFragment;
import de.solnotia.intercomlib.fragments.admin.search.TransponderSearchFragment;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class AccountListTask extends AsyncTask {
    private final Context context;
    private final ServerProxy service;
    private final Intercom account;
    private boolean enableErrorsFlag;
    private DeviceConfigFragment activity;
    private ActivationTask loader;
    private TransponderListFragment listFragment;
    private TransponderSearchFragment searchFragment;
    /**
     * ItemsListener instances, notified in the order they were added.
     */
    private List listeners;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible to the UI thread.
     */
    private List loaded;

    public AccountListTask(final ServerProxy serverProxy, final Context context, final Intercom account) {
        this.account = account;
        this.service = serverProxy;
        this.context = context;
        this.listeners = new ArrayList();
    }

    /**
     * Returns true only when the server gave back a non-null list. An IOException returns false
     * straight away and skips the wait on the loader.
     */
    private Boolean fetchList() {
        Boolean result;
        try {
            this.loaded = this.service.getTransponderHistory(this.account, this.context);
            result = (this.loaded != null);
            // wait until the loader task is no longer running
            while (true) {
                AsyncTask.Status status = this.loader.getStatus();
                if (status != AsyncTask.Status.RUNNING) {
                    break;
                }
            }
        }
        catch (IOException z) {
            result = false;
        }
        return result;
    }

    public final void addListener(final ItemsListener itemsListener) {
        this.listeners.add(itemsListener);
    }

    public final void setActivity(final DeviceConfigFragment activity2) {
        this.activity = activity2;
    }

    public final void setLoader(final ActivationTask activationTask) {
        this.loader = activationTask;
    }

    public final void setFragment(final TransponderListFragment transponderListFragment) {
        this.listFragment = transponderListFragment;
    }

    /**
     * A search fragment set here is shown instead of the list fragment.
     */
    public final void setSearchFragment(final TransponderSearchFragment transponderSearchFragment) {
        this.searchFragment = transponderSearchFragment;
    }

    public final void enableErrors(boolean enable) {
        this.enableErrorsFlag = enable;
    }

    @Override
    protected final Object doInBackground(final Object[] array) {
        return this.fetchList();
    }

    @Override
    protected final void onPostExecute(final Object o) {
        final Boolean b = (Boolean)o;
        try {
            // The && short-circuits, so loader.get() is only called after a successful fetch. It
            // blocks until the ActivationTask finishes and unboxes its Boolean result.
            if (b && (boolean)this.loader.get()) {
                final Iterator<ItemsListener> iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    // Listeners are notified before any navigation, whether or not the flag is
                    // set.
                    iterator.next().onItemsLoaded(this.loaded);
                }
                DialogHelper.dismissDialog();
                if (enableErrorsFlag) {
                    // The flag is cleared before navigating, so this step and the error dialog are
                    // tied to a single enableErrors(true).
                    enableErrorsFlag=false;
                    // A search fragment takes precedence; the return keeps the list fragment from
                    // also being filled and opened.
                    if (this.searchFragment != null) {
                        this.searchFragment.setTransponders(this.loaded);
                        this.activity.openFragment(this.searchFragment);
                        return;
                    }
                    this.listFragment.setTransponders(this.loaded);
                    this.activity.openFragment(this.listFragment);
                }
            }
            else if (enableErrorsFlag) {
                DialogHelper.dismissDialog();
                final String resourceString = ResourceStrings.getResourceString(R.string.errorMessageFormat);
                final String resourceString2 = ResourceStrings.getResourceString(R.string.errorSubjectTransponders);
                final String cancel = ResourceStrings.getResourceString(R.string.errorTitle);
                // errorMessageFormat receives the transponder subject string as its only format
                // argument.
                final String error = String.format(resourceString, resourceString2);
                enableErrorsFlag = false;
                DialogUtils.showConfirm(this.context, cancel, error, null);
            }
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        catch (ExecutionException ex2) {
            ex2.printStackTrace();
        }
    }
}
