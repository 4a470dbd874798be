/*
 * Authenticates the user by fingerprint through the FingerprintLockManager from getInstance, and
 * otherwise by a typed password. onCreateView registers the fragment as the manager's callback. It
 * also wires small listener classes that keep a reference back to the fragment and use its
 * package-private fields. onResume sizes the window and then either starts a fingerprint scan or
 * calls showCompleted to show the password form. Fingerprint callbacks then update the view and
 * schedule runnables that clear tints, restore messages or dismiss. setMode and the other setters
 * must run before the view is created, because onCreateView and onResume read their values.
 */
package de.solnotia.intercomlib.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.app.ActionOrigin;
import de.solnotia.intercomlib.library.app.FingerprintListener;
import de.solnotia.intercomlib.library.app.FingerprintLockManager;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public final class AuthDialogFragment extends DialogFragment implements FingerprintListener {

    /**
     * Package-private so the helper listeners and runnables in this package can read and change
     * them directly.
     */
    EditText codeInput;
    TextView messageView;
    ImageView icon;
    private Button cancelButton;
    private Button resendButton;
    private Button submitButton;
    private LinearLayout buttonBar;
    private TextView hintView;

    /**
     * Set when the password form is shown; ResetMessageRunnable reads it to choose which message
     * to restore.
     */
    boolean completed;
    /**
     * Kept here because the setCancelable override only stores the value. It decides whether the
     * cancel button is shown, not whether the dialog can be cancelled.
     */
    private boolean cancelable;
    /**
     * Lets fingerprint authentication start in onResume even when the manager reports it disabled
     * for the mode, as long as the manager reports it available.
     */
    private boolean keepOpen;
    ActionOrigin mode;
    /**
     * Fingerprint failures so far: with 0 and then 1 recorded the user may retry, and when a
     * failure arrives with 2 recorded the password form is shown.
     */
    private int attempts;
    private View rootView;
    private String relayName;

    /**
     * Receives success and cancel; when null, cancel simply dismisses and success is silent.
     */
    ResultCallback listener;
    FingerprintLockManager manager;
    private int resultCode;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Empty animation so the dialog appears without a transition
        Animation animation = new NoAnimation(this);
        animation.setDuration(0);

        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.manager = FingerprintLockManager.getInstance(getContext());
        // Registers this fragment as the manager's FingerprintListener.
        this.manager.setCallback(this);
        this.attempts = 0;

        rootView = inflater.inflate(R.layout.authDialog, container, false);
        // Goes to the superclass because the override below only stores the flag; the dialog is
        // therefore never cancellable by back press or outside touch.
        super.setCancelable(false);

        codeInput =  rootView.findViewById(R.id.authCodeInput);
        messageView = rootView.findViewById(R.id.authMessage);
        icon = rootView.findViewById(R.id.authIcon);
        cancelButton = rootView.findViewById(R.id.authCancelButton);
        submitButton = rootView.findViewById(R.id.authSubmitButton);
        resendButton = rootView.findViewById(R.id.authResendButton);
        buttonBar = rootView.findViewById(R.id.authButtonBar);
        hintView = rootView.findViewById(R.id.authHint);

        // An unmatched mode leaves the hint empty; RELAY fills the relay name into the format
        // string.
        switch (mode) {
            case SETTINGS:
                hintView.setText(R.string.authHintSettings);
                break;
            case RELAY:
                hintView.setText(String.format(getString(R.string.authHintRelay), relayName));
                break;
            case APP:
                hintView.setText(R.string.authHintApp);
                break;
            default:
                hintView.setText("");
        }

        resendButton.setOnClickListener(new ResendClickListener(this));

        if (cancelable) {
            cancelButton.setOnClickListener(new CancelClickListener(this));
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // Index 2 is the right-hand compound drawable, dimmed to alpha 100 of 255; the layout must
        // supply one or this slot is null.
        Drawable[] drawables = codeInput.getCompoundDrawables();
        drawables[2].setAlpha(100);

        codeInput.setOnTouchListener(DialogUtils.createPasswordToggleListener(codeInput, true));
        
        submitButton.setOnClickListener(new SubmitClickListener(this));

        return rootView;
    }

	@Override
    public void onDismiss(DialogInterface dialog) {
        this.attempts = 0;

        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // Stops the scan before dismissing; the dialog does not outlive a pause, so returning to
        // the screen needs a new dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            manager.cancelAuthentication();
        }

        this.dismiss();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        Activity activity = getActivity();

        if (window != null && activity != null) {
            int orientation = getResources().getConfiguration().orientation;
            boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

            window.setGravity(Gravity.BOTTOM|Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.white);
            window.setLayout(MATCH_PARENT, MATCH_PARENT);

            WindowManager.LayoutParams params = window.getAttributes();

            WindowManager wm = activity.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int height = dm.heightPixels;
            // The dialog covers a fraction of the screen height
            int fraction = 2;

            // Example: a 2400-pixel-high portrait screen with the option on gives 2400 / 3 = 800
            // pixels. With the option off in landscape the fraction is 1, so the dialog takes the
            // full height.
            if (IntercomUtils.isOptionEnabled()) {
                if (height > 2000 && !isLandscape) {
                    fraction = 3;
                }
            } else if (isLandscape) {
                fraction = 1;
            }

            params.height = height / fraction;

            window.setAttributes(params);
        }

        // Fingerprint runs only on API 23 or later, when the manager reports it available and
        // either enabled for this mode or forced by keepOpen. In every other case the password
        // form is shown at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((manager.isTouchIdEnabled(mode) || keepOpen) && manager.isAvailable()) {
                manager.authenticate(mode);

                return;
            }
        }

        showCompleted();
    }

    @Override
    public void onSuccess() {
        this.attempts = 0;
        // Tints the icon with the success colour, then DismissRunnable closes the dialog and
        // notifies the listener 250 ms later.
        icon.setColorFilter(getResources().getColor(R.color.fingerprintSuccess), PorterDuff.Mode.SRC_ATOP);

        new Handler().postDelayed(new DismissRunnable(this), 250);

        this.attempts++;
    }

    @Override
    public void onFailed() {
        if (this.attempts >= 2) {
        	showCompleted();
        } else {
            // Below the limit it shows the failure text with a red icon tint, which is cleared 250
            // ms later.
            messageView.setText(R.string.fingerprintFailed);
            icon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);

            new Handler().postDelayed(new ClearTintRunnable(this), 250);

            this.attempts++;
        }
    }

    @Override
    public void onError(int errorCode, CharSequence message) {
        messageView.setText(message);

        // A lockout message stays on screen; any other error text is replaced after 2 seconds by
        // ResetMessageRunnable.
        if (errorCode != FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            new Handler().postDelayed(new ResetMessageRunnable(this), 2000);
        }
    }

    @Override
    public void onHelp(CharSequence message) {
        messageView.setText(message);
    }

    public ActionOrigin getMode() {
        return mode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void setMode(ActionOrigin mode) {
        this.mode = mode;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setRelayName(String relayName) {
        this.relayName = relayName;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    /**
     * Switches to the password form and stops any fingerprint scan; reached from onResume, after
     * too many failures and from the resend button.
     */
    void showCompleted() {
        this.completed = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            manager.cancelAuthentication();
        }

        buttonBar.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);
        messageView.setText(R.string.passwordPrompt);
        submitButton.setVisibility(View.VISIBLE);

        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The keyboard opens in portrait, and in landscape only when the option is on; posting
        // defers it until the UI thread has handled pending work.
        if (!isLandscape || IntercomUtils.isOptionEnabled()) {
            rootView.post(new ShowKeyboardRunnable(this));
        }
    }
}
