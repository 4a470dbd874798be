/*
 * Main-thread notice that an API call returned a status other than 200. It makes the same onEvent
 * call as RequestExceptionNotifier, so listeners cannot tell a bad status from an exception.
 */
package de.solnotia.intercomlib.library.archive;

import java.util.ArrayList;

final class RequestFailureNotifier implements Runnable {
    final ApiRequestTask task;

    RequestFailureNotifier(ApiRequestTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ArrayList<ClientListener> listeners1 = task.client.getListeners();

        for (ClientListener listener : listeners1) {
            listener.onEvent(task.client, task.requestType);
        }
    }
}
