/*
 * Tap handler that bindRetryClick binds to loadingView. It sets retryRequested, then applies any
 * stored pending position through flushPending.
 */
package de.solnotia.intercomlib.fragments;

import android.view.View;

final class RetryTapListener implements View.OnClickListener {
    final BaseFragment2 fragment;
    RetryTapListener(BaseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.retryRequested = true;
        fragment.flushPending();
    }
}
