/*
 * Holds every known smartlock plus the subset the user checked, and starts the background tasks
 * that list, refresh, open, download or update API locks. reload builds the full list from
 * resource arrays, restores checked flags and stored credentials from a saved list, and
 * refreshSelection then rebuilds the selected list and notifies listener. A row click goes through
 * onItemClick and canOpen: API locks without a token are sent to unlock for credentials or code
 * retrieval, while app locks are launched by package name once isPackageInstalled confirms the app
 * exists. The listener and task classes in this package read context, account and listener
 * directly.
 */
package de.solnotia.intercomlib.library.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.BaseActivity;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.adapters.CheckableItem;
import de.solnotia.intercomlib.fragments.settings.SmartlockWebFragment;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.library.utils.SodiumCrypto;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.status.ChannelInfo;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;
import de.solnotia.intercomlib.models.smartlocks.SmartlockItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmartlockManager {

    /**
     * Cast to MainContainerActivity wherever dialogs, fragments or runOnUiThread are used, so it
     * must be that activity on those paths; some paths check it for null first.
     */
    Context context;
    /**
     * Account passed to the refresh, download, submit and update tasks; requestAccess takes its
     * account as an argument instead.
     */
    Intercom account;
    /**
     * Receives onComplete whenever the selection is rebuilt or a lock flow ends; may be null, and
     * every call site checks for that.
     */
    CompletionCallback listener;
    /**
     * Every lock built by reload, in resource order; positions in this list are the indices that
     * canOpen and getSmartlock take.
     */
    private List smartlocks;
    /**
     * Checked locks only, in the order of smartlocks; rebuilt by refreshSelection and returned as
     * the same list by getSelected, so callers see later changes.
     */
    private List selectedSmartlocks;

    public SmartlockManager(Intercom account, Context context) {
        this.context = context;
        this.smartlocks = new ArrayList();
        this.selectedSmartlocks = new ArrayList();
        this.account = account;
    }

    // Layout: version, two key derivation parameters, 16-byte salt, 8-byte nonce, then the ciphertext.
    public static JSONObject decryptJson(byte[] data, String password) {
        // Stays null unless the version is 1 and both key derivation and decryption return a
        // result, so callers get null for any of those failures and for plaintext that is not
        // valid JSON.
        JSONObject result = null;

        try {
            // Header fields sit at fixed offsets: integers at 0, 4 and 8, salt at bytes 12 to 27,
            // nonce at 28 to 35; everything from 36 on is ciphertext, so a 100-byte input gives 64
            // bytes of it.
            int version = IntercomUtils.bytesToInt(data, 0);
            int firstParam = IntercomUtils.bytesToInt(data, 4);
            int secondParam = IntercomUtils.bytesToInt(data, 8);
            byte[] salt = IntercomUtils.subBytes(data, 12, 16);
            byte[] nonce = IntercomUtils.subBytes(data, 28, 8);
            byte[] cipherText = IntercomUtils.subBytes(data, 36, data.length - 36);
            // The parameters are read for every version, but only version 1 is decrypted.
            if (version == 1) {
                byte[] key = SodiumCrypto.deriveKey(password, salt, firstParam, secondParam, false);
                if (key != null) {
                    byte[] plain = SodiumCrypto.decrypt(cipherText, nonce, key);
                    if (plain != null) {
                        // The plaintext bytes are decoded with the platform default charset.
                        result = new JSONObject(new String(plain));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    // Stores the received lock, or lets the user choose one when several were returned.
    void onLocksReceived(ApiSmartlock smartlock, Map map) {
        // Map keys are lock ids and values are the names shown to the user; an empty map disables
        // the lock with the noLocksFound alert.
        int size = map.size();
        if (size > 0) {
            if (map.size() > 1) {
                // With several locks, a dialog model lists the names as options; the observer maps
                // the picked index back to a lock id, and ResetClickListener unchecks the lock if
                // the user backs out.
                ChannelInfo dialogModel = new ChannelInfo();
                dialogModel.enableEvents(true);
                dialogModel.setNumber(Integer.valueOf(-1));
                dialogModel.setLabel(ResourceStrings.getResourceString(R.string.selectLockTitle));
                String[] lockIds = (String[]) map.keySet().toArray(new String[map.size()]);
                dialogModel.setOptions((String[]) map.values().toArray(new String[map.size()]));
                dialogModel.addObserver(new SmartlockCodeObserver(this, smartlock, lockIds));
                DialogUtils.bindFragmentDialogWithListener(null, dialogModel,
                        ((MainContainerActivity) this.context).getFragmentManager(), new ResetClickListener(this, smartlock));
            } else {
                // With exactly one lock, its key becomes the lock id without asking.
                smartlock.setLockId((String) map.keySet().toArray()[0]);
                // The back stack is popped only when the lock is now available and
                // SmartlockWebFragment is the current fragment.
                if (this.context != null && smartlock.isAvailable()
                        && BaseActivity.getCurrentFragment() instanceof SmartlockWebFragment) {
                    ((MainContainerActivity) this.context).popBackStack((String) null, -1);
                }
            }
            // In the several-locks case this runs as soon as the dialog is shown, before the user
            // has picked a lock.
            if (this.listener != null) {
                this.listener.onComplete();
            }
        } else {
            // disableSmartlock notifies the listener itself, so this branch needs no call of its
            // own; the owner notice is requested only when the lock is available and
            // SmartlockWebFragment is current.
            disableSmartlock(smartlock, ResourceStrings.getResourceString(R.string.noLocksFound),
                    smartlock.isAvailable() && BaseActivity.getCurrentFragment() instanceof SmartlockWebFragment);
        }
    }

    // Opens the lock once more, without a further refresh retry.
    void reopenLock(ApiSmartlock smartlock) {
        runLockTask(smartlock, false, true);
    }

    /**
     * Shows the web login for the lock; the fragment gets this manager as its auth manager, and
     * requestCode passes rememberLogin as false.
     */
    void showSmartlockFragment(ApiSmartlock smartlock, boolean rememberLogin) {
        MainContainerActivity activity = (MainContainerActivity) this.context;
        SmartlockWebFragment fragment = new SmartlockWebFragment();
        fragment.setSmartlock(smartlock);
        fragment.setAuthManager(this);
        fragment.setRememberLogin(rememberLogin);
        activity.showFragment(fragment);
    }

    /**
     * onItemClick passes true for both flags, and reopenLock passes false for retryWithRefresh;
     * executeOnExecutor lets the task run alongside others instead of on AsyncTask's default
     * serial queue.
     */
    void runLockTask(ApiSmartlock smartlock, boolean retryWithRefresh, boolean refreshOnDenied) {
        OpenDoorTask task = new OpenDoorTask(this, (byte) 0);
        task.setSmartlock(smartlock);
        task.retryWithRefresh = retryWithRefresh;
        task.refreshOnDenied = refreshOnDenied;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts a token refresh for the lock on the main thread. Afterwards the locks are listed
     * again (retryOnFailure) or the lock is opened (openAfterRefresh); forceRefresh first tries the
     * token saved in the device's user config.
     */
    static void refreshToken(SmartlockManager owner, ApiSmartlock smartlock, boolean retryOnFailure,
                             boolean openAfterRefresh, boolean forceRefresh, Intercom account) {
        final RefreshTokenTask task = new RefreshTokenTask(owner, (byte) 0);
        task.smartlock = smartlock;
        task.setAccount(account);
        task.setForceRefresh(forceRefresh);
        task.retryOnFailure = retryOnFailure;
        task.openAfterRefresh = openAfterRefresh;
        // AsyncTask must be started on the main thread, and posting there lets this be called from
        // any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Shows message as an alert, unchecks the lock, rebuilds the selection and notifies the
     * listener; showNotice additionally posts OwnerNoticeRunnable to the UI thread when a context
     * exists.
     */
    void disableSmartlock(SmartlockItem smartlock, String message, boolean showNotice) {
        if (this.context != null && showNotice) {
            ((MainContainerActivity) this.context).runOnUiThread(new OwnerNoticeRunnable(this));
        }

        DialogUtils.showAlert(this.context, message);
        smartlock.setChecked(false);
        this.refreshSelection();
        if (this.listener != null) {
            this.listener.onComplete();
        }

    }

    /**
     * The lock's type name is taken as the package name; if it is missing, a non-cancelable dialog
     * offers the store install or cancel, and the method returns false.
     */
    private boolean isPackageInstalled(SmartlockItem smartlock) {
        PackageManager packageManager = this.context.getPackageManager();
        String packageName = smartlock.getTypeName();

        try {
            // Only whether this lookup throws matters; the returned package info is discarded.
            packageManager.getPackageInfo(packageName, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(smartlock.getName()).setMessage(this.context.getString(R.string.appNotInstalledMessage)).setCancelable(false).setPositiveButton(this.context.getString(R.string.installButton), new MarketClickListener(this, packageName)).setNegativeButton(this.context.getString(R.string.cancelButton), new CancelClickListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
            return false;
        }
    }

    /**
     * Not a pure check: a null or empty token starts unlock and returns false, so onItemClick does
     * not run the open task for that click.
     */
    private boolean hasCode(ApiSmartlock smartlock) {
        if (smartlock.getToken() != null && smartlock.getToken().length() > 0) {
            return true;
        } else {
            this.unlock(smartlock);
            return false;
        }
    }

    /**
     * Locks that need confirmation start DownloadDoorTask with the manager's account; the others
     * go straight to the web login fragment.
     */
    private void requestCode(ApiSmartlock smartlock) {
        if (smartlock.isConfirmRequired()) {
            DownloadDoorTask task = new DownloadDoorTask(this, (byte) 0);
            task.setAccount(this.account);
            task.setSmartlock(smartlock);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.showSmartlockFragment(smartlock, false);
        }

    }

    /**
     * Joins the selected names with ", ", so two names give "A, B"; with nothing selected it
     * returns the noSmartlocksSelected text, or an empty string when there is no context.
     */
    public final String getSummary(int count) {
        String resultString = TextUtils.join(", ", collectSelected(false, null));
        if (context != null && (resultString == null || resultString.length() == 0)) {
            return context.getResources().getString(R.string.noSmartlocksSelected);
        }
        return resultString;
    }

    /**
     * Returns the manager's own list, so changes a caller makes alter the manager's state.
     */
    public final List getSmartlocks() {
        return this.smartlocks;
    }

    /**
     * Returns a new list of the selected locks' names in selection order; changing it leaves the
     * manager untouched.
     */
    public final List collectSelected(boolean includeAll, Intercom intercom) {
        List names = new ArrayList();
        for (CheckableItem item : (List<CheckableItem>) this.selectedSmartlocks) {
            names.add(item.getName());
        }

        ArrayList extraNames = new ArrayList();
        List result = new ArrayList();
        result.addAll(extraNames);
        result.addAll(names);
        return result;
    }

    /**
     * i minus (i2 - 1) gives a 1-based position among the checked locks; the loop finds that
     * lock's index in smartlocks, and canOpen decides whether to run OpenDoorTask or launch the
     * lock's app.
     */
    public final void onItemClick(int i, int i2) {
        try {
            // Maps the clicked row to the n-th checked smartlock.
            int position = i - (i2 - 1);
            // Example: i = 3 and i2 = 2 give position 2; with checked flags false, true, false,
            // true, the second checked lock is at index 3.
            int index = 0;
            int current = 0;
            for (int i3 = 0; i3 < smartlocks.size(); i3++) {
                if (((CheckableItem) smartlocks.get(i3)).isChecked()) {
                    current++;
                    if (current == position) {
                        index = i3;
                    }
                }
            }

            if (this.canOpen(index)) {
                SmartlockItem smartlock = (SmartlockItem) this.smartlocks.get(index);
                Intent launchIntent;
                if (smartlock instanceof ApiSmartlock) {
                    runLockTask((ApiSmartlock) smartlock, true, true);
                } else {
                    // Non-API locks are opened by starting their app's launch intent, looked up
                    // from the type name.
                    launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(smartlock.getTypeName());
                    this.context.startActivity(launchIntent);
                }
            }
        } catch (Exception e) {
            // Any exception from the lookup, canOpen or the launch is only printed and not
            // rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Ends the web login session of the smartlock clouds (their cookies) and rebuilds the
     * selection, so a lock whose login was given up leaves it.
     */
    public final void signOut() {
        android.webkit.CookieManager.getInstance().removeAllCookie();
        this.refreshSelection();
    }

    /**
     * Replace this whenever the hosting activity changes, since the listener classes and dialogs
     * use it.
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setListener(CompletionCallback listener) {
        this.listener = listener;
    }

    /**
     * Available locks get their code through requestCode; the others first ask for an email and
     * password, and SmartlockDialogCallback stores them and starts a token refresh.
     */
    public final void unlock(ApiSmartlock smartlock) {
        if (smartlock.isAvailable()) {
            this.requestCode(smartlock);
        } else {
            DialogUtils.createCredentialsDialog(context.getString(R.string.credentialsTitle), smartlock.getLabel(), context.getString(R.string.credentialsSaveButton), context.getString(R.string.credentialsCancelButton), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null, context, new SmartlockDialogCallback(this, smartlock)).show();
        }

    }

    /**
     * Starts GetSmartlockLocksTask under the given account rather than the manager's own;
     * allowRefresh is handed to the task.
     */
    public final void requestAccess(ApiSmartlock smartlock, Intercom intercom, boolean allowRefresh) {
        GetSmartlockLocksTask task = new GetSmartlockLocksTask(this, (byte) 0);
        task.smartlock = smartlock;
        task.setAccount(intercom);
        task.setAllowRefresh(allowRefresh);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts SubmitRequestTask under the manager's account with the given name, storing callback
     * on the task so it can report back.
     */
    public final void loadAccess(String name, SuccessCallback callback) {
        SubmitRequestTask task = new SubmitRequestTask(this, (byte) 0);
        task.setName(name);
        task.callback = callback;
        task.setAccount(account);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts UpdateSmartlockTask under the manager's account; command and email are handed to the
     * task as its key and value.
     */
    public final void addSmartlock(String command, String email, String name, boolean updateLocation, ApiSmartlock smartlock) {
        UpdateSmartlockTask task = new UpdateSmartlockTask(this, (byte) 0);
        task.key = command;
        task.value = email;
        task.setUpdateLocation(updateLocation);
        task.setSmartlock(smartlock);
        task.setName(name);
        task.setAccount(account);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebuilds smartlocks from the paired lockIds and lockDescriptions arrays; ids with the API
     * lock prefix become ApiSmartlock, the rest plain app locks. Returns whether any lock was
     * built.
     */
    public final boolean reload(List savedSmartlocks) {
        this.smartlocks.clear();
        // Both arrays are read by the same index, so entry i of each must describe the same lock.
        String[] lockIds = this.context.getResources().getStringArray(R.array.lockIds);
        String[] lockDescriptions = this.context.getResources().getStringArray(R.array.lockDescriptions);

        for (int i = 0; i < lockIds.length; ++i) {
            SmartlockItem smartlock;
            if (lockIds[i].startsWith("doorbird.api.lock.")) {
                smartlock = ApiSmartlock.create(lockIds[i], lockDescriptions[i]);
            } else {
                smartlock = new SmartlockItem(lockIds[i], lockDescriptions[i]);
            }

            // Null results are skipped, so the list can be shorter than the resource arrays.
            if (smartlock != null) {
                this.smartlocks.add(smartlock);
            }
        }

        this.selectedSmartlocks.clear();
        if (savedSmartlocks != null) {
            // Saved entries are matched to fresh items with indexOf, that is by equals; a match
            // takes over the checked flag and, for API locks, payload, token, lock id and extra
            // id, while unmatched saved entries are dropped.
            for (CheckableItem saved : (List<CheckableItem>) savedSmartlocks) {
                int index = this.smartlocks.indexOf(saved);
                if (index >= 0) {
                    SmartlockItem smartlock = (SmartlockItem) this.smartlocks.get(index);
                    smartlock.setChecked(saved.isChecked());
                    if (saved instanceof ApiSmartlock) {
                        ((ApiSmartlock) smartlock).setPayload(((ApiSmartlock) saved).getPayload());
                        ((ApiSmartlock) smartlock).setToken(((ApiSmartlock) saved).getToken());
                        ((ApiSmartlock) smartlock).setLockId(((ApiSmartlock) saved).getLockId());
                        ((ApiSmartlock) smartlock).setExtraId(((ApiSmartlock) saved).getExtraId());
                    }

                    if (saved.isChecked()) {
                        this.selectedSmartlocks.add(smartlock);
                    }
                }
            }
        }

        // Rebuilds the selection from the restored checked flags, which also removes duplicates
        // that a repeated saved entry would have added above, and notifies the listener.
        this.refreshSelection();
        return this.smartlocks.size() > 0;
    }

    public final List getSelected() {
        return this.selectedSmartlocks;
    }

    /**
     * Not a pure check: API locks without a token start unlock, and app locks whose package is
     * missing show the install dialog.
     */
    public final boolean canOpen(int i) {
        SmartlockItem smartlock = (SmartlockItem) this.smartlocks.get(i);
        return smartlock instanceof ApiSmartlock ? this.hasCode((ApiSmartlock) smartlock) : this.isPackageInstalled(smartlock);
    }

    public final SmartlockItem getSmartlock(int i) {
        return (SmartlockItem) this.smartlocks.get(i);
    }

    /**
     * Rebuilds the selected list from the checked flags, keeping list order, then notifies the
     * listener; the flows that uncheck a lock call this right after, so the selection and summary
     * match the flags.
     */
    public final void refreshSelection() {
        this.selectedSmartlocks.clear();
        for (CheckableItem item : (List<CheckableItem>) this.smartlocks) {
            if (item.isChecked()) {
                this.selectedSmartlocks.add(item);
            }
        }

        if (this.listener != null) {
            this.listener.onComplete();
        }

    }
}
