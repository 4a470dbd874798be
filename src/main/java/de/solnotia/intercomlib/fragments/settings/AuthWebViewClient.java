/*
 * Watches the sign-in web view. When any page finishes, it clears the loading dialog and progress
 * bar. When the page is the smartlock's redirect URL, it hides the view and reads the
 * auth-response element, through AuthResultCallback on API 19 and newer or through a
 * window.HtmlViewer.showHTML call on older versions.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.solnotia.intercomlib.dialogs.DialogHelper;

final class AuthWebViewClient extends WebViewClient {

    final SmartlockWebFragment fragment;

    AuthWebViewClient(SmartlockWebFragment webFragment) {
        fragment = webFragment;
    }

    @Override public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DialogHelper.dismissDialog();
        fragment.progressBar.setVisibility(View.GONE);
        // Prefix match, so a redirect carrying appended query parameters still counts; with no
        // smartlock set, pages only clear the loading UI.
        if (fragment.smartlock != null && url.startsWith(fragment.smartlock.getRedirectUrl())) {
            fragment.webView.setVisibility(View.INVISIBLE);
            if (Build.VERSION.SDK_INT >= 19) {
                fragment.webView.evaluateJavascript("document.getElementById('auth-response').innerHTML.toString()",
                        new AuthResultCallback(this));
            } else {
                fragment.webView.loadUrl("javascript:window.HtmlViewer.showHTML" +
                        "(document.getElementById('auth-response').innerHTML.toString());");
            }
        }
    }
}
