/*
 * Posted by BaseFragment2.onViewCreated. It releases the creation lock, but only while the
 * fragment is still attached to an activity.
 */
package de.solnotia.intercomlib.fragments;

final class ReadyRunnable implements Runnable {
    final BaseFragment2 fragment;
    ReadyRunnable(BaseFragment2 fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        if (fragment.isAdded() && fragment.getActivity() != null) fragment.unlock();
    }
}
