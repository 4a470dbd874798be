/*
 * Main-thread step that passes downloaded bytes from VideoDownloadTask to the client, which
 * forwards them only to VideoListener instances.
 */
package de.solnotia.intercomlib.library.archive;

import java.util.Arrays;

final class VideoDataNotifier implements Runnable {
    final VideoDownloadTask task;
    final byte[] bytes;

    VideoDataNotifier(VideoDownloadTask task, byte[] bytes) {
        this.task = task;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        new StringBuilder("Response: ").append(Arrays.toString(bytes));

        task.client.notifyVideo(bytes);
    }
}
