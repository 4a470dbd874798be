/*
 * Exposes showHTML as a @JavascriptInterface method, the name that the older-API branch of
 * AuthWebViewClient calls. Non-empty content goes to SmartlockWebFragment when a smartlock is set,
 * and empty content shows the error dialog.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.content.Context;
import android.webkit.JavascriptInterface;

final class HtmlBridge {

    final SmartlockWebFragment fragment;
    private Context context;

    HtmlBridge(SmartlockWebFragment smartlockWebFragment, Context context) {
        this.fragment = smartlockWebFragment;
        this.context = context;
    }

    @JavascriptInterface public final void showHTML(String html) {
        // The text is passed on as received, since this route adds no JSON quoting to strip.
        if (html != null && html.length() > 0) {
            if (fragment.smartlock != null) {
                SmartlockWebFragment.onAuthResult(fragment, html);
            }
        } else {
           fragment.showErrorDialog();
        }
    }
}
