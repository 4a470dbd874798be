package de.solnotia.intercomlib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import de.solnotia.intercomlib.AttrIds;
import de.solnotia.intercomlib.ColorRes;
import de.solnotia.intercomlib.DrawableRes;
import de.solnotia.intercomlib.IdRes;
import de.solnotia.intercomlib.LayoutRes;
import de.solnotia.intercomlib.StringIds;
import de.solnotia.intercomlib.app.IntercomApp;

/**
 * Built only through create(), which sets the content view that the show methods look up.
 */
final class StatusDialog extends Dialog {

    private StatusDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showIcon(Context context, int iconId) {
        ImageView image = findViewById(IdRes.statusIcon);
        image.setImageResource(iconId);

        // Only the loading icon is animated; any other icon is shown still.
        if (iconId == DrawableRes.loadingIcon) {
            Animation hyperspaceJump = AnimationUtils.loadAnimation(context, AttrIds.lastAttr);
            hyperspaceJump.start();
            image.startAnimation(hyperspaceJump);
        }
    }

    public void showMessage(String message) {
        TextView messageView = findViewById(IdRes.statusMessage);
        // The colour is resolved against the application context, not the dialog's own context.
        messageView.setTextColor(ContextCompat.getColor(IntercomApp.getAppContext(), ColorRes.statusText));
        messageView.setText(message);
    }

    public static StatusDialog create(Context context) {
        StatusDialog dialog = new StatusDialog(context, StringIds.lastString);
        dialog.setContentView(LayoutRes.statusDialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        return dialog;
    }
}
