/*
 * Main-thread step that hands a parsed JSON reply to the listener stored on the ApiRequestTask
 * that produced it, such as ArchiveCallback or ListSchedulesCallback.
 */
package de.solnotia.intercomlib.library.archive;

import org.json.JSONObject;

final class JsonResponseNotifier implements Runnable {
    final ApiRequestTask task;
    final JSONObject json;

    JsonResponseNotifier(ApiRequestTask task, JSONObject json) {
        this.task = task;
        this.json = json;
    }

    @Override
    public final void run() {
        task.listener.onResponse(json);
    }
}
