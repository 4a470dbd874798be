/*
 * Weekly schedule editor showing a seven-column grid of 48 slots per day for one action at a time,
 * with spinners and arrows to switch groups and actions. onCreateView applies the configuration,
 * begins editing the action named by groupId and itemId, builds the slots and group icons, picks
 * single-item mode when nothing matches, then wires views in initViews. The listener classes share
 * this fragment's package-visible fields and mostly run commitEdit, beginEdit, a slot refresh and
 * a toggle icon update, in that order. onDestroyView commits the last edit and notifies the
 * callback.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.TimeSlotAdapter;
import de.solnotia.intercomlib.library.app.ActionListener;
import de.solnotia.intercomlib.library.app.TimetableActionGroup;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.view.HeaderDecoration;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleFragment extends AdminBaseFragment {

    boolean initializing;
    /**
     * Both start false; the group and item listeners skip their first call and then set them, so
     * the spinners' initial selections do not restart the edit.
     */
    boolean groupSelectionReady;
    boolean itemSelectionReady;
    /**
     * Actions of selectedGroup; rebuildItems refills this same list object, which the item
     * spinner's adapter also holds. It stays null in single-item mode.
     */
    ArrayList items;
    TextView mondayLabel;
    TextView tuesdayLabel;
    TextView wednesdayLabel;
    TextView thursdayLabel;
    TextView fridayLabel;
    TextView saturdayLabel;
    TextView sundayLabel;
    Spinner itemSpinner;
    de.solnotia.intercomlib.library.app.ActionListener selectedItem;
    /**
     * Flat list of 336 TimeSlot entries, seven per row: the entry for day d and slot s sits at
     * index s * 7 + d, so Wednesday slot 5 is at 5 * 7 + 2 = 37. The slot adapter holds this same
     * list object.
     */
    List slots;
    Spinner groupSpinner;
    de.solnotia.intercomlib.library.app.TimetableActionGroup selectedGroup;
    de.solnotia.intercomlib.adapters.TimeSlotViewHolder slotAdapter;
    private List groupTitles;
    private List groupIcons;
    private ImageButton toggleAllButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    /**
     * Makes initViews show only the title instead of the navigation, and makes onCreateView skip
     * rebuildItems and updateNavigationButtons.
     */
    private boolean singleItemMode;
    GridLayoutManager layoutManager;
    /**
     * These two flags make repeated initViews calls add the decoration and the touch listener only
     * once per fragment instance.
     */
    private boolean decorationAdded;
    private boolean touchListenerAdded;
    /**
     * Limits the relay notice to one showing per fragment instance.
     */
    private boolean relayNoticeShown;
    static int MONDAY = 0;
    static int TUESDAY = 1;
    static int WEDNESDAY = 2;
    static int THURSDAY = 3;
    static int FRIDAY = 4;
    static int SATURDAY = 5;
    static int SUNDAY = 6;
    private de.solnotia.intercomlib.models.Intercom settings;
    static int DAY_COUNT = 7;
    private RecyclerView recyclerView;
    de.solnotia.intercomlib.adapters.TimeSlotAdapter slotsAdapter;

    /**
     * Builds a string resource name for the day, adds the suffix _short when the width is under
     * 300 pixels, looks that name up and upper-cases it; a failed lookup returns null. Example:
     * day 4 at width 250 gives the name common_weekday_friday_short.
     */
    String formatDayLabel(int day, int width) {
        String lbl = null;
        switch(day) {
            case (0):
                lbl = "common_weekday_monday";
                break;
            case (1):
                lbl = "common_weekday_tuesday";
                break;
            case (2):
                lbl = "common_weekday_wednesday";
                break;
            case (3):
                lbl = "common_weekday_thursday";
                break;
            case (4):
                lbl = "common_weekday_friday";
                break;
            case (5):
                lbl = "common_weekday_saturday";
                break;
            case (6):
                lbl = "common_weekday_sunday";
                break;
        }
        // narrow labels get the short day name
        if (width < 300) {
            lbl += "_short";
        }
        String txt = GeneralUtils.getStringByName(getContext(), lbl);
        if (txt != null) {
            txt = txt.toUpperCase();
        }
        return txt;
    }

    /**
     * Needs a non-null selectedGroup. With one action or none there is nothing to step to, so both
     * arrow buttons are dimmed to half opacity and disabled along with the item spinner.
     */
    final void updateNavigationButtons() {
        if (this.selectedGroup.getActions().size() <= 1) {
            this.previousButton.setAlpha(0.5F);
            this.previousButton.setEnabled(false);
            this.nextButton.setEnabled(false);
            this.nextButton.setAlpha(0.5F);
            this.itemSpinner.setEnabled(false);
            return;
        }
        this.previousButton.setAlpha(1.0F);
        this.nextButton.setAlpha(1.0F);
        this.previousButton.setEnabled(true);
        this.nextButton.setEnabled(true);
        this.itemSpinner.setEnabled(true);
    }

    /**
     * Compares the schedule's slot count with the 336 list entries: 0 gives the none icon, 336 the
     * all icon, and any count in between, such as 100, gives the partial icon.
     */
    final void updateToggleIcon() {
        int slotCount = this.schedule2.countSlots();
        if (slotCount == 0) {
            this.toggleAllButton.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.toggleNone));
        } else if (slotCount == this.slots.size()) {
            this.toggleAllButton.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.toggleAll));
        } else {
            this.toggleAllButton.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.togglePartial));
        }
    }

    /**
     * The existing list is cleared and refilled rather than replaced, because the slot adapter was
     * built on this list object.
     */
    final void rebuildSlots() {
        if (this.slots == null) {
            this.slots = new ArrayList();
        } else {
            this.slots.clear();
        }

        // 48 time slots per day, stored row by row with one column per day
        for (int i = 0; i < 48; ++i) {
            for (int j = 0; j < DAY_COUNT; ++j) {
                de.solnotia.intercomlib.adapters.TimeSlot slot = new de.solnotia.intercomlib.adapters.TimeSlot(j, i);
                slot.setHighlighted(this.schedule2.isSlotEditable(j, i));
                slot.setAvailable(this.schedule2.isSlotOn(j, i));
                this.slots.add(slot);
            }
        }
    }

    /**
     * In single-item mode items is never built; otherwise it needs selectedGroup and is refilled
     * in place for the item spinner's adapter.
     */
    final void rebuildItems() {
        if (singleItemMode) return;

        if (this.items == null) {
            this.items = new ArrayList();
        } else {
            this.items.clear();
        }
        for (ActionListener itm : (List<ActionListener>) this.selectedGroup.getActions()) {
            this.items.add(itm);
        }
    }

    public final void setModel(Intercom settings) {
        this.settings = settings;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.scheduleTitle);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        this.recyclerView = (RecyclerView) this.findViewSafe(R.id.scheduleGrid);
        // Seven columns, so each grid row holds one slot index across all seven days.
        this.layoutManager = new NonScrollingGridLayoutManager(this, this.getContext(), 7);
        this.recyclerView.setHasFixedSize(true);
        if (!touchListenerAdded) {
            RangeSelectTouchListener touchListener = new RangeSelectTouchListener(this);
            this.recyclerView.addOnItemTouchListener(touchListener);
            touchListenerAdded = true;
        }
        // The adapter gets the slots list that onCreateView already built with rebuildSlots.
        this.slotsAdapter = new TimeSlotAdapter(getContext(), this.schedule2, this.slots);
        this.slotsAdapter.setHasStableIds(true);
        this.recyclerView.setLayoutManager(layoutManager);

        if (!decorationAdded) {
            HeaderDecoration header = new HeaderDecoration(getContext(), this.slotsAdapter);
            this.recyclerView.addItemDecoration(header);
            decorationAdded = true;
        }

        this.recyclerView.setAdapter(this.slotsAdapter);

        mondayLabel = (TextView) findViewSafe(R.id.mondayLabel);
        tuesdayLabel = (TextView) findViewSafe(R.id.tuesdayLabel);
        wednesdayLabel = (TextView) findViewSafe(R.id.wednesdayLabel);
        thursdayLabel = (TextView) findViewSafe(R.id.thursdayLabel);
        fridayLabel = (TextView) findViewSafe(R.id.fridayLabel);
        saturdayLabel = (TextView) findViewSafe(R.id.saturdayLabel);
        sundayLabel = (TextView) findViewSafe(R.id.sundayLabel);
        groupSpinner = (Spinner) findViewSafe(R.id.groupSpinner);
        // Icons and groups are matched by position, so groupIcons must already be built in the
        // same order as getGroups(), as onCreateView does.
        groupSpinner.setAdapter(new GroupImageAdapter(this, this.getContext(), this.groupIcons, this.schedule2.getGroups(), (byte) 0));

        itemSpinner = (Spinner) findViewSafe(R.id.itemSpinner);
        toggleAllButton = (ImageButton) findViewSafe(R.id.toggleAllButton);
        nextButton = (ImageButton) findViewSafe(R.id.nextButton);
        previousButton = (ImageButton) findViewSafe(R.id.previousButton);
        LinearLayout buttonLayout = (LinearLayout) findViewSafe(R.id.buttonLayout);
        findViewSafe(R.id.scheduleBackground);
        TextView tvTitle = (TextView) findViewSafe(R.id.titleText);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        // The button row gets an eighth of the screen height; the division is done on ints, so
        // 1920 pixels give 240.
        layoutParams.height = (int) Math.floor(metrics.heightPixels / 8);
        buttonLayout.setLayoutParams(layoutParams);

        // Without a matching group and action there is nothing to navigate, so the arrows and
        // spinners are hidden and only the title is shown.
        if (singleItemMode) {
            nextButton.setVisibility( View.INVISIBLE );
            previousButton.setVisibility( View.INVISIBLE );
            groupSpinner.setVisibility( View.INVISIBLE );
            itemSpinner.setVisibility( View.GONE );
            tvTitle.setVisibility( View.VISIBLE );
            tvTitle.setText( title );
        } else {
            nextButton.setOnClickListener(new NextGroupClickListener(this));
            previousButton.setOnClickListener(new PreviousGroupClickListener(this));
            itemSpinner.setAdapter(new CenteredSpinnerAdapter(this, this.getContext(), android.R.layout.simple_spinner_dropdown_item, this.items));
            groupSpinner.setOnItemSelectedListener( new GroupSelectedListener(this) );

        }
        toggleAllButton.setOnClickListener(new SelectAllClickListener(this));
        itemSpinner.setOnItemSelectedListener(new ItemSelectedListener(this));

        // Day label texts depend on measured widths, so they are set from a layout listener on the
        // root view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        DayLabelClickListener dayLabelClickListener = new DayLabelClickListener(this);
        mondayLabel.setOnClickListener(dayLabelClickListener);
        tuesdayLabel.setOnClickListener(dayLabelClickListener);
        wednesdayLabel.setOnClickListener(dayLabelClickListener);
        thursdayLabel.setOnClickListener(dayLabelClickListener);
        fridayLabel.setOnClickListener(dayLabelClickListener);
        saturdayLabel.setOnClickListener(dayLabelClickListener);
        sundayLabel.setOnClickListener(dayLabelClickListener);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setLayoutRes(R.layout.scheduleFragment);
        super.onCreateView(inflater, container, savedInstanceState);
        // The schedule is filled from config2, then an edit begins for the action named by groupId
        // and itemId; the matching loop below guards against null ids.
        this.schedule2.applySchedule(this.config2, false, null, null);
        this.schedule2.beginEdit(this.groupId, this.itemId);
        this.rebuildSlots();
        // Finds the group and action whose event and param equal groupId and itemId; the loop
        // never breaks, so with duplicates the last match wins.
        for (TimetableActionGroup grp : (List<TimetableActionGroup>) this.schedule2.getGroups()) {
            for (ActionListener itm : (List<ActionListener>) grp.getActions()) {
                if (groupId != null && itemId != null && groupId.equals(itm.getEvent()) && itemId.equals(itm.getParam())) {
                    selectedGroup = grp;
                    selectedItem = itm;
                }

            }
        }

        this.groupTitles = new ArrayList();
        this.groupIcons = new ArrayList();
        for (TimetableActionGroup grp : (List<TimetableActionGroup>) this.schedule2.getGroups()) {
            this.groupTitles.add(grp.getGroupTitle());
            // Icon ids are looked up by each group's icon name among this package's drawables; an
            // unknown name gives 0.
            this.groupIcons.add(this.getContext().getResources().getIdentifier(grp.getIconSrc(), "drawable", this.getContext().getPackageName()));
        }

        // no matching group and item: only the given title is shown, without navigation
        if (selectedGroup == null && selectedItem == null) {
            singleItemMode = true;
        }

        // rebuildItems must run before initViews, which hands the items list to the item spinner's
        // adapter.
        this.rebuildItems();
        this.initViews();
        this.updateToggleIcon();
        // updateNavigationButtons reads selectedGroup, which is null in single-item mode.
        if (!singleItemMode) {
            this.updateNavigationButtons();
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The open edit is committed whenever the view is destroyed, and only then is the callback
        // notified.
        this.schedule2.commitEdit();
        if (callback != null) {
            callback.onDone();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Shown only when the selected action's event is "relay", and only at the first such
        // resume; DialogUtils gets no listener for the confirm.
        if (this.selectedItem != null && "relay".equals(this.selectedItem.getEvent()) && !relayNoticeShown) {
            relayNoticeShown = true;
            String bodyText = this.getString(R.string.relayNoticeMessage);
            String title = this.getString(R.string.relayNoticeTitle);
            DialogUtils.showConfirm(context, title, bodyText, null);
        }
    }
}
