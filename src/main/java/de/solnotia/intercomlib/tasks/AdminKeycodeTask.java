/*
 * Fetches model information for a manufacturer group and model entry through the ServerProxy
 * singleton, with a progress dialog shown before the request and dismissed after it. The JSON
 * reply decides the outcome. A status_code of 429 shows a rate-limit dialog. A reply with no
 * usable pages shows a setup-unavailable dialog. Otherwise a SetupPagerFragment is built with the
 * pages, account, host, group and entry, and pushed onto the host. All five setters should be
 * called before execute: context is used in onPreExecute, and host only on the success path.
 */
package de.solnotia.intercomlib.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.fragments.admin.setup.SetupPagerFragment;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.KeypadEntry;
import de.solnotia.intercomlib.models.admin.ModelEntry;
import de.solnotia.intercomlib.models.admin.ModelGroup;

import org.json.JSONObject;

public final class AdminKeycodeTask extends AsyncTask {
    
    private Context context;
    
    private IntercomActivity host;
    
    private ModelGroup admin;
    
    private ModelEntry session;
    
    private Intercom account;
    
    public final void setContext(Context context) {
        this.context = context;
    }
    
    public final void setHost(IntercomActivity host) {
        this.host = host;
    }
    
    public final void setAdmin(ModelGroup admin) {
        this.admin = admin;
    }
    
    public final void setSession(ModelEntry session) {
        this.session = session;
    }
    
    public final void setAccount(Intercom account) {
        this.account = account;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return ServerProxy.getInstance().fetchModelInfo(context, admin, session, account);
    }

    @Override
    protected final void onPostExecute(Object result) {
        JSONObject object = (JSONObject) result;
        
        DialogHelper.dismissDialog();
        
        // The negated condition is true only for a non-null object that has status_code equal to
        // 429. For example, {"status_code":429} shows the rate-limit dialog, while
        // {"status_code":200} or a reply with no status_code goes on to page parsing.
        if (!(object == null || !object.has("status_code") || 429 != object.optInt("status_code", 200))) {
            String cancel = ResourceStrings.getResourceString(R.string.rateLimitTitle);
            String error = String.format(ResourceStrings.getResourceString(R.string.errorMessageFormat), ResourceStrings.getResourceString(R.string.errorSubjectSetup));
            DialogUtils.showConfirm(context, cancel, error, null);
        }
        
        else {
            KeypadEntry[] pages = ModelGroup.parsePages(object);
            // A null or empty page array ends here without any navigation.
            if (pages == null || pages.length <= 0) {
                
                String cancel = ResourceStrings.getResourceString(R.string.setupUnavailableTitle);
                String error = String.format(ResourceStrings.getResourceString(R.string.errorMessageFormat), ResourceStrings.getResourceString(R.string.errorSubjectSetup));
                DialogUtils.showConfirm(context, cancel, error, null);
                return;
            }
            
            // Each setter hands the pager what it needs to build the setup pages for this device
            // and model.
            SetupPagerFragment fragment = new SetupPagerFragment();
            fragment.setItems(pages);
            fragment.setDevice(account);
            fragment.setActivity(host);
            fragment.setManufacturer(admin);
            fragment.setModel(session);
            host.pushFragment(fragment);
        }
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loadingMessage), false);
    }
}
