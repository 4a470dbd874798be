/*
 * Loads the preview image for DeviceSettingsFragment on a background thread and hands it over on
 * the UI thread. doInBackground fetches through the fragment's store unless there is no activity,
 * no intercom or the intercom is in mock-up mode. onPostExecute falls back to the fragment's
 * default bitmap when the result is null, then scales it, sets it as the preview and redraws.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.graphics.Bitmap;
import android.os.AsyncTask;

final class BitmapLoaderTask extends AsyncTask {

    final DeviceSettingsFragment owner;

    BitmapLoaderTask(DeviceSettingsFragment firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return owner.mainActivity == null || owner.mainActivity.getIntercom() == null || owner.mainActivity.getIntercom().isMockUpMode() ? null : owner.store.fetchImage(owner.mainActivity.getIntercom());
    }

    @Override
    protected final void onPostExecute(Object result) {
        owner.previewBitmap = (Bitmap) result;
        if (owner.previewBitmap == null) {
            owner.previewBitmap = owner.createDefaultBitmap();
        }
        owner.setPreview(owner.scaleBitmap(owner.previewBitmap));
        owner.updatePreview();
    }
}
