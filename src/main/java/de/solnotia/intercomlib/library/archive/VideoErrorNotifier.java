/*
 * Main-thread notice that a video download threw an exception. Every listener receives onEvent
 * with GET_VIDEOFILE, because VideoDownloadTask carries no request type of its own.
 */
package de.solnotia.intercomlib.library.archive;

import java.util.ArrayList;

final class VideoErrorNotifier implements Runnable {
    final VideoDownloadTask task;

    VideoErrorNotifier(VideoDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ArrayList<ClientListener> listeners = task.client.getListeners();

        for (ClientListener listener : listeners) {
            listener.onEvent(task.client, RequestType.GET_VIDEOFILE);
        }
    }
}
