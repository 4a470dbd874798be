/*
 * Waits 800 ms and then posts DelayedStartUiTask to the UI thread; running it on the UI thread
 * itself would freeze the UI for that time.
 */
package de.solnotia.intercomlib.activities;

final class DelayedStartTask implements Runnable {
    final IntercomLiveFragment owner;

    DelayedStartTask(IntercomLiveFragment frag) {
        this.owner = frag;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            // An interrupt only shortens the wait; the UI task is still posted.
            e.printStackTrace();
        }
        if (owner.getActivity() != null) {
            owner.getActivity().runOnUiThread(new DelayedStartUiTask(this));
        }
    }
}
