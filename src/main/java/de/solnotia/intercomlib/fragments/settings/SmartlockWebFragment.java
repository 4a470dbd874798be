/*
 * Runs a smartlock web login inside a WebView. The caller supplies the manager, the smartlock and
 * the remember flag through the setters before the view is created. onCreateView then clears
 * cookies, configures the WebView and loads the lock's authorize URL. AuthWebViewClient and, on
 * older platforms, HtmlBridge get the page results; onAuthResult either hands the token to the
 * manager or falls back to showErrorDialog. Leaving the screen through canGoBack deselects the
 * lock and asks the manager to refresh its selection.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.library.app.SmartlockManager;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;

public final class SmartlockWebFragment extends BaseFragment2 {
    boolean rememberLogin;
    SmartlockManager authManager;
    ProgressBar progressBar;
    ApiSmartlock smartlock;
    WebView webView;

    // Finishes the login when the auth response holds a token the smartlock accepts (a lock that needs confirmation
    // mirrors its tokens to the device, under a new code for a remembered login), otherwise shows the error dialog
    static void onAuthResult(SmartlockWebFragment fragment, String json) {
        // The boolean from parseToken chooses the branch; false means the response held no token
        // the lock accepts.
        if (fragment.smartlock.parseToken(json)) {
            if (fragment.smartlock.isConfirmRequired()) {
                fragment.authManager.addSmartlock(fragment.smartlock.getToken(), fragment.smartlock.getPayload(),
                        fragment.smartlock.getTypeName(), fragment.rememberLogin, fragment.smartlock);
            }
            // requestAccess runs for every accepted token, whether or not the lock was added just
            // before.
            fragment.authManager.requestAccess(fragment.smartlock, null, false);
            return;
        }
        fragment.showErrorDialog();
    }

    @Override
    public final boolean canGoBack() {
        // The selection flag is cleared before the refresh, so refreshSelection already sees the
        // lock as unselected.
        this.smartlock.setSelected(false);
        this.authManager.refreshSelection();
        return super.canGoBack();
    }

    final void showErrorDialog() {
        // The detail string fills the format placeholder in the message string.
        String msg = String.format(getString(R.string.smartlock_error_message), new Object[]{getString(R.string.smartlock_error_detail)});
        // The confirm dialog's listener is a SignOutClickListener bound to this fragment.
        DialogUtils.showConfirm(this.context, msg, getString(R.string.smartlock_error_title), new SignOutClickListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout resource has to be set before the base onCreateView inflates it.
        setLayoutRes(R.layout.fragment_smartlock_web);
        this.view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle2(getString(R.string.smartlock_login_title));
        // All cookies are removed, so each login starts without an earlier web session.
        CookieManager.getInstance().removeAllCookie();
        this.progressBar = (ProgressBar) findViewSafe(R.id.progress_bar);
        this.webView = (WebView) findViewSafe(R.id.web_view);
        if (Build.VERSION.SDK_INT < 19) {
            // Page scripts reach the bridge under the name "HtmlViewer".
            this.webView.addJavascriptInterface(new HtmlBridge(this, this.context), "HtmlViewer");
        }
        WebSettings webSettings = this.webView.getSettings();
        // The WebView keeps no form data or passwords, while JavaScript stays enabled for the
        // login page.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        this.webView.setVisibility(View.VISIBLE);
        // Without a smartlock nothing is loaded, so setSmartlock must run before the view is
        // created.
        if (this.smartlock != null) {
            this.webView.loadUrl(this.smartlock.getAuthorizeUrl());
        }
        // AuthWebViewClient takes over page navigation and is given this fragment.
        this.webView.setWebViewClient(new AuthWebViewClient(this));
        return this.view;
    }

    public final void setAuthManager(SmartlockManager authManager) {
        this.authManager = authManager;
    }

    public final void setSmartlock(ApiSmartlock apiSmartlock) {
        this.smartlock = apiSmartlock;
    }

    public final void setRememberLogin(boolean remember) {
        this.rememberLogin = remember;
    }
}
