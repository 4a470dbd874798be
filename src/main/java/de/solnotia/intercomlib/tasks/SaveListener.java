package de.solnotia.intercomlib.tasks;

/**
 * Receives whether SavePictureTask managed to save the bitmap.
 */
public interface SaveListener {
    void onSaved(boolean saved);
}
