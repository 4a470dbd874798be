/*
 * Builds and maintains the settings screen. onCreateView inflates the layout, starts a news badge
 * task for the primary brand, and runs a hardware check on a single-thread executor. onShow then
 * binds every row and switch and rebuilds the swipe-to-delete device list each time the fragment
 * becomes visible. Switch states are read from the per-package private preferences and written
 * back through small listener classes. onResume schedules a status updater that runs once a
 * second, and onHide cancels the hardware check and commits pending device deletions.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.IntercomStore;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.tasks.NewsFeedTask;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SettingsFragment extends BaseFragment2 {

  /**
   * Set in the constructor, so it points to the most recently created fragment, which is not
   * necessarily the one on screen.
   */
  protected static SettingsFragment instance;
  private RelativeLayout rowDeviceList;
  private RelativeLayout rowCallSounds;
  private RelativeLayout rowVolume;
  private RelativeLayout rowInfo;
  private RelativeLayout rowHandsfreeContainer;
  RelativeLayout rowPush2TalkContainer;
  private RelativeLayout rowHandsfreeDetail;
  private Switch switchHandsfreeToggle;
  TextView textSipStatus;
  TextView textNewsBadge;
  private RelativeLayout rowNews;
  private View dividerView;
  /**
   * Guards the one-time setup of the recycler's animator, touch listener, swipe helper and
   * decorations, because onShow runs on every display and would otherwise add them again.
   */
  private boolean listenersAttached;
  /**
   * The set saveLastNewsblogEntries stores as seen under lastNewsblogEntry.
   */
  Set lastNewsblogEntries;
  List deviceList;
  SwipeToDeleteAdapter deviceAdapter;
  private ExecutorService executor;
  /**
   * Created in onCreateView on the main thread; postStatusUpdate posts icon updates to it.
   */
  Handler handler;
  /**
   * Replaced on each onResume, and the previous one is shut down first.
   */
  private ScheduledExecutorService scheduler;
  boolean refreshed;
  private RelativeLayout rowSipHeader;
  private RecyclerView deviceRecycler;
  private TextView buttonAddDevice;
  Switch switchHandsfree;
  Switch switchPush2Talk;
  private Switch switchShowNotification;
  private Switch switchLanOnly;
  private RelativeLayout rowHidden;
  private RelativeLayout rowLanOnly;
  private RelativeLayout rowAbout;
  private ImageView imageHelp;
  private RelativeLayout rowCallNotification;
  protected final IntercomRegistry dataManager = IntercomRegistry.getInstance();
  boolean loading = false;
  /**
   * Started once in onCreateView and cancelled in onHide. It is never reset to null, so it never
   * starts a second time.
   */
  private HardwareCheckTask loadTask = null;
  DemoController accountManager = DemoController.getInstance();
  /**
   * One instance is shared by the recycler and every tappable row.
   */
  private View.OnTouchListener touchListener = new RowTouchListener(this);
  /**
   * Scheduled once a second by onResume on the scheduler thread.
   */
  private final Runnable statusUpdater = new StatusUpdaterRunnable(this);

  public SettingsFragment() {
    instance = this;
  }

  // Posts a UI refresh only while this fragment is the one shown.
  static void postStatusUpdate(SettingsFragment fragment) {
    if (fragment == MainContainerActivity.getCurrentFragment()) {
      // The handler belongs to the main thread, where views may be changed, so the update is
      // posted instead of run on the calling thread.
      fragment.handler.post(new UpdateIconsRunnable(fragment));
    }
  }

  /**
   * Saves the current entries as seen in the per-package private preferences and hides the badge.
   */
  static void saveLastNewsblogEntries(SettingsFragment fragment) {
    SharedPreferences.Editor editor = fragment.context.getSharedPreferences(fragment.getActivity().getApplication()
            .getPackageName(), Context.MODE_PRIVATE).edit();
    editor.putStringSet("lastNewsblogEntry", fragment.lastNewsblogEntries);
    editor.apply();
    fragment.textNewsBadge.setVisibility(View.GONE);
  }

  /**
   * Selects one of three fixed alert dialogs by string resource id; any other id shows nothing.
   * The first cannot be cancelled. The other two can be cancelled and turn web URLs in their text
   * into links, and each dialog uses its own dismiss listener.
   */
  protected final void showInfoDialog(int id) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    if (id == R.string.hS) {
      builder.setMessage(R.string.hS).setCancelable(false)
              .setPositiveButton(R.string.dN, new DismissDialogListener4(this));
      AlertDialog alert = builder.create();
      alert.show();
    } else if (id == R.string.ew) {
      String message = getResources().getString(R.string.ew);
      SpannableString s = new SpannableString(message);
      Linkify.addLinks(s, Linkify.WEB_URLS);
      builder.setMessage(s).setCancelable(true)
              .setPositiveButton(R.string.dN, new ConfirmDismissDialogListener(this));
      AlertDialog alert = builder.create();
      alert.show();
      TextView tv = (TextView) alert.findViewById(android.R.id.message);
      // The message view exists only after show(), so LinkMovementMethod is set here to make the
      // linked URLs respond to taps.
      tv.setMovementMethod(LinkMovementMethod.getInstance());
    } else if (id == R.string.gM) {
      String message = getResources().getString(R.string.gM);
      SpannableString s = new SpannableString(message);
      Linkify.addLinks(s, Linkify.WEB_URLS);
      builder.setMessage(s).setCancelable(true)
              .setPositiveButton(R.string.dN, new CancelDismissDialogListener(this));
      AlertDialog alert = builder.create();
      alert.show();

      TextView tv = (TextView) alert.findViewById(android.R.id.message);
      tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
  }

  @Override
  public final void onShow() {
    super.onShow();
    // Paired with activityStopped in onHide.
    accountManager.activityStarted();
    setTitleRes(R.string.iq);
    rowSipHeader = (RelativeLayout) this
            .findViewSafe(R.id.jR);
    deviceRecycler = (RecyclerView) this.findViewSafe(R.id.jS);
    buttonAddDevice = (TextView) this
            .findViewSafe(R.id.jN);
    switchHandsfree = (Switch) this
            .findViewSafe(R.id.kg);
    rowHandsfreeContainer = (RelativeLayout) this
            .findViewSafe(R.id.kf);
    switchPush2Talk = (Switch) this
            .findViewSafe(R.id.kp);
    switchLanOnly = (Switch) this
            .findViewSafe(R.id.km);
    rowLanOnly = (RelativeLayout) this
            .findViewSafe(R.id.kl);
    rowAbout = (RelativeLayout) this
            .findViewSafe(R.id.jO);
    rowHidden = (RelativeLayout) this
            .findViewSafe(R.id.jP);
    switchShowNotification = (Switch) this
            .findViewSafe(R.id.jQ);
    imageHelp = (ImageView) this
            .findViewSafe(R.id.kk);
    rowPush2TalkContainer = (RelativeLayout) this
            .findViewSafe(R.id.ko);
    switchHandsfreeToggle = (Switch) this
            .findViewSafe(R.id.ki);
    rowHandsfreeDetail = (RelativeLayout) this
            .findViewSafe(R.id.kh);
    rowCallNotification = (RelativeLayout) this
            .findViewSafe(R.id.jT);
    rowDeviceList = (RelativeLayout) this
            .findViewSafe(R.id.ke);
    rowCallSounds = (RelativeLayout) this
            .findViewSafe(R.id.ka);
    rowVolume = (RelativeLayout) this
            .findViewSafe(R.id.jY);
    rowInfo = (RelativeLayout) this
            .findViewSafe(R.id.jZ);
    dividerView = this.findViewSafe(R.id.kj);
    View sepView1 = this
            .findViewSafe(R.id.jU);
    View sepView2 = this
            .findViewSafe(R.id.jV);
    View sepView3 = this
            .findViewSafe(R.id.jW);
    View sepView4 = this
            .findViewSafe(R.id.jX);
    textSipStatus = (TextView) this
            .findViewSafe(R.id.kd);
    textNewsBadge = (TextView) this
            .findViewSafe(R.id.kb);
    rowNews = (RelativeLayout) this
            .findViewSafe(R.id.kc);

    rowNews.setOnClickListener(new OpenPanelClickListener(this));
    // Only the primary brand keeps the about row and its divider visible.
    if (IntercomUtils.isPrimaryBrandNow()) {
      rowAbout.setOnClickListener(new OpenSecondaryFragmentClickListener(this));
    } else {
      rowAbout.setVisibility(View.GONE);
      dividerView.setVisibility(View.GONE);
    }

    Intercom sipDevice = null;
    // SIP labelling below happens only when the default preference sipregistration is true.
    boolean enableSip = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sipregistration", false);
    List<Intercom> devices = dataManager.getSortedIntercoms();

    // Marks the first SIP-registered device and all devices sharing its SIP account.
    for (Intercom device : devices) {
      int iconRes;
      // Icon choice: demo mode ignores online state and uses S or aB by brand; otherwise the
      // non-primary brand uses S online and U offline, and the primary brand uses aB online and aA
      // offline.
      if (accountManager.isDemoActive()) {
        if (!IntercomUtils.isPrimaryBrandNow()) {
          iconRes = R.drawable.S;
        } else {
          iconRes = R.drawable.aB;
        }
      } else if (!IntercomUtils.isPrimaryBrandNow()) {
        if (IntercomStore.getInstance().isOnline(device)) {
          iconRes = R.drawable.S;
        } else {
          iconRes = R.drawable.U;
        }
      } else if (!IntercomStore.getInstance().isOnline(device)) {
        iconRes = R.drawable.aA;
      } else {
        iconRes = R.drawable.aB;
      }

      device.setIcon(this.getResources().getDrawable(iconRes));
      // Example: A and B share user, password and domain ignoring case, and C differs. A is
      // labelled first and becomes sipDevice, B matches it and is labelled too, and C keeps its
      // plain user name.
      if (device.isSipActive() && enableSip && (sipDevice == null || device.getSipUser().equalsIgnoreCase(sipDevice.getSipUser()) && device.getSipPass().equalsIgnoreCase(sipDevice.getSipPass()) && device.getSipDomain().equalsIgnoreCase(sipDevice.getSipDomain()))) {
        device.setName(device.getUser() + " - " + this.getResources().getString(R.string.hE));
        sipDevice = device;
      } else {
        device.setName(device.getUser());
      }
    }

    deviceList = this.dataManager.getSortedIntercoms();
    // A new adapter is built on each show and marked changed; deletions made through it are
    // reported to PeopleItemListener.
    deviceAdapter = new SwipeToDeleteAdapter(deviceList, R.layout.bi);
    deviceAdapter.markChanged(true);
    deviceAdapter.setDeleteCallback(new PeopleItemListener(this));
    deviceRecycler.setLayoutManager(new NonScrollableLayoutManager(this, context, 1, false));
    if (!listenersAttached) {
      deviceRecycler.setItemAnimator(new DefaultItemAnimator());
      deviceRecycler.setOnTouchListener(touchListener);
      SwipeToDeleteAdapter.attachSwipeHelper(deviceAdapter, deviceRecycler);
      SwipeToDeleteAdapter.addDecorations(deviceRecycler, context, true);

      listenersAttached = true;
    }
    deviceRecycler.setAdapter(deviceAdapter);
    buttonAddDevice.setOnClickListener(new ClearSelectionClickListener(this));
    // These are the same per-package private preferences that the switch listeners write to.
    SharedPreferences settings = context.getSharedPreferences(getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE);
    // The handsfree row shows only when IntercomUtils.isFeatureEnabled is true; handsfreeEnabled
    // defaults to true when unset.
    rowHandsfreeContainer.setVisibility(IntercomUtils.isFeatureEnabled(this.context) ? View.VISIBLE : View.GONE);
    switchHandsfree.setChecked(settings.getBoolean("handsfreeEnabled", true));
    switchHandsfree.setOnCheckedChangeListener(new SpeakerphoneCheckedListener(this));
    switchLanOnly.setChecked(settings.getBoolean("lanonly", false));
    // For the primary brand this listener is replaced below by LanOnlyPrefListener, which saves
    // the value without restarting detection.
    switchLanOnly.setOnCheckedChangeListener(new LanOnlyToggleListener(this));
    imageHelp.setOnClickListener(new HelpClickListener(this));
    rowHidden.setVisibility(View.GONE);
    // For the non-primary brand, push-to-talk, device list, call sounds, volume, news and the four
    // separators are hidden.
    if (!IntercomUtils.isPrimaryBrand(this.getResources())) {
      rowPush2TalkContainer.setVisibility(View.GONE);
      rowDeviceList.setVisibility(View.GONE);
      rowCallSounds.setVisibility(View.GONE);
      rowVolume.setVisibility(View.GONE);
      rowNews.setVisibility(View.GONE);
      rowHidden.setVisibility(View.GONE);
      sepView1.setVisibility(View.GONE);
      sepView2.setVisibility(View.GONE);
      sepView3.setVisibility(View.GONE);
      sepView4.setVisibility(View.GONE);
    } else {
      switchShowNotification.setChecked(settings.getBoolean("showcallnotification", false));
      switchShowNotification.setOnCheckedChangeListener(new ShowCallNotificationListener(this));

      switchLanOnly.setChecked(settings.getBoolean("lanonly", false));
      switchLanOnly.setOnCheckedChangeListener(new LanOnlyPrefListener(this));

      switchPush2Talk.setChecked(settings.getBoolean("push2talk", false));
      switchPush2Talk.setOnCheckedChangeListener(new Push2TalkListener(this));

      // While handsfree is off, push-to-talk is dimmed to 0.6 alpha and cannot be tapped.
      // Push2TalkListener is already attached here, so forcing the switch unchecked also writes
      // push2talk as false.
      if (!switchHandsfree.isChecked()) {
        rowPush2TalkContainer.setClickable(false);
        switchPush2Talk.setClickable(false);
        rowPush2TalkContainer.setAlpha(0.6F);
        switchPush2Talk.setChecked(false);
      } else {
        rowPush2TalkContainer.setClickable(true);
        switchPush2Talk.setClickable(true);
        rowPush2TalkContainer.setAlpha(1.0F);
      }

      rowDeviceList.setOnClickListener(new AddDeviceClickListener(this));
      rowDeviceList.setOnTouchListener(touchListener);
      rowCallSounds.setOnClickListener(new OpenWebsiteClickListener(this));
      rowCallSounds.setOnTouchListener(touchListener);
      rowVolume.setOnClickListener(new OpenFragmentClickListener(this));
      rowVolume.setOnTouchListener(touchListener);
    }

    // The call notification and info rows are wired for every brand.
    rowCallNotification.setOnClickListener(new AdminLoginClickListener(this));
    rowCallNotification.setOnTouchListener(touchListener);
    rowInfo.setOnClickListener(new NewItemClickListener(this));
    rowInfo.setOnTouchListener(touchListener);
    if (deviceAdapter != null) {
      // Redraws the list so the icons and names set above are shown.
      deviceAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void onHide() {
    super.onHide();
    if (loadTask != null) {
      // Cancelling with true may interrupt the task while it runs.
      this.loadTask.cancel(true);
    }

    accountManager.activityStopped();
    if (deviceAdapter != null) {
      // Swipe deletions still pending are committed when the screen is left.
      this.deviceAdapter.commitPendingDeletes();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Must be set before super.onCreateView, which produces the view returned at the end.
    setLayoutRes(R.layout.bd);
    super.onCreateView(inflater, container, savedInstanceState);
    handler = new Handler();
    if (IntercomUtils.isPrimaryBrandNow()) {
      // The news task runs on the shared thread pool and reports its count through
      // BadgeCountListener.
      NewsFeedTask task = new NewsFeedTask();
      task.setContext(context);
      task.setActivity(this.getActivity());
      task.setListener(new BadgeCountListener(this));
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // A new single-thread executor is created on every view creation, but the hardware check runs
    // only while loadTask is still null.
    executor = Executors.newSingleThreadExecutor();
    if (loadTask == null) {
      loadTask = new HardwareCheckTask(this, (byte) 0);
      loadTask.executeOnExecutor(executor);
    }

    if (!hasSavedState) {
      ScrollView v = (ScrollView) this
              .findViewSafe(R.id.kn);
      // On a fresh view the scroll to the top is posted, so it runs after layout.
      v.post(new ScrollToTopRunnable(this, v));
    }

    return view;
  }

  @Override
  public void onDestroyView() {
    // Demo state is cleared when the view is torn down, but only for the non-primary brand.
    if (!IntercomUtils.isPrimaryBrandNow()) {
      accountManager.clearDemo(this.context, false);
    }

    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Shutting down the previous scheduler means only one updater runs. The new one runs
    // immediately and then every second.
    if (scheduler != null) {
      scheduler.shutdownNow();
    }
    scheduler = Executors.newSingleThreadScheduledExecutor();
    scheduler.scheduleAtFixedRate(statusUpdater, 0L, 1L, TimeUnit.SECONDS);
  }

  @Override
  public void onStop() {
    // With push enabled the scheduler keeps running after stop until the next onResume replaces
    // it.
    if (!IntercomApp.isPushEnabled() && scheduler != null) {
      scheduler.shutdownNow();
    }

    super.onStop();
  }
}
