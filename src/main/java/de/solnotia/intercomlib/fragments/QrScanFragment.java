/*
 * Screen for entering or scanning a 10-character code for one smartlock. The scan button opens
 * QRScan through CameraClickListener, and onActivityResult puts a valid result into the input
 * field. SubmitClickListener then checks the input with the key, the smartlock and the session
 * manager. The session manager, device, smartlock and key must all be set through their setters
 * before the view is created or the submit button is used.
 */
package de.solnotia.intercomlib.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.library.app.SmartlockManager;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;

/**
 * Lets the user enter or scan a 10-character code for a smartlock
 */
public final class QrScanFragment extends BaseFragment2 {
    SmartlockManager sessionManager;
    Intercom device;
    ApiSmartlock smartlock;


    /**
     * Passed to SmartlockManager.decryptJson together with the entered code.
     */
    byte[] key;

    /**
     * Leaving through back marks the smartlock as unavailable and refreshes the manager's
     * selection before the normal back handling runs.
     */
    @Override
    public final boolean canGoBack() {
        smartlock.setAvailable(false);
        sessionManager.refreshSelection();
        return super.canGoBack();
   }

    public final void setSessionManager(SmartlockManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public final void setDevice(Intercom device) {
        this.device = device;
    }

    public final void setSmartlock(ApiSmartlock smartlock) {
        this.smartlock = smartlock;
    }

    public final void setKey(byte[] key) {
        this.key = key;
    }

    private ImageView hintIcon, scanButton;
    EditText codeInput;
    private LinearLayout container9;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Called before the result check, so it also runs when the scan was cancelled.
        MainContainerActivity.markReturningFromSubActivity();
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String value = intent.getStringExtra("data");
                // Only a string of exactly 10 characters is accepted; for example, a 9-character
                // result shows scannedCodeInvalid and clears the field.
                if (value != null && value.length() == 10) {
                    codeInput.setText(value);
                } else {
                    DialogUtils.showShortToastRes(context, R.string.scannedCodeInvalid);
                    codeInput.setText(null);
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout has to be chosen before super.onCreateView inflates it.
        setLayoutRes(R.layout.qrCodeFragment);
        super.onCreateView(inflater, container, savedInstanceState);
        // Needs smartlock to be set already, or this line throws.
        setTitle2(smartlock.getName());

        hintIcon = (ImageView) findViewSafe(R.id.codeHintIcon);
        scanButton = (ImageView) findViewSafe(R.id.codeScanButton);
        codeInput = (EditText) findViewSafe(R.id.codeInput);
        container9 = (LinearLayout) findViewSafe(R.id.codeContainer);
        // Clears the container so that views added here replace any earlier content.
        container9.removeAllViews();

        final TextView submitButton = (TextView) findViewSafe(R.id.codeSubmitButton);
        codeInput.setHint(R.string.codeInputHint);
        TextView stepHeader = new TextView(context);
        // Padding of 10dp on the sides, 20dp on top and 6dp below, converted to pixels for this
        // screen's density.
        stepHeader.setPadding(
            DialogUtils.dpToPx(10, context),
            DialogUtils.dpToPx(20, context),
            DialogUtils.dpToPx(10, context),
            DialogUtils.dpToPx(6, context));
        stepHeader.setText(String.format(getString(R.string.codeHeaderFormat), smartlock.getName()));
        // -1 is MATCH_PARENT for both width and height.
        stepHeader.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        stepHeader.setTextSize(16);
        stepHeader.setGravity(Gravity.CENTER_VERTICAL);

        container9.addView(stepHeader);
        hintIcon.setVisibility(View.GONE);
        scanButton.setOnClickListener(new CameraClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        return view;
    }
}
