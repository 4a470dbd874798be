/*
 * Lists the account's cloud video recordings through an EventListAdapter, filtered by trigger type
 * and paged from a chosen date. A ScheduleClient fetches pages and calls back onRecordings or
 * onEvent; the reloading flag decides whether a result replaces the list or is appended to it. The
 * filters map holds one enabled flag per trigger type and is edited in a list dialog, while a date
 * picker sets the start date, and both restart loading through reload. Tapping a recording opens
 * CloudRecordingPlayActivity with the whole list, the tapped recording and the account credentials
 * as extras.
 */
package de.solnotia.intercomlib.activities.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.RefreshableListFragment;
import de.solnotia.intercomlib.adapters.EventListAdapter;
import de.solnotia.intercomlib.adapters.SectionAdapter;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.dialogs.DateSelectListener;
import de.solnotia.intercomlib.dialogs.DateTimePickerDialog;
import de.solnotia.intercomlib.dialogs.ListItem;
import de.solnotia.intercomlib.dialogs.ListSelectDialog;
import de.solnotia.intercomlib.dialogs.SelectionListener;
import de.solnotia.intercomlib.library.archive.BaseRequest;
import de.solnotia.intercomlib.library.archive.RecordingsListener;
import de.solnotia.intercomlib.library.archive.ScheduleClient;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.utils.AlarmIcons;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.TriggerType;
import de.solnotia.intercomlib.models.VideoRecording;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordingHistoryFragment extends RefreshableListFragment implements SelectionListener, DateSelectListener, RecordingsListener {

    private static final String LOG_TAG = "a";
    private IntercomRegistry prefs = IntercomRegistry.getInstance();
    /**
     * Chosen once when the fragment is created: the demo session while demo mode is active,
     * otherwise the active intercom.
     */
    private Intercom account = DemoController.getInstance().isDemoActive() ? DemoController.getInstance().getDemoSession() : prefs.getActiveIntercom(true);
    private EventListAdapter adapter;
    private ScheduleClient recordingFetcher;
    /**
     * Set before a fresh load so that the next result clears the list instead of appending to it.
     */
    private boolean reloading;
    /**
     * An insertion-ordered map from TriggerType to whether that type is requested; its order sets
     * the order of the dialog rows and of the request keys.
     */
    private LinkedHashMap filters;
    private Date selectedDate;
    private MenuItem sortMenuItem;
    private View selectedView;
    private MenuItem dateMenuItem;

    public RecordingHistoryFragment() {
        super();

        // Needed for the date and filter items added in onCreateOptionsMenu to appear.
        setHasOptionsMenu(true);
    }

    private static Intent createIntent(Activity activity, Class target, LinkedHashMap payload) {
        Intent intent = new Intent(activity, target);
        // If the target activity is already in the task, the activities above it are cleared and
        // it comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Set<Map.Entry> payloadSet = payload.entrySet();
        for (Map.Entry entry : payloadSet) {
            // Keys must be Strings and values Serializable, or these casts throw
            // ClassCastException.
            intent.putExtra(((String) entry.getKey()), (Serializable) entry.getValue());
        }
        return intent;
    }

    private void loadRecordings(Date start, int take) {
        List keys = selectedKeys();
        // With every filter off no request is sent; the list is emptied and the refresh indicator
        // stopped.
        if (keys.size() > 0) {
            // A start date asks for the archive from that date; without one the client's page
            // request is used.
            if (start != null) {
                recordingFetcher.listArchive(start, keys, take);
            } else {
                recordingFetcher.listArchivePage(keys, take);
            }
        } else {
            adapter.clear();
            stopRefresh();
        }
    }

    private void reloadFrom(Date date) {
        // Full loads ask for 100 items; next pages in onLoadNextPage ask for 50.
        loadRecordings(date, 100);
    }

    private List selectedKeys() {
        // Collects the enabled trigger types in map order, so {RING: true, MOTION: false} gives
        // [RING].
        List keys = new ArrayList<TriggerType>();
        Set<Map.Entry<TriggerType, Boolean>> filterSet = filters.entrySet();
        for (Map.Entry<TriggerType, Boolean> filterEntry : filterSet) {
            if (filterEntry.getValue()) {
                keys.add(filterEntry.getKey());
            }
        }
        return keys;
    }

    private List buildFilterRows() {
        Set<Map.Entry<TriggerType, Boolean>> filterSet = filters.entrySet();
        List items = new ArrayList<ListItem>();
        for (Map.Entry<TriggerType, Boolean> filterEntry : filterSet) {
            TriggerType key = filterEntry.getKey();
            Boolean checked = filterEntry.getValue();
            // Each row carries its TriggerType as its value so that onItemsConfirmed can write the
            // choice back into filters.
            ListItem item = new ListItem();
            item.setName(ResourceStrings.getAlertTypeLabel(key));
            item.setValue(key);
            item.setChecked(checked);
            item.setIconResId(AlarmIcons.resolveIcon(key));
            items.add(item);
        }
        return items;
    }

    final void showDatePicker() {

        DateTimePickerDialog picker = new DateTimePickerDialog(context, this);
        picker.setTitle(R.string.select_date);
        picker.setDate(selectedDate);
        // The picker is stretched to fill the screen: the window attributes are copied, given
        // MATCH_PARENT sizes and applied after show.
        WindowManager.LayoutParams windowLayout = new WindowManager.LayoutParams();
        Window window = picker.getWindow();
        windowLayout.copyFrom(window.getAttributes());
        windowLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
        picker.show();
        window.setAttributes(windowLayout);

    }

    final void showSortDialog() {
        ListSelectDialog sortingDialog = new ListSelectDialog(context, this);
        sortingDialog.setTitle(R.string.filter_title);
        sortingDialog.setItems(buildFilterRows());
        sortingDialog.show();
    }

    private void reload() {
        // Scrolls to the top, turns paging back on and marks the next result as a replacement
        // before requesting from selectedDate.
        startRefresh();
        scrollToTop();
        reloading = true;
        setAutoLoadEnabled(true);
        loadRecordings(selectedDate, 100);
    }

    @Override
    public final void onEvent(BaseRequest request, Enum type) {
        // Any event from the client only stops the refresh indicator; the list is left as it is.
        stopRefresh();
    }

    @Override
    public final void onDateSelected(Date date) {
        selectedDate = date;
        reload();
    }

    @Override
    public final void onRecordings(List events) {
        // A reload clears the old items only when its first result arrives, so the list stays
        // visible in the meantime.
        if (reloading) {
            reloading = false;
            adapter.clear();
        }
        if (events != null) {
            // An empty page turns off automatic next-page loading; a null list changes nothing but
            // the indicator.
            if (events.isEmpty()) {
                setAutoLoadEnabled(false);
            }
            for (VideoRecording item : (List<VideoRecording>)events) {
                adapter.add(item);
            }

        }
        stopRefresh();
    }

    @Override
    protected final void stopRefresh() {
        super.stopRefresh();
        // Replaces the loading text set in onCreateView, so after the first result or event the
        // empty view reads as no recordings.
        setEmptyText(ResourceStrings.getResourceString(R.string.no_recordings));
    }

    @Override
    public final void onItemsConfirmed(List items) {
        for (ListItem entry : (List<ListItem>)items) {
            // Dialog rows map back onto filters by their TriggerType value, then the list reloads
            // from selectedDate.
            filters.put(entry.getValue(), entry.getChecked());
        }
        reload();
    }

    @Override
    public final void onShow() {
        super.onShow();
        showLoading(true);
        LinearLayout linearLayout = (LinearLayout) loadingView;
        // The loading view has only its own child until the toolbar is added, so repeated shows
        // add the filter and date toolbar once; onDestroyView removes it again.
        if (linearLayout.getChildCount() <= 1) {
            titleText.setVisibility(View.GONE);
            View controls = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.history_toolbar, linearLayout, false);
            controls.findViewById(R.id.filter_button).setOnClickListener(new ShowSortClickListener(this));
            controls.findViewById(R.id.date_button).setOnClickListener(new ShowDateClickListener(this));
            linearLayout.addView(controls);
        }
    }

    @Override
    public final void onHide() {
        super.onHide();
    }

    @Override
    public final void onRefreshData() {
        // Pull-to-refresh moves the start date back to now, unlike reload, which keeps the picked
        // date.
        reloading = true;
        setAutoLoadEnabled(true);
        selectedDate = new Date();
        reloadFrom(selectedDate);
    }

    @Override
    public final void onLoadNextPage() {
        VideoRecording selectedItem = null;
        Date startAt = selectedDate;
        SectionAdapter sectionAdapter = adapter;
        int adapterSize = sectionAdapter.getCount();
        int last = adapterSize - 1;
        // Scans from the end for the last selectable position and uses its recording's timestamp
        // as the next page start. For example, with a count of 5 and position 4 not selectable,
        // position 3 supplies the date; with no selectable row, selectedDate is used.
        for (int i = last; i >= 0; i--) {
            if (sectionAdapter.isSelectablePosition(i)) {
                selectedItem = (VideoRecording) sectionAdapter.getItem(i);
                break;
            }
        }
        if (selectedItem != null) {
            startAt = selectedItem.getTimestamp();
        }
        loadRecordings(startAt, 50);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        dateMenuItem = menu.add(R.string.select_date);
        sortMenuItem = menu.add(R.string.filter);
        dateMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        sortMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        recordingFetcher = new ScheduleClient(account.getUser(), account.getPassword(), account.getTokenHash());
        recordingFetcher.addListener(this);
        selectedDate = new Date();
        filters = new LinkedHashMap<TriggerType, Boolean>();
        // INPUT_1 is the default filter for type-six accounts and RING for the rest. MOTION is
        // added when the camera version is below 108 or manipulation is allowed, so version 110
        // without manipulation gets one filter.
        if (account.isTypeSix()) {
            filters.put(TriggerType.INPUT_1, true);
        } else {
            filters.put(TriggerType.RING, true);
        }
        if (account.getCameraVersion() < 108 || account.isAllowManipulation()) {
            filters.put(TriggerType.MOTION, true);
        }
        adapter = new EventListAdapter(context, new ArrayList<VideoRecording>());
        setListAdapter(adapter);
        // Shown until stopRefresh replaces it after the first result or event.
        setEmptyText(ResourceStrings.getResourceString(R.string.loading));
        // The first load passes no date, so loadRecordings uses the page request rather than a
        // dated one.
        reloadFrom(null);
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(getString(R.string.recording_history_hint));
        if (IntercomUtils.isPrimaryBrandNow() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbarView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes onShow by removing the toolbar, which is the last child, and showing the title
        // again, so a later onShow can add the toolbar anew.
        LinearLayout linearLayout = (LinearLayout) loadingView;
        int childCount = linearLayout.getChildCount();
        if (childCount > 1) {
            titleText.setVisibility(View.VISIBLE);
            linearLayout.removeViewAt(childCount - 1);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView l, View view, int position, long id) {
        super.onItemClick(l, view, position, id);
        EventListAdapter sectionAdapter = adapter;
        if (sectionAdapter.isSelectablePosition(position)) {
            VideoRecording selectedItem = (VideoRecording) sectionAdapter.getItem(position);
            // Only the last tapped row stays highlighted; the previous one gets the normal
            // background back.
            if (this.selectedView != null) {
                this.selectedView.setBackgroundColor(ContextCompat.getColor(IntercomApp.getAppContext(), R.color.list_background));
            }
            view.setBackgroundColor(ContextCompat.getColor(IntercomApp.getAppContext(), R.color.list_selected));
            selectedView = view;
            // The keys rl, sr, du, dp and dth are the ones CloudRecordingPlayActivity reads in
            // onCreate.
            LinkedHashMap extras = new LinkedHashMap<String, Serializable>();
            extras.put("rl", sectionAdapter.getEvents());
            extras.put("sr", selectedItem);
            extras.put("du", account.getUser());
            extras.put("dp", account.getPassword());
            extras.put("dth", account.getTokenHash());
            startActivity(createIntent(getActivity(), CloudRecordingPlayActivity.class, extras));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the parent does not handle the item, this returns true whether or not it was the
        // date or filter item; when the parent handles it, this returns false.
        if (!super.onOptionsItemSelected(item)) {
            if (item == dateMenuItem) {
                showDatePicker();
            } else if (item == sortMenuItem) {
                showSortDialog();
            }

            return true;
        }

        return false;
    }

}
