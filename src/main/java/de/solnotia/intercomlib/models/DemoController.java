package de.solnotia.intercomlib.models;

import android.content.Context;

import de.solnotia.intercomlib.activities.ImageGalleryFragment;
import de.solnotia.intercomlib.activities.IntercomListFragment;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.utils.DateUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

import java.util.Date;

/**
 * Controls the Demo session.
 *
 * Holds an instance of the controller for ease of access during the whole app lifecycle.
 */
public final class DemoController {
    //~ Private fields -----------------------------------------------------------------------------

    private static DemoController instance = null;
    /**
     * Only startDemo sets this to true and only clearDemo sets it back to false.
     */
    private boolean demoActive = false;
    /**
     * Static so that ActivateClickListener can reach it as DemoController.screen. It is set by
     * attachScreen and showChoiceDialog, and startDemo dereferences it, so one of those must run
     * first.
     */
    static IntercomListFragment screen;
    private boolean screenAttached = false;
    private DemoChoiceDialog choiceDialog;
    private Intercom demoSession;
    boolean choiceShown = false;
    private boolean attachOnStart = false;
    private boolean resumeOnStart = false;
    /**
     * Raised by activityStarted and lowered by activityStopped, so the two calls must stay paired.
     * clearDemo does nothing while this is nonzero unless override is set.
     */
    private int runningActivities = 0;

    //~ Method -------------------------------------------------------------------------------------

    /**
     * Returns the singleton instance of the controller.
     *
     * @return   the controller instance
     */
    public static DemoController getInstance() {
        // Created on the first call and then kept for the life of the process.
        if (instance == null) {
            instance = new DemoController();
        }

        return instance;
    }

    /**
     * Cleans all traces of the demo session and updates the GUI if necessary.
     *
     * @param  context   current context
     * @param  override  whether to skip the running activities check (true) or not
     */
    public final void clearDemo(final Context context, final boolean override) {
        // A nonzero count means other activities are still running. Passing override = true resets
        // the demo anyway.
        if ((runningActivities != 0) && !override) {
            // safety; not resetting the demo while other activities are running
            String msg = "Not removing - runningActivities: ";
            msg += runningActivities;
            return;
        }

        demoActive = false;
        // This is the same id that startDemo registers the demo under.
        IntercomRegistry.getInstance().removeIntercom(context, new Intercom("demoac0001"));

        if (IntercomUtils.isPrimaryBrandNow() && (screen != null)) {
            screen.notifyListChanged();
        }

        // The flag is reset so that the next attachScreen reloads its data again. screen is never
        // null here, because it is assigned before this flag is first set.
        if (screenAttached) {
            screen.onLayoutChanged();
            screenAttached = false;
        }
    }

    /**
     * Attaches the current screen to the controller and updates it if necessary.
     *
     * @param  current  displayed IntercomListFragment
     */
    public final void attachScreen(final IntercomListFragment current) {
        // The screen reference is replaced on every call. The reload only runs on the first attach
        // after construction or after clearDemo.
        screen = current;

        if (!screenAttached) {
            current.reloadData();

            if (getInstance().demoActive) {
                current.onCallStateChanged(false);
            }

            screenAttached = true;
        }
    }

    /**
     * Updates the GUI with the DemoChoiceDialog.
     *
     * @param  current  current screen showing the DemoChoiceDialog
     * @param  attach   whether the main screen should be attached when the demo starts
     * @param  resume   whether the screen should be resumed when the demo starts
     */
    public final void showChoiceDialog(final IntercomListFragment current,
        final boolean attach,
        final boolean resume) {
        // These flags are only read later, by startDemo, once the user picks "start" in the
        // dialog.
        screen = current;
        attachOnStart = attach;
        resumeOnStart = resume;
        choiceShown = true;

        // Prevents a second dialog from stacking on top of one that is still showing.
        if ((choiceDialog == null) || !choiceDialog.isShowing()) {
            try {
                choiceDialog = new DemoChoiceDialog(this, current.getContext());
                choiceDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses the current choice dialog.
     *
     * @param  status  not evaluated
     */
    public final void dismissChoiceDialog(final boolean status) {
        if ((choiceDialog != null) && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }

        // choiceShown is cleared even when no dialog existed.
        choiceShown = false;
    }

    /**
     * Starts the demo and sets up everything necessary.
     */
    public final void startDemo() {
        demoActive = true;
        demoSession = new Intercom("demoac0001");
        demoSession.setUser("demoac0001");
        demoSession.setPassword("kvaaaaaaaa");
        demoSession.setLocalName("DEMO");
        demoSession.setLightOn(false);
        demoSession.setVolume(50);
        demoSession.setEnabledPush(true);
        demoSession.setAudioSupport(true);
        demoSession.setEnabledMotionPush(true);
        demoSession.setRingtone("Ding Dong");
        demoSession.setRingtoneMotion("Alarm");
        demoSession.setTokenHash("demohash");
        demoSession.setCloudRecordingPayedUntil(DateUtils.addTenYears(10, new Date()));

        // The first matching brand wins, and 3 is the fallback. The DoorBird branch also replaces
        // the ringtone set above.
        if (IntercomUtils.isPartnerBrandNow()) {
            demoSession.setIntercomTypeIdValue(1);
        } else if (IntercomUtils.isResellerBrandNow()) {
            demoSession.setIntercomTypeIdValue(2);
        } else if (IntercomUtils.isIndoorStationBrandNow()) {
            demoSession.setIntercomTypeIdValue(4);
        } else if (IntercomUtils.isPrimaryBrandNow()) {
            demoSession.setIntercomTypeIdValue(5);
            demoSession.setRingtone("DoorBird");
        } else {
            demoSession.setIntercomTypeIdValue(3);
        }

        // screen must be non-null at this point (see the field comment).
        IntercomRegistry.getInstance().addIntercom(screen.getContext(), demoSession);

        // Same steps as the first-attach branch in attachScreen, but this does not check
        // screenAttached first.
        if (attachOnStart) {
            screen.reloadData();

            if (getInstance().demoActive) {
                screen.onCallStateChanged(false);
            }

            screenAttached = true;
        }

        // With resume set, screen must be an ImageGalleryFragment, or the cast throws
        // ClassCastException.
        if (resumeOnStart) {
            if (IntercomUtils.isPrimaryBrandNow()) {
                if (getInstance().demoActive) {
                    ((ImageGalleryFragment) screen).loadDemoItems();
                }
            } else {
                if (getInstance().demoActive) {
                    ((ImageGalleryFragment) screen).onResume();
                }
            }
        }

        if (IntercomUtils.isPrimaryBrandNow()) {
            screen.notifyListChanged();
            screen.updateLayoutForOrientation();
        }
    }

    /**
     * Returns the activation state of the Demo session.
     *
     * @return   activation state
     */
    public final boolean isDemoActive() {
        return demoActive;
    }

    /**
     * Returns the registered Demo session.
     *
     * @return   Demo Intercom
     */
    public final Intercom getDemoSession() {
        return demoSession;
    }

    /**
     * Keeps track of the number of started activities.
     */
    public final void activityStarted() {
        runningActivities++;
        String msg = "(++) runningActivities: ";
        msg += runningActivities;
    }

    /**
     * Keeps track of the number of stopped activities.
     */
    public final void activityStopped() {
        runningActivities--;
        String msg = "(--) runningActivities: ";
        msg += runningActivities;
    }

    /**
     * Returns the number of running activities.
     *
     * @return  the current number
     */
    public final int getRunningActivities() {
        return runningActivities;
    }
}
