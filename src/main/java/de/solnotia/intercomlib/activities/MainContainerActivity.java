/*
 * Hosts three tab fragments (live view, gallery, settings) in one container and switches among
 * them with tab buttons and colored indicators. On tablets in portrait with the primary brand, a
 * single indicator slides between the tabs. The fragment list and the selected tab are static, so
 * they survive recreation on a configuration change; resetIfNoFragments clears them when the
 * container is empty so that initContent rebuilds them. Launch intents (URI views, text shares,
 * in-app pushes) are held in pendingIntent and routed to the first tab. onPause and onResume share
 * the static changingConfig and skipNextPause flags to decide whether to restore content, replay a
 * saved auth dialog or ask for authentication.
 */
package de.solnotia.intercomlib.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import de.solnotia.intercomlib.BuildConfig;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.history.RecordingHistoryFragment;
import de.solnotia.intercomlib.app.UriRouter;
import de.solnotia.intercomlib.dialogs.AuthDialogFragment;
import de.solnotia.intercomlib.fragments.BaseFragment;
import de.solnotia.intercomlib.library.app.ActionOrigin;
import de.solnotia.intercomlib.library.app.FingerprintLockManager;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.tasks.VersionCheckTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the main tab fragments (live view, gallery, settings)
 */
public class MainContainerActivity extends IntercomBaseActivity {

    /**
     * Only read in this class; when true, indicator sizing and the slide animation apply.
     */
    protected boolean isTablet = false;

    private static final int ANIMATION_LEFT = 1;
    private static final int ANIMATION_RIGHT = 2;

    /**
     * -1 until a tab is chosen; static, so the selection outlives a recreated activity. onResume
     * treats index 2 as the settings tab.
     */
    protected static int selectedTab = -1;

    /**
     * Parallel lists indexed by tab position 0 to 2, refilled by setupTabs on every layout
     * creation.
     */
    protected List tabButtons, tabIndicators;
    /**
     * Created only when null, so fragment instances are reused across activity instances until
     * resetIfNoFragments or a URI launch clears the list.
     */
    protected static List tabFragments;

    /**
     * False until the first selection, so the first selectTab runs without a transition animation.
     */
    protected boolean tabSwitched;

    private boolean tabsLocked = true;

    private boolean fullscreenEnabled = true;

    protected TextView titleView;

    protected Thread refreshThread;

    AuthDialogFragment dialog;

    /**
     * Auth dialog state captured in onPause during a configuration change and replayed by
     * onResume.
     */
    private static boolean savedDialogShown;
    private static ActionOrigin savedDialogType;
    private static int savedDialogValue;
    /**
     * changingConfig marks that the last pause was a configuration change; skipNextPause marks a
     * return that should keep the state. onResume clears both at its end.
     */
    protected static boolean changingConfig, skipNextPause;

    /**
     * Launch intent still to be routed to tab 0; cleared in onStop.
     */
    protected Intent pendingIntent;

    protected VersionCheckTask updateCheckTask;

    /**
     * Set for each new activity; the live view clears it when it offers the rating prompt.
     */
    private boolean promptPending = true;

    /**
     * Updates title colors for doorbird brand
     */
    private void updateTabColors() {
        // For the primary brand only. The selected button is tinted with the selected color and
        // every other button has its filter cleared. Each indicator takes its tab's color, except
        // on a tablet in portrait, where the single sliding indicator is used instead.
        if (IntercomUtils.isPrimaryBrandNow()) {
            for (int i = 0; i < tabButtons.size(); i++) {
                final int colorRes;
                if (i == selectedTab) {
                    colorRes = R.color.tab_selected;
                } else {
                    colorRes = R.color.tab_unselected;
                    ((ImageButton) tabButtons.get(i)).clearColorFilter();
                }
                final int color = ContextCompat.getColor(this, colorRes);
                if (i == selectedTab) {
                    ((ImageButton) tabButtons.get(i)).setColorFilter(color);
                }
                if (!isTablet || getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    ((View) tabIndicators.get(i)).setBackgroundColor(color);
                }
            }
        }
    }

