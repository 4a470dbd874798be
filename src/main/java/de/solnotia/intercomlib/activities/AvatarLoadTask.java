/*
 * Loads the caller's avatar for CallNotificationActivity: the progress bar is shown first, the
 * image is fetched on a background thread, and the result is published on the main thread.
 */
package de.solnotia.intercomlib.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.ServerProxy;

final class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap>
{
    final CallNotificationActivity activity;

    AvatarLoadTask(final CallNotificationActivity owner)
    {
        this.activity = owner;
    }

    @Override
    protected final Bitmap doInBackground(final Void[] params)
    {
        return this.loadAvatar();
    }

    private Bitmap loadAvatar()
    {
        Bitmap avatar = null;

        try {
            // Any exception is printed and leaves the result null instead of failing the task.
            avatar = ServerProxy.getInstance().fetchImage(this.activity.intercomUser);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return avatar;
    }

    @Override
    protected final void onPostExecute(final Bitmap result)
    {
        DialogHelper.dismissDialog();

        // The result goes into a static field, so it replaces any earlier avatar even when null;
        // on null the progress bar stays visible.
        CallNotificationActivity.avatarBitmap = result;

        // update the image, hide the progressbar
        if (CallNotificationActivity.avatarBitmap != null) {
            this.activity.avatarView.setImageBitmap(CallNotificationActivity.avatarBitmap);
            this.activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
