/*
 * Abstract base for the intercom list screens. Subclasses supply the list view id, the views, the
 * selection handling and the call callbacks. setupList, called from onShow, binds a
 * PeripheralListAdapter to the registry's intercom list and selects the active intercom. onResume
 * starts a scheduled executor; its StatusUpdateRunnable posts a ScrollPreserveRunnable to the UI
 * handler, which recomputes the icons and notifies the adapter while keeping the scroll position.
 * The shared flags paused, compact and dataLoaded govern polling, the choice of layout and icons,
 * and the one-time status load.
 */
package de.solnotia.intercomlib.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.fragments.BaseFragment;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.IntercomStore;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.services.IntercomMonitorService;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("ClickableViewAccessibility")
public abstract class IntercomListFragment extends BaseFragment
{

	/**
	 * All helpers are created once per fragment instance. The runnable and the broadcast receiver
	 * keep the same identity, so the receiver can be unregistered and the executor can rerun the
	 * same runnable.
	 */
	public IntercomListFragment() {
		intercomStore = IntercomRegistry.getInstance();
		loading = false;
		selectedPosition = 0;
		statusRunnable = new StatusUpdateRunnable(this);
		monitorReceiver = new MessageReceiver(this);
		lastUpdateTime = 0L;
		pollDelay = 10000;
		focusListener = new AudioFocusListener(this);
		compact = false;
	}

	/**
	 * A null view is ignored. An enabled view gets alpha 1.0. A disabled view gets 0.5 under the
	 * primary brand and 0.3 otherwise, so a disabled button stays visible but dimmed.
	 */
	protected static void setButtonEnabled(View view, boolean flag)
	{
		if(view != null)
		{
			view.setEnabled(flag);
			float f;
			if(flag)
				f = 1.0F;
			else
			if(IntercomUtils.isPrimaryBrandNow())
				f = 0.5F;
			else
				f = 0.3F;
			view.setAlpha(f);
		}
	}

	protected final android.view.View.OnTouchListener createTouchListener(Object obj)
	{
		return new TouchPressListener(this, obj);
	}

	@Override
	public void onConfigChanged(Configuration configuration)
	{
		super.onConfigChanged(configuration);
		if(IntercomUtils.isPrimaryBrandNow() && !compact)
			updateLayoutForOrientation();
	}

	public void onViewClicked(View view)
	{
	}

	protected abstract void onIntercomSelected(Intercom intercom);

	public abstract void onCallStateChanged(boolean flag);

	@Override
	public void onShow()
	{
		super.onShow();
		if(footerView != null)
			footerView.setVisibility(View.VISIBLE);
		if(IntercomUtils.isPrimaryBrandNow() && subtitleText != null)
			subtitleText.setVisibility(View.GONE);
		setupList();
		LocalBroadcastManager.getInstance(context).registerReceiver(monitorReceiver, new IntentFilter(IntercomMonitorService.class.getSimpleName()));
		updateLandscapeView();
	}

	@Override
	public void onHide()
	{
		super.onHide();
		paused = true;
		if(getActivity() != null)
			LocalBroadcastManager.getInstance(context).unregisterReceiver(monitorReceiver);
	}

	@Override
	public Context getContext()
	{
		return context;
	}

	protected abstract void setupViews();

	protected abstract int getListViewId();

	public abstract void reloadData();

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		super.onCreateView(layoutinflater, viewgroup, bundle);
		paused = false;
		handler = new Handler();
		if(findViewSafe(R.id.extraButton) != null)
			findViewSafe(R.id.extraButton).setOnClickListener(new ExtraClickListener(this));
		ViewClickListener viewclicklistener = new ViewClickListener(this);
		if(findViewSafe(R.id.hangup_button) != null)
			findViewSafe(R.id.hangup_button).setOnClickListener(viewclicklistener);
		if(findViewSafe(R.id.talk_button) != null)
			findViewSafe(R.id.talk_button).setOnClickListener(viewclicklistener);
		if(findViewSafe(R.id.door_button_1) != null)
			findViewSafe(R.id.door_button_1).setOnClickListener(viewclicklistener);
		if(findViewSafe(R.id.door_button_2) != null)
			findViewSafe(R.id.door_button_2).setOnClickListener(viewclicklistener);
		if(findViewSafe(R.id.door_button_http) != null)
			findViewSafe(R.id.door_button_http).setOnClickListener(viewclicklistener);
		if(findViewSafe(R.id.door_button_3) != null)
			findViewSafe(R.id.door_button_3).setOnClickListener(viewclicklistener);
		if(findViewSafe(R.id.door_button_indoor) != null)
			findViewSafe(R.id.door_button_indoor).setOnClickListener(viewclicklistener);
		if(findViewSafe(R.id.light_button) != null)
			findViewSafe(R.id.light_button).setOnClickListener(viewclicklistener);
		dataLoaded = false;
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			paused = false;
			// Each resume replaces any previous executor with a new one. The first run comes after
			// 2 s and then one every 5 s. onStop shuts it down only when push is disabled.
			if(statusExecutor != null)
				statusExecutor.shutdownNow();
			statusExecutor = Executors.newSingleThreadScheduledExecutor();
			statusExecutor.scheduleAtFixedRate(statusRunnable, 2L, 5L, TimeUnit.SECONDS);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	@Override
	public void onStop()
	{
		if(!IntercomApp.isPushEnabled() && statusExecutor != null)
			statusExecutor.shutdownNow();
		super.onStop();
	}

