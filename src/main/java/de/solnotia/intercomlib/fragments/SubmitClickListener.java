/*
 * Click handler for QrScanFragment's submit button. It checks the entered code and, when it is
 * accepted, asks the session manager for access.
 */
package de.solnotia.intercomlib.fragments;

import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.app.SmartlockManager;
import de.solnotia.intercomlib.library.utils.DialogUtils;

import org.json.JSONObject;

/**
 * Submit the entered code and request access with it
 */
final class SubmitClickListener implements View.OnClickListener {
    final QrScanFragment fragment;
    SubmitClickListener(QrScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String input = fragment.codeInput.getText().toString();
        // A length other than 10 only shows codeLengthInvalid, and nothing is decrypted.
        if (input.length() == 10) {
            JSONObject obj = SmartlockManager.decryptJson(fragment.key, input);
            // A null decryption result, or a token that parseToken rejects, shows codeRejected and
            // leaves the fragment open.
            if (obj != null && fragment.smartlock.parseToken(obj.toString())) {
                // The accepted code is stored on the smartlock before access is requested.
                fragment.smartlock.setExtraId(input);
                fragment.sessionManager.requestAccess(fragment.smartlock, fragment.device, true);
                // After the request the fragment resets its container.
                fragment.resetContainer();
            } else {
                DialogUtils.showMessageRes(fragment.context, R.string.codeRejected);
            }
        } else {
            DialogUtils.showShortToastRes(fragment.context, R.string.codeLengthInvalid);
        }
    }
}
