/*
 * Posted by BaseFragment.onShow; when the fragment has a MainContainerActivity host, it
 * initializes that activity class with the application context.
 */
package de.solnotia.intercomlib.fragments;

import de.solnotia.intercomlib.activities.MainContainerActivity;

final class ShowContextRunnable implements Runnable {
    final BaseFragment fragment;

    ShowContextRunnable(BaseFragment baseFragment) {
        fragment = baseFragment;
    }

    @Override
    public final void run() {
        if (fragment.container != null) {
            MainContainerActivity.initializeWithContext(fragment.getAppContext());
        }
    }
}