	public abstract void onLayoutChanged();

	public abstract void onTalkStarted();

	public abstract void onTalkEnded();

	/**
	 * The adapter is created only once. Its row layout depends on compact, so later changes to
	 * compact do not switch the layout of an existing adapter. Later calls only notify it of data
	 * changes.
	 */
	protected final void setupList()
	{
		listView = (ListView)findViewSafe(getListViewId());
		if(adapter == null)
		{
			android.content.Context context1 = context;
			int i;
			if(!compact)
				i = R.layout.intercom_list_item;
			else
				i = R.layout.intercom_list_item_compact;
			adapter = new PeripheralListAdapter(this, context1, i, intercomStore.getIntercomList());
		} else
		{
			adapter.notifyDataSetChanged();
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new IntercomItemClickListener(this));
		// The selected position becomes the last sorted index whose user matches the active
		// intercom's user, compared case-insensitively. With no active intercom, the previous
		// selectedPosition is kept.
		if(intercomStore != null && intercomStore.getActiveIntercom(true) != null)
		{
			for(int i = 0; i < intercomStore.getIntercomCount(); i++)
				if(((Intercom)intercomStore.getSortedIntercoms().get(i)).getUser().equalsIgnoreCase(intercomStore.getActiveIntercom(true).getUser()))
					selectedPosition = i;

			(new StringBuilder("Count Intercoms: ")).append(intercomStore.getIntercomCount());
			(new StringBuilder("IntercomListFragment - onResume: curPos=")).append(selectedPosition).append(" for Current Intercom=").append(intercomStore.getActiveIntercom(true));
		}
		listView.setSelection(selectedPosition);
		// The bounds check skips the load when the list is empty or has shrunk. For example, with
		// 3 intercoms and selectedPosition 3, nothing is loaded.
		if(!dataLoaded && selectedPosition < intercomStore.getSortedIntercoms().size())
			loadStatusAsync((Intercom)intercomStore.getSortedIntercoms().get(selectedPosition));
		dataLoaded = true;
		if(IntercomUtils.isPrimaryBrandNow() && !compact)
			updateLayoutForOrientation();
	}

