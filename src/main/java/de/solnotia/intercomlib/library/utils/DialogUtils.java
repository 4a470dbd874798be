/*
 * Static helpers that build and show Android dialogs and toasts. createInputDialog wires the
 * re-entry dialog from listeners in this package: DismissFocusListener on cancel,
 * DialogShowListener once shown (which passes confirmation to ConfirmClickListener), and
 * ButtonEnableWatcher on the typed field. Every toast goes through showSingleToast, which keeps
 * the last shown toast in IntercomUtils.lastToast and drops new ones while that toast is still
 * visible. showConfirm and showConfirmWithCancel funnel into showDialog, which picks default
 * button labels. The fragment helpers configure a ChoiceDialogFragment and show it either on tap
 * or at once.
 */
package de.solnotia.intercomlib.library.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.ChoiceDialogFragment;
import de.solnotia.intercomlib.models.status.ChannelInfo;

import java.util.HashMap;

public final class DialogUtils
{
    /**
     * Raw pixel values, not dp, applied to the left, top and right of each input field built here;
     * each field keeps its own bottom padding.
     */
    private static final int PADDING_LEFT = 55;
    private static final int PADDING_RIGHT = 55;
    private static final int PADDING_TOP = 50;

    /**
     * Converts dp to pixels.
     */
    public static int dpToPx(final int dp, final Context context)
    {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26 px.
        final int px = (int) (dp * density + 0.5f);
        return px;
    }

    /**
     * Creates a dialog that asks to enter the text of the given field again and
     * only confirms when both match.
     */
    public static Dialog createInputDialog(final EditText toCheck, final String title, final String hint, final String message, final Context context, final Callback cb)
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final EditText input = new EditText(context);
        // The email-address variation only affects the keyboard; the text is never checked as an
        // address, only compared with toCheck.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        input.setHint(hint);
        input.setPadding(PADDING_LEFT, PADDING_TOP, PADDING_RIGHT, input.getPaddingBottom());

        alert.setView(input);
        // Not cancelable, so only the two buttons close the dialog.
        alert.setCancelable(false);

        // The positive button gets a null listener here; its real handling is attached by
        // DialogShowListener after the dialog is shown.
        alert.setMessage(message).setTitle(title).setNegativeButton(R.string.dialog_cancel,
                (new DismissFocusListener(toCheck))).setPositiveButton(R.string.dialog_confirm, null);

        final AlertDialog dialog = alert.create();

        // The argument order matters: DialogShowListener takes the field being typed first and the
        // reference field second, so input comes before toCheck.
        dialog.setOnShowListener(new DialogShowListener(input, toCheck, cb, context));

        // On every edit the watcher compares the typed text with toCheck, re-enabling the button
        // that onShow disabled once the two match.
        input.addTextChangedListener(new ButtonEnableWatcher(dialog, toCheck));

