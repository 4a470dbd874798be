/*
 * Abstract base fragment that hosts admin screens for one Intercom. It holds the intercom, an
 * EntryStore, an ActionSchedule, a list of registered AdminFragments and one ServerProxy shared by
 * every instance. openFragment hands these to an AdminFragment before pushing it. When the
 * intercom carries the supp flag, views are locked on show and resume, and item actions are
 * swallowed. Most callbacks are empty hooks for subclasses.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.fragments.admin.FragmentCallback;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.EntryStore;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.AdminSettings;
import de.solnotia.intercomlib.models.admin.DisplayInfo;
import de.solnotia.intercomlib.models.admin.Keycode;
import de.solnotia.intercomlib.models.admin.Transponder;

import java.util.ArrayList;
import java.util.List;

public abstract class IntercomActivity extends BaseFragment2 {
    private static String TAG = "es";
    /**
     * Static, so every subclass instance and every AdminFragment opened through openFragment use
     * the same proxy.
     */
    protected static final ServerProxy serverProxy = ServerProxy.getInstance();
    protected Intercom intercom;
    protected EntryStore store;
    protected ActionSchedule schedule;
    /**
     * Raw list filled by registerFragment and emptied by unregisterFragment; it does no duplicate
     * check.
     */
    protected List adminFragments = new ArrayList();

    public IntercomActivity() {
        setConfirmOnLeave(false);
    }

    public final Intercom getIntercom() {
        return intercom;
    }

    /**
     * A fragment registered twice is stored twice; each unregisterFragment call removes one
     * occurrence.
     */
    public final void registerFragment(AdminFragment fragment) {
        new StringBuilder("register Fragment: ").append(fragment);
        final long timeStart = System.currentTimeMillis();
        adminFragments.add(fragment);
        final long timeStop = System.currentTimeMillis();
        final long timeDiff = (timeStop - timeStart);
        new StringBuilder("LAGGING: TIMEPROFILING (Fragment): registering Fragment ").append(fragment.toString()).append(": ").append(timeDiff).append("ms");
    }

    /**
     * An AdminFragment receives whatever schedule and store the fields hold at this moment, so set
     * them before opening one. Other fragments are pushed without init.
     */
    public final void openFragment(BaseFragment2 fragment) {
        if (fragment instanceof AdminFragment) {
            ((AdminFragment) fragment).init(this, serverProxy, schedule, store);
        }
        pushFragment(fragment);
    }

    /**
     * Empty default handlers; a subclass overrides only the events it needs and ignores the rest.
     */
    public void onCancel() {
    }

    public void onDataChanged() {
    }

    public void onDisplayInfo(DisplayInfo info) {
    }

    public void onKeycodeChanged(Keycode keycode, Keycode otherKeycode) {
    }

    public void onKeycodeScheduled(Keycode keycode, ActionSchedule actionSchedule) {
    }

    public void onListAdded(List items) {
    }

    public void onListChanged(List items) {
    }

    public void onListEdited(List items) {
    }

    public void onScheduleAction(ActionSchedule actionSchedule, String first, String second, String third, FragmentCallback callback) {
    }

    public void onScheduleLoaded(ActionSchedule actionSchedule) {
    }

    public void onSettingChanged(String key, String value) {
    }

    public void onTransponderDeleted(Transponder transponder) {
    }

    public void onTransponderEdited(Transponder transponder) {
    }

    public void onTransponderLoaded(Transponder transponder) {
    }

    public void onTransponderRemoved(Transponder transponder) {
    }

    public void onTransponderUpdated(Transponder transponder) {
    }

    public void onPrepare() {
    }

    public final void setIntercom(Intercom value) {
        intercom = value;
    }

    /**
     * These getters return null unless a subclass overrides them, so callers of the base class
     * must allow for null.
     */
    public AdminSettings getSettings() {
        return null;
    }

    public List getItems() {
        return null;
    }

    public List getSelectedItems() {
        return null;
    }

    /**
     * Returns true only if the fragment was in the list, since List.remove drops the first equal
     * element.
     */
    public final boolean unregisterFragment(AdminFragment fragment) {
        new StringBuilder("unregister Fragment: ").append(fragment);
        final long timeStart = System.currentTimeMillis();
        final boolean ret = adminFragments.remove(fragment);
        final long timeStop = System.currentTimeMillis();
        final long timeDiff = (timeStop - timeStart);
        new StringBuilder("LAGGING: TIMEPROFILING (Fragment): unregistering Fragment ").append(fragment.toString()).append(": ").append(timeDiff).append("ms");

        return ret;
    }

    /**
     * Overridden as a no-op, so this base has nothing pending to flush.
     */
    @Override
    public void flushPending() {
    }

    /**
     * Locks the views only for a non-null intercom with the supp flag and reports whether it did.
     * A null intercom means false and no lock.
     */
    protected boolean applyLocks() {
        if ((intercom != null) && intercom.hasSuppFlag()) {
            AdminFragment.lockViews(context, getView(), loadingView);
            return true;
        }

        return false;
    }

    /**
     * While locked, every event is reported as handled and never reaches the superclass handler.
     */
    @Override
    public final boolean onItemAction(int event) {
        if ((intercom != null) && intercom.hasSuppFlag()) {
            return true;
        }

        return super.onItemAction(event);
    }

    /**
     * Locks are re-applied after super runs each time the fragment is shown again.
     */
    @Override
    public void onShow() {
        super.onShow();
        applyLocks();
    }

    /**
     * Same as onShow: super first, then the lock check, so a resumed screen stays locked.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyLocks();
    }
}