	/**
	 * Orientation 2 is landscape and 1 is portrait, as in Configuration. In landscape the title
	 * shows the demo session's name while demo mode is active, or else the active intercom's local
	 * name, and the toggle area gets a listener that shows or hides the list. Portrait drops the
	 * toggleLayout reference. Any exception is caught and printed, so a layout without these views
	 * does not crash.
	 */
	public final void updateLayoutForOrientation()
	{
		try {
			Configuration configuration = context.getResources().getConfiguration();
			if(configuration.orientation == 2) {
				if(DemoController.getInstance().isDemoActive()) {
					if(DemoController.getInstance().getDemoSession() != null) {
						titleView.setText(DemoController.getInstance().getDemoSession().getLocalName());
						updateItemIcons();
					}
				} else if(intercomStore.getActiveIntercom(true) != null && titleView != null)
					titleView.setText(intercomStore.getActiveIntercom(true).getLocalName());
				toggleLayout.setOnClickListener(new ListToggleClickListener(this));
			} else if(configuration.orientation == 1)
				toggleLayout = null;
			updateItemIcons();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request uses the music stream (3) with transient focus (2), and the shared focusListener
	 * receives focus changes. It returns AudioManager's request result.
	 */
	protected final int requestAudioFocus2()
	{
		return ((AudioManager)context.getSystemService("audio")).requestAudioFocus(focusListener, 3, 2);
	}

	/**
	 * Bluetooth SCO is switched off before focus is abandoned. The same focusListener instance
	 * must be passed here that was used for the request.
	 */
	protected final int releaseAudioFocus()
	{
		AudioManager audiomanager = (AudioManager)context.getSystemService("audio");
		audiomanager.setBluetoothScoOn(false);
		audiomanager.stopBluetoothSco();
		return audiomanager.abandonAudioFocus(focusListener);
	}

	/**
	 * Queues one extra immediate run of the status runnable next to the scheduled ones. It does
	 * nothing before the first onResume has created the executor.
	 */
	public final void runStatusUpdate()
	{
		if(statusExecutor != null)
			statusExecutor.execute(statusRunnable);
	}

	public void onExtraClick()
	{
	}

	/**
	 * Only the primary brand in the full layout reacts here. In landscape it hides the list and
	 * shows the active intercom's name in the title. In portrait it shows the list.
	 * ListToggleClickListener can show the list again in landscape.
	 */
	void updateLandscapeView() {
		if(IntercomUtils.isPrimaryBrandNow() && listView != null && !compact) {
			int orientation = context.getResources().getConfiguration().orientation;
			if(orientation == 2) {
				if(titleView != null && intercomStore != null && intercomStore.getActiveIntercom(true) != null)
					titleView.setText(intercomStore.getActiveIntercom(true).getLocalName());
				listView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Each call starts a new unpooled thread, and nothing bounds the number of lookups running at
	 * the same time.
	 */
	protected void loadStatusAsync(Intercom intercom)
	{
		(new Thread(new ContactLookupTask(this, intercom))).start();
	}

	/**
	 * Chooses each intercom's status icon. Demo mode always shows an online icon. The primary
	 * brand in the full layout uses the light icons, or product icons when the intercom class
	 * names a string resource. Compact and normal layouts use their own online and offline icons.
	 * For example, primary, full layout, online, class resolvable and alternate icon give
	 * productOnlineAlternate.
	 */
	void updateItemIcons()
	{
		for(Intercom intercom : (List<Intercom>)intercomStore.getIntercomList())
		{
			int image;
			if(DemoController.getInstance().isDemoActive())
			{
				if(IntercomUtils.isPrimaryBrandNow() && !compact)
					image = R.drawable.statusOnlineLight;
				else
					image = R.drawable.statusOnline;
			} else
			{
				if(IntercomUtils.isPrimaryBrandNow() && !compact)
				{
					boolean flag = IntercomStore.getInstance().isOnline(intercom);
					if(flag)
						image = R.drawable.statusOnlineLight;
					else
						image = R.drawable.statusOfflineLight;
					if(GeneralUtils.getStringByName(context, intercom.getIntercomClass()) != null)
					{
						if(flag)
						{
							if(intercom.usesAlternateIcon())
								image = R.drawable.productOnlineAlternate;
							else
								image = R.drawable.productOnline;
						} else
						if(intercom.usesAlternateIcon())
							image = R.drawable.productOfflineAlternate;
						else
							image = R.drawable.productOffline;
					}
				} else
				if(compact)
				{
					if(IntercomStore.getInstance().isOnline(intercom))
						image = R.drawable.statusOnlineCompact;
					else
						image = R.drawable.statusOfflineCompact;
				} else
				if(IntercomStore.getInstance().isOnline(intercom))
					image = R.drawable.statusOnline;
				else
					image = R.drawable.statusOffline;
				// The error icon overrides the online or offline icon only outside the primary
				// brand, and never in demo mode.
				if(!IntercomUtils.isPrimaryBrandNow() && IntercomStore.getInstance().hasError(intercom))
					image = R.drawable.statusError;
			}
			try
			{
				// Each drawable load is caught separately, so one failure leaves that intercom's
				// previous icon and the loop continues.
				intercom.setIcon(ResourcesCompat.getDrawable(getResources(), image, null));
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	public final void notifyListChanged()
	{
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	public IntercomRegistry intercomStore;
	protected ListView listView;
	public PeripheralListAdapter adapter;
	protected TextView titleView;
	public Handler handler;
	protected LinearLayout toggleLayout;
	/**
	 * The executor thread reads this flag in StatusUpdateRunnable, and the UI lifecycle writes it
	 * in onCreateView, onResume and onHide.
	 */
	boolean paused;
	protected boolean loading;
	/**
	 * Index into the sorted intercom list. setupList recomputes it and uses it to scroll to the
	 * active row and load its status.
	 */
	protected int selectedPosition;
	private final Runnable statusRunnable;
	/**
	 * Created anew on each resume. It is shut down on stop unless push is enabled, and the next
	 * resume shuts it down again before replacing it.
	 */
	private ScheduledExecutorService statusExecutor;
	private BroadcastReceiver monitorReceiver;
	public long lastUpdateTime;
	protected final int pollDelay;
	protected boolean dataLoaded;
	protected AudioManager.OnAudioFocusChangeListener focusListener;
	protected int lastVisibleCount;
	/**
	 * Selects the compact row layout, the compact icons and the blue row highlight, and turns off
	 * the primary brand's landscape handling.
	 */
	protected boolean compact;
}