        return dialog;
    }

    /**
     * Creates a dialog with two input fields, the second one a password field.
     *
     * @param invalidInputType not used
     */
    public static Dialog createCredentialsDialog(final String message, final String title, final String usernameValue, final String passwordValue, final int validInputType, final int invalidInputType, final String warning, final Context context, final InputDialogCallback cb)
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText usernameInput = new EditText(context);
        usernameInput.setInputType(validInputType);
        usernameInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        usernameInput.setHint(usernameValue);
        usernameInput.setPadding(PADDING_LEFT, PADDING_TOP, PADDING_RIGHT, usernameInput.getPaddingBottom());
        // The first field takes the caller's input type. Only when that type is exactly the
        // text-password combination is it also masked and given the default typeface, as the
        // second field always is.
        if (validInputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            usernameInput.setTypeface(Typeface.DEFAULT);
            usernameInput.setTransformationMethod(new PasswordTransformationMethod());
        }
        layout.addView(usernameInput);

        final EditText passwordInput = new EditText(context);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        passwordInput.setHint(passwordValue);
        passwordInput.setPadding(PADDING_LEFT, PADDING_TOP, PADDING_RIGHT, passwordInput.getPaddingBottom());
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        layout.addView(passwordInput);

        alert.setView(layout);
        alert.setCancelable(false);

        // The confirm listener receives only the first field and the callback. The second field
        // reaches InputDialogShowListener along with the warning and the message.
        alert.setMessage(message).setTitle(title).
                setNegativeButton(R.string.dialog_cancel, new CancelClickListener(cb)).
                setPositiveButton(R.string.dialog_confirm, new InputConfirmListener(usernameInput, cb));

        final AlertDialog dialog = alert.create();

        dialog.setOnShowListener(new InputDialogShowListener(context, usernameInput, passwordInput, cb, warning, message));

        return dialog;
    }

    /**
     * Toggles the input visibility for a password input field.
     *
     * @param isRightHandIcon whether the toggle icon is on the right side
     */
    public static View.OnTouchListener createPasswordToggleListener(final EditText input, final boolean isRightHandIcon)
    {
        return new PasswordToggleListener(input, isRightHandIcon);
    }


    /**
     * Shows the given message as a Android alert.
     */
    public static void showMessageRes(final Context context, final int messageId)
    {
        showAlert(context, context.getString(messageId));
    }


    /**
     * Shows the given message as a simple Toast.
     */
    public static void showToastRes(final Context context, final int messageId, final boolean isLong)
    {
        // The duration is chosen from isLong, as in showToastText, before the toast is passed
        // through showSingleToast.
        final Toast toast = Toast.makeText(context, messageId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        DialogUtils.showSingleToast(toast);
    }

    /**
     * Shows the given message as a simple Toast.
     */
    public static void showToastText(final Context context, final String message, final boolean isLong)
    {
        int duration;
        if (isLong)
        {
            duration = Toast.LENGTH_LONG;
        } else
        {
            duration = Toast.LENGTH_SHORT;
        }
        final Toast toast = Toast.makeText(context, message, duration);
        DialogUtils.showSingleToast(toast);
    }

    /**
     * Shows the given message as a short Toast.
     */
    public static void showShortToastRes(final Context context, final int messageId)
    {
        final Toast toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
        DialogUtils.showSingleToast(toast);
    }

    /**
     * Shows the given message as a short Toast.
     */
    public static void showShortToast(final Context context, final String message)
    {
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        DialogUtils.showSingleToast(toast);
    }

    /**
     * Shows the toast only if no previously shown toast is still on screen; otherwise the new one
     * is dropped, not queued. Only a toast that is actually shown is stored as lastToast.
     */
    private static void showSingleToast(final Toast toast)
    {

        // Example: two calls within a short toast's duration display only the first message,
        // because the first toast's view is still shown when the second call arrives.
        if (IntercomUtils.lastToast != null && IntercomUtils.lastToast.getView().isShown())
        {
            // toast already shown
        } else
        {
            // show the toast
            IntercomUtils.lastToast = toast;
            toast.show();
        }
    }

    /**
     * This just shows a message represented by an AlertDialog
     */
    public static void showAlert(final Context context, final String message)
    {
        // Any exception while building or showing the alert is printed and swallowed, so the
        // caller gets no sign that nothing appeared.
        try
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the single OK button with DismissListener is the only way to
            // close the alert.
            builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.alert_ok,
                    (new DismissListener()));
            final AlertDialog alert = builder.create();
            alert.show();
        } catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method just shows a dialog with a single confirm button.
     */
    public static void showConfirm(final Context context, final String message, final String title, final DialogInterface.OnClickListener listener)
    {
        // Passing no cancel listener makes showDialog create one button, labelled alert_ok.
        DialogUtils.showConfirmWithCancel(context, message, title, listener, null);
    }

    /**
     * This method just shows an Confirm Dialog with -Yes- or -No- Buttons and
     * a custom OnClickListener.
     *
     * @param cancelListener is optional
     */
    public static void showConfirmWithCancel(final Context context, final String message, final String title, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener cancelListener)
    {
        DialogUtils.showDialog(context, message, title, null, null, listener, cancelListener);
    }

    /**
     * This method show a dialog with -Yes- or -No- Buttons and
     * a custom OnClickListener.
     *
     * @param cancelListener is optional
     */
    public static void showDialog(final Context context, final String message, final String title, String affirmative, String negative, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener cancelListener)
    {
        // The default positive label depends on the cancel listener: without one it is alert_ok,
        // with one it is confirm_yes. For example, showConfirmWithCancel yields yes/no buttons.
        if (affirmative == null)
        {
            affirmative = context.getString(cancelListener == null ? R.string.alert_ok : R.string.confirm_yes);
        }
        // A null listener falls back to CancelListener, so the positive button then only dismisses
        // the dialog.
        final DialogInterface.OnClickListener onClick = (listener == null ? new CancelListener() : listener);
        try
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(affirmative, onClick);
            // A negative button exists only when there is a cancel listener; a negative label
            // passed without one has no effect.
            if (cancelListener != null)
            {
                if (negative == null)
                {
                    negative = context.getString(R.string.confirm_no);
                }
                builder.setNegativeButton(negative, cancelListener);
            }
            final AlertDialog alert = builder.create();
            alert.show();
        } catch (final Exception e)
        {
            // As in showAlert, failures are printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Binds an AlertDialog fragment to a given view.
     */
    public static void bindFragmentDialog(final View view, final ChannelInfo channel, final FragmentManager manager)
    {
        DialogUtils.bindFragmentDialogWithListener(view, channel, manager, null);
    }

    /**
     * Binds an AlertDialog fragment to a given view, or shows it at once if no view is given.
     */
    public static void bindFragmentDialogWithListener(final View view, final ChannelInfo channel, final FragmentManager manager, final DialogInterface.OnClickListener listener)
    {
        // The keys loId, tvId and rbId pass the resource ids of the row layout, its text view and
        // its radio button to the fragment through setState.
        final HashMap stateMap = new HashMap();
        stateMap.put("loId", R.layout.choice_item);
        stateMap.put("tvId", R.id.choice_item_text);
        stateMap.put("rbId", R.id.choice_item_radio);

        final ChoiceDialogFragment dialog = new ChoiceDialogFragment();
        // The listener is set as the fragment's negative listener only when it is non-null.
        if (listener != null)
        {
            dialog.setNegativeListener(listener);
        }
        dialog.setModel(channel);
        dialog.setState(stateMap);

        // With a view, the same fragment instance is shown on each tap unless it is already
        // showing. Without a view, it is shown at once.
        if (view != null)
        {
            view.setOnClickListener(new ShowFragmentClickListener(dialog, manager));
        } else if (!dialog.isShowing())
        {
            dialog.show(manager, null);
        }

    }

    /**
     * Sets the enabled status recursively of a ViewGroup.
     */
    public static void setViewGroupEnabled(final ViewGroup group, final boolean enabled)
    {
        // A null group is ignored.
        if (group != null)
        {
            // Depth first: nested groups recurse, and because the ViewGroup test comes first they
            // skip the color and alpha branches. TextViews, including subclasses such as Button
            // and EditText, get black or gray text. ImageViews get full or half alpha.
            for (int i = 0; i < group.getChildCount(); i++)
            {
                final View child = group.getChildAt(i);
                child.setEnabled(enabled);
                if (child instanceof ViewGroup)
                {
                    DialogUtils.setViewGroupEnabled((ViewGroup) child, enabled);
                } else if (child instanceof TextView)
                {
                    ((TextView) child).setTextColor(enabled ? Color.BLACK : Color.GRAY);
                } else if (child instanceof ImageView)
                {
                    child.setAlpha(enabled ? 1f : 0.5f);
                } 
            }
            // The group itself is switched last, after all of its descendants.
            group.setEnabled(enabled);
        }
    }


}
