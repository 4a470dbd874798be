/*
 * Main-thread notice that an API call threw an exception. Every registered listener, whatever its
 * subinterface, receives onEvent with the client and the request type of the task that failed.
 */
package de.solnotia.intercomlib.library.archive;

import java.util.ArrayList;

final class RequestExceptionNotifier implements Runnable {
    final ApiRequestTask task;

    RequestExceptionNotifier(ApiRequestTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ArrayList<ClientListener> listeners = task.client.getListeners();

        for (ClientListener listener : listeners) {
            listener.onEvent(task.client, task.requestType);
        }
    }
}
