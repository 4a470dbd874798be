/*
 * Small centred dialog that shows a status icon and a message. It can only be built through the
 * create factory because the constructor is private. create applies the theme and layout, so
 * showIcon and showMessage can find their views only on a dialog it returned.
 */
package de.solnotia.intercomlib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;

final class StatusDialog extends Dialog {

    private StatusDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showIcon(Context context, int iconId) {
        ImageView image = findViewById(R.id.statusIcon);
        image.setImageResource(iconId);

        // Only the loading icon is animated; other icons are shown still.
        if (iconId == R.drawable.loadingIcon) {
            Animation hyperspaceJump = AnimationUtils.loadAnimation(context, R.anim.lastAttr);
            hyperspaceJump.start();
            image.startAnimation(hyperspaceJump);
        }
    }

    public void showMessage(String message) {
        TextView messageView = findViewById(R.id.statusMessage);
        // The text colour is resolved from the application context, not the dialog's own context.
        messageView.setTextColor(ContextCompat.getColor(IntercomApp.getAppContext(), R.color.statusText));
        messageView.setText(message);
    }

    public static StatusDialog create(Context context) {
        StatusDialog dialog = new StatusDialog(context, R.style.lastString);
        dialog.setContentView(R.layout.statusDialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        return dialog;
    }
}
