/*
 * Adds a leave-confirmation gate and a deferred toolbar target to BaseFragment. onItemAction
 * stores the requested position in pendingPosition, then passes it on, uses up a one-shot
 * skipConfirm, or shows a dialog whose buttons (RetryDialogListener, ContinueClickListener) later
 * apply or reset it. When autoResume is true, a lock taken in onCreateView blocks
 * setConfirmOnLeave until ReadyRunnable, posted from onViewCreated, releases it. RetryTapListener
 * is bound to loadingView again on every onShow and onResume.
 */
package de.solnotia.intercomlib.fragments;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

public class BaseFragment2 extends BaseFragment {
    /**
     * Read through shouldConfirm and changed only through setConfirmOnLeave, which ignores calls
     * while locked.
     */
    private boolean confirmOnLeave = false;
    public boolean locked = false;
    protected boolean autoResume = true;
    /**
     * -1 means no target; onCreateView and flushPending both reset it to that value.
     */
    public int pendingPosition;
    public boolean skipConfirm = false, retryRequested;


    protected void bindRetryClick() {
        if (loadingView != null) loadingView.setOnClickListener(new RetryTapListener(this));
    }

    public final int getPendingPosition() {
        return (pendingPosition);
    }

    public boolean shouldConfirm() {
        return confirmOnLeave;
    }

    protected final void lock() {
        locked = true;
    }

    public final void unlock() {
        locked = false;
    }

    public final void setSkipConfirm(boolean skipConfirm) {
        this.skipConfirm = skipConfirm;
    }

    @Override
    public boolean onItemAction(int position) {
        // A negative position, such as the -1 passed by onRetryAction, keeps the stored target, so
        // a retry repeats the last request.
        if (position >= 0) pendingPosition = position;
        // The bypass is used up here: one call returns true with no confirmation and without
        // reaching super.onItemAction.
        if (skipConfirm) {
            skipConfirm = false;
            return true;
        }
        if (shouldConfirm()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(getString(R.string.leaveConfirmTitle))
                    .setMessage(getString(R.string.leaveConfirmMessage))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.leaveConfirmPositive), new RetryDialogListener(this))
                    .setNegativeButton(getString(R.string.leaveConfirmNegative), new ContinueClickListener(this));
            dialogBuilder.create().show();
            // false means the action is deferred. For example, onItemAction(3) stores 3, and a
            // positive tap later runs setToolbarMode(3) and resets the target to -1.
            return (false);
        }
        return super.onItemAction(pendingPosition);
    }

    @Override
    public void onShow() {
        super.onShow();
        bindRetryClick();
    }

    public void setConfirmOnLeave(boolean confirmOnLeave) {
        if (!locked) this.confirmOnLeave = confirmOnLeave;
    }

    @Override
    public final boolean onRetryAction(int actionIndex) {
        return onItemAction(-1);
    }

    public final void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (autoResume) locked = true;
        pendingPosition = -1;
        subtitleText.setVisibility(View.VISIBLE);
        if(actionView!=null) actionView.setVisibility(View.VISIBLE);
        // The toolbar is forced visible only when the option is enabled and the screen is in
        // landscape; otherwise this method leaves it alone.
        if (IntercomUtils.isOptionEnabled()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                toolbarView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        bindRetryClick();
    }

    @Override
    public void onViewCreated(View v, Bundle state) {
        super.onViewCreated(v, state);
        if (autoResume) view.post(new ReadyRunnable(this));
    }

    /**
     * Does nothing while no target is stored; clearing it afterwards stops a second call from
     * switching again.
     */
    public void flushPending() {
        if (pendingPosition >= 0) {
            setToolbarMode(pendingPosition);
            pendingPosition = -1;
        }
    }

}