    /**
     * Sets up the tab click listeners, creates the fragments
     */
    private void setupTabs() {
        tabButtons = new ArrayList();
        tabButtons.add((ImageButton) findViewById(R.id.tab_live_button));
        tabButtons.add((ImageButton) findViewById(R.id.tab_gallery_button));
        tabButtons.add((ImageButton) findViewById(R.id.tab_settings_button));

        tabIndicators = new ArrayList();
        tabIndicators.add(findViewById(R.id.tab_live_indicator));
        tabIndicators.add(findViewById(R.id.tab_gallery_indicator));
        tabIndicators.add(findViewById(R.id.tab_settings_indicator));

        // Each button's listener is given its own index.
        for (int i = 0; i < tabButtons.size(); i++) {
            ((ImageButton) tabButtons.get(i)).setOnClickListener(new TabClickListener2(this, i));
        }

        // Fragments are created only when the static list is empty, so the existing instances are
        // reused on recreation.
        if (tabFragments == null) {
            tabFragments = new ArrayList();
            if (IntercomUtils.isPartnerBrandNow()
                    || IntercomUtils.isIndoorStationBrandNow()) {
                try {
                    // Partner and indoor-station builds load a LiveView class from the app package
                    // by reflection. If loading fails, the exception is printed and the list holds
                    // only the gallery and settings fragments.
                    final Class<?> cls = Class.forName(getPackageName() + ".LiveView");
                    tabFragments.add(cls.newInstance());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                tabFragments.add(new IntercomLiveFragment());
            }
            tabFragments.add(new ImageGalleryFragment());
            tabFragments.add(new SettingsFragment());
        }
    }


    /**
     * Makes the content views of all tab fragments visible again
     */
    public final void showFragmentViews() {
        // Walks every fragment in the manager, not only tabFragments; fragments that are not
        // BaseFragment are left alone.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment)fragment).getContentView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the content views of all tab fragments
     */
    private void hideFragmentViews() {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment)fragment).getContentView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the unlock dialog for the given origin and tab
     */
    void showAppDialog(final ActionOrigin origin, final int position) {
        // Only an app-level unlock hides the content; a settings unlock leaves the current tab
        // visible behind the dialog.
        if (origin == ActionOrigin.APP) {
            hideFragmentViews();
        }
        dialog = new AuthDialogFragment();
        // The tab position is kept as the result code, which onPause reads back to save the dialog
        // across a configuration change.
        dialog.setResultCode(position);
        dialog.setMode(origin);
        dialog.setListener(new ActivityDismissCallback(this, origin, position));
        // The settings unlock can be cancelled by back or an outside touch; the app unlock cannot.
        dialog.setCancelable(origin == ActionOrigin.SETTINGS);
        dialog.show(fragmentManager, null);
    }

    /**
     * Returns 0 when not a tablet. On a tablet, the root width minus a 3 dp margin is split evenly
     * over the indicators and rounded up. The first indicator's width is set to that value, and
     * the value plus half the margin is returned as the step between tabs. Example: a width of
     * 1200 px and a 6 px margin give ceil(1194/3) = 398 px wide and a step of 401 px.
     */
    private float computeTabWidth() {
        float indicatorWidth = 0;  // pixels
        if (isTablet) {
            // Get tab indicators ready
            View first = (View) tabIndicators.get(0);
            int pixelMargin = 3;
            float itemMargins = DialogUtils.dpToPx(pixelMargin, this);
            int width = findViewById(R.id.tab_bar).getRootView().getWidth();
            // Before the first layout pass the root width is 0, so the display width is used
            // instead.
            if (width <= 0) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                width = size.x;
            }
            indicatorWidth =  (float) Math.ceil((
                (width - itemMargins)/tabIndicators.size()));
            ViewGroup.LayoutParams params = first.getLayoutParams();
            params.width = (int) indicatorWidth;
            indicatorWidth += (itemMargins/2);
        }
        return indicatorWidth;
    }

