/*
 * Loads keypad codes and a paging cursor from the server, then on success either shows them in a
 * KeycodeSearchFragment (when setFromCache(true) was called) or opens a UserEditFragment. That
 * fragment gets an Intent carrying the account's user and password and, if the configurator
 * reports a keypad, a copy of the codes. Navigation, the error dialog and the progress dialog all
 * happen only while showProgress is set, from the constructor's fg or from enableProgress. Whether
 * the fetch succeeds or fails, every listener then receives (null, items, cursor) and
 * activity.buildUserList() runs, so setActivity must be called with a non-null activity before
 * execute.
 */
package de.solnotia.intercomlib.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.activities.UserEditFragment;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.fragments.admin.keypad.KeycodeSearchFragment;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.archive.DeviceConfigurator;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Keycode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseLoadTask extends AsyncTask {

    protected ServerProxy service;

    protected Intercom account;

    protected Context context;

    /**
     * LoadResultListener instances, notified in the order they were added.
     */
    protected List listeners;

    private DeviceConfigFragment activity;

    private KeycodeSearchFragment fragment;

    private DeviceConfigurator settings;

    /**
     * Reset to null at the start of each fetch; non-null only when the server returned a list.
     */
    protected List items;

    /**
     * Paging cursor taken from the same LoadResult as the items, and passed to listeners as the
     * third argument.
     */
    private String cursor;

    private boolean fromCache;

    /**
     * Package-private so AdminListLoadTask can check it before dismissing the dialog.
     */
    boolean showProgress;

    protected ActionSchedule session;

    public BaseLoadTask(ServerProxy service, Intercom account, Context context, boolean fg, ActionSchedule schedule) {
        this.context = context;
        this.account = account;
        this.service = service;
        this.listeners = new ArrayList();
        this.showProgress = fg;
        this.session = schedule;
    }

    /**
     * Returns true only when a LoadResult with non-null items arrived. A null result, or a result
     * with null items, leaves items null and returns false; an IOException returns false.
     */
    protected Boolean fetchItems() {
        try {
            items = null;
            LoadResult loadResult = service.getKeypadCodes(account, context);
            if (loadResult != null) {
                if (loadResult.getItems() != null) {
                    items = loadResult.getItems();
                    cursor = loadResult.getCursor();
                }
            }
        }
        catch (IOException e) {
            return false;
        }
        return items != null;
    }

    public final void addResultListener(LoadResultListener loadResultListener) {
        this.listeners.add(loadResultListener);
    }

    public void setActivity(DeviceConfigFragment fragment) {
        this.activity = fragment;
    }

    public final void setFragment(KeycodeSearchFragment fragment) {
        this.fragment = fragment;
    }

    public final void setSettings(DeviceConfigurator deviceConfigurator) {
        this.settings = deviceConfigurator;
    }

    protected void handleResult(Boolean aBoolean) {
        if (aBoolean) {
            if (showProgress) {
                DialogHelper.dismissDialog();
                // The cached path needs setFragment; the other path needs setSettings, because
                // hasKeypad is called on the configurator.
                if(fromCache) {
                    fragment.setKeycodes(items);
                    activity.openFragment(fragment);
                } else {
                    // The copy goes into the Intent; without a keypad no keycodes extra is added,
                    // so the null is never used.
                    List clone = settings.hasKeypad() ? Keycode.copyList(this.items) : null;
                    service.setCurrentUser(null);
                    Intent intent = new Intent();
                    intent.putExtra("user", account.getUser());
                    intent.putExtra("pass", account.getPassword());
                    if (settings.hasKeypad()) {
                        // putParcelableArrayListExtra takes an ArrayList of Parcelable, so the
                        // copied list is cast to ArrayList.
                        intent.putParcelableArrayListExtra("keycodes", (ArrayList)clone);
                    }
                    UserEditFragment fragment = new UserEditFragment();
                    fragment.setIntent(intent);
                    activity.openFragment(fragment);
                }
                // Cleared so a later handleResult on this task neither navigates nor dismisses the
                // dialog again.
                showProgress=false;
            }
        } else if(showProgress) {
            DialogHelper.dismissDialog();
            String resourceString = ResourceStrings.getResourceString(R.string.errorMessageFormat);
            int stringRes = R.string.errorSubjectRemote;
            if (account.isAllowedLocal())
                stringRes=R.string.errorSubjectLocal;
            // The format receives a local or remote subject depending on whether the account
            // allows local access.
            String error = String.format(resourceString, ResourceStrings.getResourceString(stringRes));
            String cancel = ResourceStrings.getResourceString(R.string.errorTitle);
            DialogUtils.showConfirm(context, cancel, error, null);;
        }
        // Runs on both success and failure, after any navigation; on failure items is null.
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((LoadResultListener)iterator.next()).onResult(null, this.items, this.cursor);
        }
        this.activity.buildUserList();
    }

    public final void enableProgress(boolean z) {
        this.showProgress=true;
    }

    public final void setFromCache(boolean fromCache) {
        this.fromCache=fromCache;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchItems();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Boolean)result);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown only when showProgress is set, which matches the dismiss calls in
        // handleResult.
        if (showProgress) {
            DialogHelper.showProgressDialog(this.context, ResourceStrings.getResourceString(R.string.loadingMessage), false);
        }
    }
}
