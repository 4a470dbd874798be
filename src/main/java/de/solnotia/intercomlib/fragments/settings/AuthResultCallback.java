/*
 * Receives the auth-response text read by evaluateJavascript. It hands the cleaned text to
 * SmartlockWebFragment, or shows the error dialog when the result is null or empty.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.webkit.ValueCallback;

final class AuthResultCallback implements ValueCallback {

    final AuthWebViewClient client;

    AuthResultCallback(AuthWebViewClient authWebViewClient) {
        client = authWebViewClient;
    }

    @Override public final void onReceiveValue(Object value) {
        String result = (String) value;
        if (result != null && result.length() > 0) {
            // evaluateJavascript returns a JSON-encoded string, so escapes are removed and the
            // outer quotes are cut off; e.g. "abc" with its quotes becomes abc.
            result = result.replace("\\", "");
            result = result.substring(1, result.length() - 1);
            SmartlockWebFragment.onAuthResult(client.fragment, result);
        } else {
            client.fragment.showErrorDialog();
        }
    }
}
