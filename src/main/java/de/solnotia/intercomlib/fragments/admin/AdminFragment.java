/*
 * Shared base for the admin screens: init hands each screen its host activity, server proxy,
 * schedule and entry store, and the lifecycle hooks read them. When the host activity's intercom
 * reports the support flag, onShow and onResume call updateLocks, which walks the view tree
 * through lockViews: it greys out buttons, calls the swipe adapter's disableSwipe, drops icon
 * touch handling on edits and makes the info icon explain the lock. While the flag is set,
 * onItemAction swallows item taps. onDestroyView unregisters the fragment from the activity, and
 * flushPending either resets the container or moves the activity's toolbar to the pending
 * position.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.EntryStore;
import de.solnotia.intercomlib.library.network.ServerProxy;

import java.util.List;

/**
 * Base class for administrative screens.
 */
public abstract class AdminFragment extends BaseFragment2 {

    /**
     * These four fields are set only by init and stay null until it runs.
     */
    public ServerProxy store;
    public ActionSchedule schedule;
    protected EntryStore config;
    public IntercomActivity mainActivity;

    /**
     *
     * Disable every view within a view hierarchy
     *
     * @param colors Context to use for color resolution
     */
    public static void lockViews(Context colors, View v, View infoIconView) {
        // A null context or view ends the walk, and every recursive call repeats this check, so a
        // null child is skipped.
        if (colors == null || v == null) { return;
        }

        // Each level has its own try, so an exception in one child's subtree is printed there and
        // the parent's loop still goes on to the remaining siblings.
        try {
            // The info icon's listener is set again on every recursive call; it builds the
            // locked-message dialog with this same context.
            if (infoIconView != null) { infoIconView.setOnClickListener(new InfoClickListener2(colors));
            }

            // This matches only the exact Button class, so Button subclasses such as checkboxes
            // and switches fall through and are not disabled here. It returns early because a
            // plain Button has no children to visit.
            if (v.getClass().equals(Button.class)) {
                v.setEnabled(false);
                v.setBackgroundColor(ContextCompat.getColor(colors, R.color.neutral));
                return;
            }

            // RecyclerView is tested before ViewGroup because it is itself a ViewGroup; its rows
            // are never walked, and only its adapter's swipe setting is touched.
            if (v instanceof RecyclerView) {
                RecyclerView.Adapter adapter = ((RecyclerView) v).getAdapter();
                if (adapter instanceof SwipeToDeleteAdapter) {
                    SwipeToDeleteAdapter.disableSwipe(false);
                }
            } else if (v instanceof EditText) {
                EditText et = (EditText)v;
                boolean hasIcon = false;
                for (Drawable d : et.getCompoundDrawables()) {
                    if (d != null) {
                        hasIcon = true;
                        break;
                    }
                }
                // An EditText with any compound drawable loses its touch listener, so taps on its
                // icon stop working; an EditText without icons keeps its listener.
                if (hasIcon) {
                    et.setOnTouchListener(null);
                }
            } else if (v instanceof ViewGroup) {
                final ViewGroup vg = (ViewGroup) v;
                // Recursion carries the same context and info icon down to every child.
                for (int index = 0; index < vg.getChildCount(); index++) {
                    lockViews(colors, vg.getChildAt(index), infoIconView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This must run before the screen is shown, because updateLocks, onItemAction, onDestroyView
     * and flushPending read mainActivity, and subclasses read schedule.
     */
    public void init(IntercomActivity activity, ServerProxy store, ActionSchedule schedule, EntryStore config) {
        this.mainActivity = activity;
        this.store = store;
        setConfirmOnLeave(false);
        this.schedule = schedule;
        this.config = config;
    }

    /**
     * Empty hook for subclasses that receive loaded list data.
     */
    public void onListLoaded(List<?> data) {
    }



    protected final void showMessage(String message) {
        showMessage(message, null);
    }

    /**
     * With a null listener, OK only closes the dialog. An attached activity is required.
     */
    protected final void showMessage(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.ok, onClickListener)
                .create();
        dialog.setMessage(message);
        dialog.show();
    }

    public String getTitle() {
        return getActivity().getString(R.string.admin_title);
    }

    protected final void bindScrollListener(final ListView listView, SwipeRefreshLayout refreshLayout) {
        // While this listener is bound, the refresh layout is enabled only when the list sits at
        // its very top.
        listView.setOnScrollListener(new ListScrollListener(this, listView, refreshLayout));
    }



    //***************************************************************************
    // BaseFragment
    //***************************************************************************

    @Override
    public final void setToolbarMode(int mode) {
        // The flag is passed on only when it is true, so this override never clears the activity's
        // flag.
        if (skipConfirm && mainActivity != null) {
            mainActivity.setConfirmOnLeave(skipConfirm);
        }
        super.setToolbarMode(mode);
    }

    /**
     * Update the activity's title.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (getActivity() != null) {
            getActivity().setTitle(getTitle());
        }
        updateLocks();
    }

    protected final void updateLocks() {
        // Views are locked only when the activity, its intercom and the support flag are all
        // present.
        if (mainActivity != null && mainActivity.getIntercom() != null && mainActivity.getIntercom().hasSuppFlag()) {
            lockViews(context, getView(), loadingView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLocks();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        getActivity().setTitle(getTitle());
    }

    @Override
    public boolean onItemAction(int itemPosition) {
        // Returning true reports the action as handled, so a locked screen ignores item taps
        // without reaching the base handling.
        if (mainActivity != null && mainActivity.getIntercom() != null && mainActivity.getIntercom().hasSuppFlag()) {
            return true;
        } else {
            return super.onItemAction(itemPosition);
        }
    }

    /**
     * Unregister from the host activity.
     */
    @Override
    public void onDestroyView() {
        if (mainActivity != null) {
            // The fragment is unregistered before super.onDestroyView runs.
            boolean unregistered = mainActivity.unregisterFragment(this);
            String TAG = this.getClass().getSimpleName();
            new StringBuilder("AdminFragment unregistered: ").append(unregistered);
        }
        super.onDestroyView();
    }

    @Override
    public void flushPending() {
        // A negative pending position resets the container; any other value is handed to the
        // activity's toolbar, which needs mainActivity from init.
        if (getPendingPosition() < 0) {
            resetContainer();
        } else {
            mainActivity.setToolbarMode(getPendingPosition());
        }
    }
}
