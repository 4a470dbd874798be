/*
 * Polls the engine connection every three seconds on its own thread and finishes the hosting
 * activity once the connection is gone. The do-while sleeps at least once before its first check.
 * It keeps looping while IntercomApp.getEngine() is non-null and isEstablished() returns true. An
 * interrupt during the sleep is caught, so it does not end the loop.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.LibraryBase;

final class ConnectionWatchdog extends Thread {
    final LiveViewFragment fragment;

    ConnectionWatchdog(LiveViewFragment liveViewFragment) {
        fragment = liveViewFragment;
    }

    @Override
    public final void run() {
        do {

            try {

                String localTag = LiveViewFragment.LOG_TAG;
                (new StringBuilder()).append(LibraryBase.prefix()).append("sleep some time");

                // Three seconds between checks, so a dropped connection is noticed up to three
                // seconds late.
                Thread.sleep(3000L);

                localTag = LiveViewFragment.LOG_TAG;
                (new StringBuilder()).append("!!! pid: ").append(android.os.Process.myPid()).append(", thread: ").append(Thread.currentThread()).append(", liveML");


            } catch (InterruptedException e) {
                String localTag2 = LiveViewFragment.LOG_TAG;
                (new StringBuilder()).append(LibraryBase.prefix()).append(e);


            }
        } while ((IntercomApp.getEngine() != null) && (IntercomApp.getEngine().isEstablished()));
        String localTag = LiveViewFragment.LOG_TAG;
        (new StringBuilder()).append(Thread.currentThread()).append("MirrorLink disconnected, finish MirrorLink Activity and interrupt Thread");

        // getActivity() returns null once the fragment is detached; there is then nothing to finish.
        android.app.Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
        // Sets this thread's interrupt flag just before run returns.
        Thread.currentThread().interrupt();
    }
}
