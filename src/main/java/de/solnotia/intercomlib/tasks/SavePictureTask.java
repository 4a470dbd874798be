/*
 * Saves a bitmap under a file name through IntercomUtils.saveImage on a background thread, then
 * reports the result to an optional SaveListener on the UI thread. Context, bitmap and file name
 * must be set before execute.
 */
package de.solnotia.intercomlib.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import de.solnotia.intercomlib.library.utils.IntercomUtils;

public final class SavePictureTask extends AsyncTask {
    
    private Context context;
    
    private Bitmap bitmap;
    
    private String fileName;
    
    private SaveListener listener;
    
    /**
     * Returns false if saveImage throws; otherwise it returns saveImage's own result.
     */
    private Boolean savePicture() {
        boolean saved = false;
        try {
            saved = IntercomUtils.saveImage(context, bitmap, fileName);

        } catch (Exception err) {
            new StringBuilder("Error saving picture on disk: ").append(err);
        }
        return saved;
    }
    
    public final void setContext(Context context) {
        this.context = context;
    }
    
    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    
    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public final void setListener(SaveListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return savePicture();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // The Boolean is unboxed when passed to onSaved; the listener is optional.
        Boolean saved = (Boolean) obj;
        if (listener != null)
            listener.onSaved(saved);
    }
}