    /**
     * Places the single tablet indicator under tab currPosition through its left margin: position
     * 2 with a 401 px step gives 802 px. Outside primary-brand portrait the margin is reset to 0.
     * initContent calls this after a configuration change.
     */
    protected final void setIndicatorOffset(int currPosition, float indicatorWidth) {
        // Handle real-time animation
        if (isTablet) {
            View first = (View) tabIndicators.get(0);
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) first.getLayoutParams();
            if (IntercomUtils.isPrimaryBrandNow()
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                final int offset = (int) Math.ceil(currPosition * indicatorWidth);
                lp.leftMargin = offset;
            } else {
                lp.leftMargin = 0;
            }

            first.setLayoutParams(lp);
            // Removes any running translate, so only the margin decides the position.
            first.clearAnimation();
        }
    }

    /**
     * Triggered when a tab is selected.
     *
     * @param position the selected tab, zero-based
     * @param initial indicates if it's selected on activity creation
     */
    @SuppressLint("NewApi")
    public final void selectTab(int position, boolean initial) {

        // Taps that arrive while a fragment animation is running are dropped.
        if (currentFragment != null && currentFragment.isAnimating()) {
            return;
        }

        // 0 on the first selection. Otherwise ANIMATION_LEFT when moving to a higher tab and
        // ANIMATION_RIGHT for the same or a lower tab. Re-selecting the showing tab leaves
        // animation at 0.
        int animating = (tabSwitched==false ? 0 : position >
                MainContainerActivity.selectedTab ? ANIMATION_LEFT : ANIMATION_RIGHT);
        int animation = 0;

        // The current fragment can veto the switch by returning false from onItemAction.
        if (currentFragment != null && !currentFragment.onItemAction(position)) {
            return;
        }

        // Signed distance in tabs for the slide: from 0 to 2 gives 2, from 2 to 0 gives -2, and 0
        // when nothing was selected.
        int offset = selectedTab == -1 ? 0 : position -
                selectedTab;
        BaseFragment tabFragment = (BaseFragment)
                tabFragments.get(position);

        boolean showAuthDialog = false;

        if (IntercomUtils.isPrimaryBrandNow()) {
            final FingerprintLockManager lockManager = FingerprintLockManager.getInstance(
                    getApplicationContext());
            // Require unlock to enter settings
            if (tabFragment instanceof SettingsFragment && position != selectedTab &&
                    lockManager.shouldRequireAuth(ActionOrigin.SETTINGS)) {
                showAuthDialog = true;
            }
        }

        if (showAuthDialog) {
            // selectedTab is not changed here; the position goes to the dialog's callback.
            showAppDialog(ActionOrigin.SETTINGS, position);

        } else {
            selectedTab = position;
            updateTabColors();

            // Re-selecting the showing tab swaps in a new instance of the same class. If
            // instantiation fails, the old instance is kept and used.
            if (currentFragment == tabFragment) {
                try {
                    tabFragments.set(position, tabFragment.getClass().newInstance());
                    tabFragment = (BaseFragment)
                            tabFragments.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Tablet portrait with the primary brand: the first indicator is resized and
                // slides by offset steps. AnimationEndListener receives the target position and
                // the step width.
                if (isTablet && IntercomUtils.isPrimaryBrandNow()
                        && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    final int duration = getResources().getInteger(R.integer.tab_animation_duration);
                    final View first = (View) tabIndicators.get(0);

                    // Get rid of previous animations in case we're animation-dragging
                    first.clearAnimation();

                    // Get tab indicators ready
                    int pixelMargin = 3;
                    float itemMargins = DialogUtils.dpToPx(pixelMargin, this);
                    // Same width fallback as computeTabWidth, which is called below and returns
                    // the step that includes half the margin.
                    int width = findViewById(R.id.tab_bar).getRootView().getWidth();
                    if (width <= 0) {
                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        width = size.x;
                    }
                    int itemWidth = (int) Math.ceil(((width - itemMargins)/
                            tabIndicators.size()));
                    ViewGroup.LayoutParams params = first.getLayoutParams();
                    params.width = itemWidth;
                    float indicatorWidth = computeTabWidth();

                    // Animate
                    int translation = (int)(offset * indicatorWidth);
                    TranslateAnimation transAnimation = new TranslateAnimation(0, translation,
                            0, 0);
                    transAnimation.setDuration(duration);
                    transAnimation.setAnimationListener(
                            new AnimationEndListener(this, position, indicatorWidth));
                    first.startAnimation(transAnimation);
                }
                animation = animating;
            }

            // Move back to initial fragment
            boolean backStackEmpty = popBackStackUntil(position);

            // The tab fragment is placed in the container only when popBackStackUntil(position)
            // returns true.
            if (backStackEmpty) {
                replaceFragment(tabFragment, animation);
            }

            // Later selections animate.
            tabSwitched = true;
        }
    }

    public final void unlockTabs(boolean unlock) {
      tabsLocked  = false;
    }

    public final boolean areTabsLocked() {
        return tabsLocked;
    }

    /**
     * Same as selectTab(int, boolean), called from a fragment
     */
    public final void selectTabNow(int position) {
        selectTab(position, true);
    }

    private void stopRefreshThread() {
        // Only sends an interrupt and does not wait for the thread to end.
        if (refreshThread != null) {
            try {
                refreshThread.interrupt();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    public final Intent getPendingIntent() {
        return pendingIntent;
    }

    /**
     * Whether the rating prompt may still be offered in this activity's lifetime.
     */
    public final boolean isPromptPending() {
        return promptPending;
    }

    public final void setPromptPending(boolean pending) {
        promptPending = pending;
    }

    /**
     * Creates the main layout with the tab fragments
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if we were opened from a URI
        final Intent intent = getIntent();
        // A VIEW launch carries a URI. The static fragment list is dropped so the tabs are
        // rebuilt, and the router hands the URI to handlers registered for the "live" and
        // "nofullscreen" keys.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            pendingIntent = getIntent();
            tabFragments = null;

            final UriRouter router = new UriRouter();
            router.register("live", new IntercomIdIntentSetter(this));
            router.register("nofullscreen", new FullscreenIntentSetter(this));
            router.dispatch(pendingIntent.getData());
        }

        // Set background if not fullscreen
        if (pendingIntent != null) {
            // A missing extra means fullscreen. The theme has to be set before setContentView for
            // it to take effect.
            fullscreenEnabled = pendingIntent.getBooleanExtra("fullscreenenabled", true);
        }
        if (!fullscreenEnabled) {
            this.setTheme(R.style.windowed_theme);
        }
        setContentView(R.layout.activity_main_container);
        setTitle(R.string.main_title);

        // Must be set before resetIfNoFragments, which looks up the fragment in this container.
        containerId = R.id.fragment_container;
        // Check existing fragment dispatching
        boolean needsRedispatch = resetIfNoFragments();
        initContent();

        // Trigger dispatch if not performed
        if (!needsRedispatch && resetIfNoFragments()) {
            initContent();
        }

        // Kickoff app update check
        if (IntercomUtils.isPrimaryBrandNow() && updateCheckTask == null) {
            updateCheckTask = new VersionCheckTask(IntercomUtils.getAppVersionName(),
                    getString(R.string.update_check_url), getString(R.string.update_check_info), this);
            updateCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns true and clears both currentFragment and the static tabFragments when the container
     * holds no fragment; when one is present it changes nothing and returns false.
     */
    private boolean resetIfNoFragments() {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "getBackStackEntryCount: " + fragmentManager.getBackStackEntryCount());
        }

        // Check if opening from pending backstack
        final Fragment fragment = fragmentManager.findFragmentById(containerId);
        // This local string shadows the currentFragment field, which is reached through this
        // below.
        String currentFragment = "empty";

        if (fragment != null) {
            currentFragment = fragment.getClass().getSimpleName();
        }

        if (BuildConfig.DEBUG) {
            Log.d(TAG, "currentFragment: " + currentFragment);
        }
        // Check if we have a blank fragment stack
        if (currentFragment != null && !"empty".equals(currentFragment)) {
            return false;
        }
        else {
            this.currentFragment = null;
            tabFragments = null;
            return true;
        }
    }

    private void initContent() {
        // Do we have a share call?
        final Intent shareIntent = this.getIntent();
        // Only text/plain shares become the pending intent; other send types are ignored.
        final String action = shareIntent.getAction();
        final String type = shareIntent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                pendingIntent = shareIntent;
            }
        }

        //Setup tabs
        setupTabs();

        // A pending intent always goes to tab 0. Without one, a fresh start selects tab 0, while a
        // configuration change keeps the static selectedTab and only restores the colors and the
        // indicator position.
        if (pendingIntent != null) {
            dispatchIntentToFragment(pendingIntent);
        } else {
            if (!de.solnotia.intercomlib.activities.MainContainerActivity.changingConfig) {
                currentFragment = null;
                selectTab(0, true);
            } else {
                tabSwitched = true;
                updateTabColors();
                setIndicatorOffset(selectedTab, computeTabWidth());
            }
        }
    }

    private void dispatchIntentToFragment(Intent intent) {
        // The new intent carries only intercom_id (null if absent) and VERSION, the app's version
        // name (null if the package lookup fails).
        final Intent i = new Intent();

        // Extract fragment intent
        String intercomId = null;

        if (intent != null) {
            intercomId = intent.getStringExtra("intercom_id");
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "sharedText: " + intercomId);
            }

            i.putExtra("intercom_id", intercomId);
        }

        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        i.putExtra("VERSION", version);

        ((BaseFragment)tabFragments.get(0)).setIntent(i);
        selectTab(0, true);
    }
    /**
     * Handles in-app push intents
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Handle in-app push intent
        if(intent != null && intent.hasExtra("intercomUser") &&
           intent.hasExtra("action")) {
            this.pendingIntent = intent;
            this.selectTab(0, true);
        }
    }

    /**
     * Saves the auth dialog state on configuration changes, clears demo mode
     */
    @Override
    protected void onPause() {

        // After markReturningFromSubActivity, changingConfig stays true. Otherwise it records
        // whether this pause is part of a configuration change.
        if (!skipNextPause) {
            changingConfig = this.isChangingConfigurations();
        }

        final FingerprintLockManager lockManager = FingerprintLockManager.getInstance(getApplicationContext());
        // Hide full UI to avoid flicker on auth dialog
        if (lockManager.isLockEnabled(ActionOrigin.APP) &&
                !changingConfig && !skipNextPause) {
            hideFragmentViews();
        }
        skipNextPause = false;

        // Save auth dialog state if available and supported
        if (changingConfig && currentFragment != null) {
            // Dialog state is saved only on JELLY_BEAN_MR2 or later; on older versions it counts
            // as not shown, and onResume shows the content instead.
            if (dialog != null && dialog.isVisible() &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                savedDialogShown = true;
                savedDialogType = dialog.getMode();
                savedDialogValue = dialog.getResultCode();
            } else {
                savedDialogShown = false;
            }
            final Configuration config = this.getResources().getConfiguration();
        }

        // Demo mode ends on any pause unless the recording history fragment is showing.
        if (DemoController.getInstance().isDemoActive() && (currentFragment == null
                || !(currentFragment instanceof RecordingHistoryFragment))) {
            DemoController.getInstance().clearDemo(this, true);
        }

        super.onPause();
    }

    /**
     * Initializes the tab content if necessary
     */
    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the tabs if the container came back empty.
        final boolean needsRedispatch = resetIfNoFragments();
        if (needsRedispatch) {
            initContent();
        }

        // Any previous refresh thread is interrupted before a new one is started for this resume.
        stopRefreshThread();
        refreshThread = new PeriodicRefreshThread(this);
        refreshThread.start();

        if (currentFragment != null) {
            if (changingConfig) {
                currentFragment.onConfigChanged(getResources()
                        .getConfiguration());
            }

            final FingerprintLockManager lockManager = FingerprintLockManager.getInstance(getApplicationContext());
            // After a configuration change or sub-activity return, the saved dialog is replayed or
            // the content is shown. Otherwise an app lock takes precedence over a settings lock,
            // and the settings lock applies only while tab 2 is selected.
            if (changingConfig || skipNextPause) {
                if (!savedDialogShown) {
                    showFragmentViews();
                } else {
                    showAppDialog(savedDialogType, savedDialogValue);
                }
            } else if (lockManager.shouldRequireAuth(ActionOrigin.APP)) {
                showAppDialog(ActionOrigin.APP, selectedTab);
            } else if (lockManager.shouldRequireAuth(ActionOrigin.SETTINGS)
                    && selectedTab == 2) {
                showAppDialog(ActionOrigin.SETTINGS, selectedTab);
            } else {
                showFragmentViews();
            }
        } else {
            showFragmentViews();
        }

        // Both flags are consumed here, so the next plain pause and resume are handled normally.
        changingConfig = skipNextPause = false;
    }

    /**
     * Stops the refresh thread
     */
    @Override
    public void onStop() {
        stopRefreshThread();
        // Dropped so that a later initContent does not dispatch it again.
        pendingIntent = null;
        super.onStop();
    }

    /**
     * Cancels the update check
     */
    @Override
    protected void onDestroy() {
        // Cancels with interruption allowed.
        if (updateCheckTask != null) {
            updateCheckTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Only needed to support the action bar toolbar
     */
    @Override
    public void setTitle(final CharSequence title) {
        super.setTitle(title);

        // Looked up once and cached. If no toolbar_title view exists, only the window title
        // changes.
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.toolbar_title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    // Called with the app context each time a screen is shown; nothing in this build needs it.
    public static void initializeWithContext(Context context) {
    }

    // Keeps the current state on the next pause and resume
    public static void markReturningFromSubActivity() {
        // The next onPause keeps changingConfig true, and onResume restores the current state
        // without a new lock prompt; only a dialog that was visible is shown again.
        changingConfig = true;
        skipNextPause = true;
    }
}
