/*
 * Edits the timetable rules of an intercom as JSON. Each rule is keyed by an input and its param
 * and holds outputs (event, param, schedule), and a schedule is once, from-to, or a list of
 * weekday ranges in seconds of the week. ServerProxy fetches, sends and deletes rules, while load
 * picks one rule into savedRule plus a working copy currentRule that edits change, and revert and
 * commitRule move state between the two. Weekday editing runs through a 7×48 grid of half-hour
 * slots: beginEdit fills it from one output, setSlot changes it, and commitEdit writes it back as
 * ranges. Stored seconds are shifted by the static local time zone offset, so every conversion
 * goes through parseTime, toWeekSeconds and wrapWeekSeconds.
 */
package de.solnotia.intercomlib.library.app;

import android.content.Context;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralIODoorController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionSchedule {
    /**
     * Selectable actions as TimetableActionGroup objects, rebuilt by resetGroups; findAction,
     * resetFlags and beginEdit search it to match outputs and to find labels.
     */
    List groups;
    private List outputs;
    private String event;
    private String eventParam;
    /**
     * savedRule is the last committed state of the loaded rule; currentRule is the working copy
     * every edit mutates, recreated from savedRule by load and revert.
     */
    private JSONObject savedRule;
    private JSONObject currentRule;
    private String input;
    private String inputParam;
    private EntryStore source;
    private Intercom device;
    /**
     * All rules as fetched by loadRules or passed to setRules; findRule returns the first one
     * whose input and param both match.
     */
    private JSONArray rules;
    /**
     * Half-hour grid indexed by local day 0..6 (Monday first, given toWeekSeconds) and slot 0..47;
     * it is null until beginEdit and dropped again by revert. A null cell counts as editable but
     * off.
     */
    private AppLockState[][] slots;
    private boolean editing;
    /**
     * Local offset from UTC in seconds. It is static and recomputed by every constructor for the
     * current instant, so all instances share the last value.
     */
    private static int tzOffset;
    /**
     * Events treated as IP protocols (http, sip): removeMatching drops every output with such an
     * event regardless of param, and beginEdit locks the slots of sibling outputs of the same
     * event.
     */
    private static List ipProtocols;
    private Peripheral peripheral;
    private static String[] scheduleLabels;

    /**
     * Copies device and source and takes an independent copy of the rule array by a string round
     * trip, so rule edits in one instance don't reach the other; the loaded rule, slots and edit
     * state are not carried over.
     */
    public ActionSchedule(final ActionSchedule another) {
        this(another.device, another.source);
        try {
            this.rules = new JSONArray(another.rules.toString());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    public ActionSchedule(final Intercom device, final EntryStore source) {
        super();
        // The protocol list is static and filled once, on the first construction.
        if (ActionSchedule.ipProtocols == null) {
            ActionSchedule.ipProtocols = new ArrayList();
            ActionSchedule.ipProtocols.add("http");
            ActionSchedule.ipProtocols.add("sip");
        }
        this.device = device;
        if (this.device != null) {
            // The device's relay outputs feed the relay group built by resetGroups.
            this.outputs = this.device.getRelayElements();
        }
        this.source = source;
        final Calendar cal = new GregorianCalendar();
        // getOffset returns milliseconds for the given instant, here divided to seconds; e.g.
        // UTC+1 gives 3600, with any daylight saving in effect now included.
        ActionSchedule.tzOffset = cal.getTimeZone().getOffset(new Date().getTime()) / 1000;
        // input is null here, so the notify group is included.
        this.resetGroups(null);
    }

    // Keeps a second offset within one week (604800 seconds).
    private static int wrapWeekSeconds(int t) {
        // Only one week is added or removed, so inputs must lie within -604800..1209599; e.g.
        // -3600 becomes 601200 and 604800 becomes 0.
        if (t < 0) {
            t += 604800;
        }
        else if (t >= 604800) {
            t -= 604800;
        }
        return t;
    }

    // Looks up the listener for the given event and parameter in the action groups.
    static ActionListener findAction(final ActionSchedule schedule, final String event, final String param) {
        // Probes built from the event alone, and below from event plus param, are located with
        // indexOf, so matching relies on the equals of those classes; null means no group or no
        // action matched.
        final int groupIndex = schedule.groups.indexOf(new TimetableActionGroup(event));
        if (groupIndex >= 0) {
            final int actionIndex = ((TimetableActionGroup) schedule.groups.get(groupIndex)).getActions().indexOf(new ActionListener(event, param));
            if (actionIndex >= 0) {
                return (ActionListener) ((TimetableActionGroup) schedule.groups.get(groupIndex)).getActions().get(actionIndex);
            }
        }
        return null;
    }

    private Object applyToCurrent(final boolean loose, final JsonHandler h) {
        // The handler runs on every output of currentRule, whatever event is being edited.
        return this.applyToOutputs(true, this.currentRule, h);
    }

    /**
     * With loose false only outputs matching the current event and eventParam are handled. The
     * result is the handler's value for the last handled output, or null when none matched. Any
     * exception, including a null rule or a missing output array, is printed and ends the loop
     * with the result gathered so far.
     */
    private Object applyToOutputs(final boolean loose, final JSONObject o, final JsonHandler h) {
        Object result = null;
        try {
            final JSONArray outputs = o.getJSONArray("output");
            for (int i = 0; i < outputs.length(); ++i) {
                final JSONObject action = outputs.getJSONObject(i);
                if (loose || (this.event.equals(action.getString("event")) && this.eventParam.equals(action.getString("param")))) {
                    result = h.handle(action);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private Date readBoundary(final String input, final String eventParam, final String name) {
        // Without an input the working rule is read loosely; with one the stored rule is looked up
        // and only the output of the current event is read.
        JSONObject source = this.currentRule;
        if (input != null) {
            source = this.findRule(input, eventParam);
        }
        final boolean loose = (input == null);
        Date result = null;
        try {
            // A missing rule makes applyToOutputs return null, so the result is null rather than
            // an exception.
            result = (Date)this.applyToOutputs(loose, source, new FromToDateHandler(this, name));
        }
        catch (Exception ex) {
            result = null;
        }
        return result;
    }

    private void appendRange(final int dayFrom, final int dayTo, final int slotFrom, final int slotTo, final JSONArray array) throws JSONException {
        final JSONObject range = new JSONObject();
        // from is the first second of the run's first slot; to is one second before the slot after
        // the run, so ranges are inclusive. E.g. at offset 0, dayTo 0 and slotTo 4 give 86400 +
        // 7200 - 1 = 93599.
        range.put("from", String.valueOf(this.toWeekSeconds(dayFrom, slotFrom)));
        // When the end falls on week second 0, subtracting one gives -1, which wraps to 604799.
        range.put("to", String.valueOf(wrapWeekSeconds(this.toWeekSeconds(dayTo, slotTo) - 1)));
        array.put(range);
    }

    private static void removeMatching(final ActionListener l, final JSONObject rule) {
        try {
            // For http and sip every output with that event goes, whatever its param; other events
            // lose only the output with the same param.
            final boolean isIP = ActionSchedule.ipProtocols.contains(l.getEvent());
            final JSONArray outputs = rule.getJSONArray("output");
            final JSONArray tmp = new JSONArray();
            for (int i = 0; i < outputs.length(); ++i) {
                final JSONObject output = outputs.getJSONObject(i);
                if (l.getEvent().equals(output.getString("event"))) {
                    if (l.getParam().equals(output.getString("param")) || isIP) {
                        continue;
                    }
                }
                tmp.put(output);
            }
            // The filtered copy replaces the output array, keeping all other outputs in order.
            rule.put("output", tmp);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveBoundary(final Date d, final String name) {
        // Both clearing handlers run over every output of the working rule before the boundary is
        // set.
        this.clearOutputs();
        this.clearFromTo();
        try {
            // Stored as Unix seconds in a string, e.g. 1000000000000 ms becomes "1000000000". A
            // null date throws inside the try and is printed after the clearing has already run.
            final String value = String.valueOf(d.getTime() / 1000L);
            this.applyToCurrent(true, new SetFromToValueHandler(this, name, value));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void buildWeekdays(final JSONObject rule) throws JSONException {
        final JSONObject schedule = rule.getJSONObject("schedule");
        // Any earlier weekday ranges of this output are replaced by a fresh array.
        schedule.put("weekdays", new JSONArray());
        final JSONArray ranges = schedule.getJSONArray("weekdays");
        int dayFrom = 0;
        int slotFrom = -1;
        // Slots are scanned day by day, and slotFrom stays set across day boundaries, so a run
        // from Monday evening into Tuesday morning becomes one range.
        for (int day = 0; day < this.slots.length; ++day) {
            for (int slot = 0; slot < this.slots[day].length; ++slot) {
                if (this.slots[day][slot] != null && this.slots[day][slot].isEnabled()) {
                    if (slotFrom == -1) {
                        dayFrom = day;
                        slotFrom = slot;
                    }
                }
                else {
                    // A null or disabled slot closes the open run at the current slot, which
                    // appendRange treats as exclusive.
                    if (slotFrom != -1) {
                        this.appendRange(dayFrom, day, slotFrom, slot, ranges);
                    }
                    dayFrom = 0;
                    slotFrom = -1;
                }
            }
        }
        if (slotFrom != -1) {
            // A run still open after Sunday's last slot ends at slot 48, the start of the
            // following Monday, so the stored to is the last second of the week in local time.
            this.appendRange(dayFrom, this.slots.length - 1, slotFrom, this.slots[this.slots.length - 1].length, ranges);
        }
    }

    private void parseWeekdays(final JSONObject action, final String label) throws JSONException {
        final JSONObject sch = action.getJSONObject("schedule");
        // Outputs without weekday ranges leave the grid untouched.
        if (sch.has("weekdays")) {
            final JSONArray weekdays = sch.getJSONArray("weekdays");
            for (int j = 0; j < weekdays.length(); ++j) {
                final JSONObject weekday = weekdays.getJSONObject(j);
                final int[] from = this.parseTime(weekday.getString("from"));
                final int[] to = this.parseTime(weekday.getString("to"));
                // A range that wraps around the end of the week is split in two.
                if (from[0] > to[0] || (from[0] == to[0] && from[1] > to[1])) {
                    // The first pass runs from the start to the last slot of the week, the second
                    // from Monday slot 0 to the saved end; e.g. Sunday slot 40 to Monday slot 3
                    // fills Sunday 40..47 and Monday 0..3.
                    final int toDay = to[0];
                    final int toSlot = to[1];
                    to[0] = this.slots.length - 1;
                    to[1] = this.slots[0].length - 1;
                    this.setSlotRange(from, to, label);
                    from[0] = 0;
                    from[1] = 0;
                    to[0] = toDay;
                    to[1] = toSlot;
                }
                // For a range that doesn't wrap this is the only call; both ends are inclusive.
                this.setSlotRange(from, to, label);
            }
        }
    }

    private void setSlotRange(final int[] from, final int[] to, final String label) {
        for (int day = from[0]; day <= to[0]; ++day) {
            // The first day starts at from's slot and the last day ends at to's slot; days in
            // between cover all 48 slots.
            for (int slot = (day == from[0]) ? from[1] : 0; slot <= ((day == to[0]) ? to[1] : (this.slots[0].length - 1)); ++slot) {
                if (this.slots[day][slot] == null) {
                    this.slots[day][slot] = new AppLockState();
                }
                // A label marks slots held by another output of the same IP event: they become
                // disabled, hidden and titled, so isSlotEditable returns false for them.
                if (label != null) {
                    this.slots[day][slot].setEnabled(false);
                    this.slots[day][slot].setVisible(false);
                    this.slots[day][slot].setTitle(label);
                }
                else if (this.slots[day][slot].isVisible()) {
                    this.slots[day][slot].setEnabled(true);
                }
            }
        }
    }

    /**
     * Rebuilds the groups in this order: notify (unless the input is rfid or relay), then relays,
     * then one group per source entry name. The skip test reads the field input, not the
     * parameter, so callers set the field first.
     */
    private void resetGroups(final String input) {
        this.groups = new ArrayList();
        if (input == null || (!"rfid".equals(input) && !"relay".equals(input))) {
            final List alerts = new ArrayList();
            alerts.add(new ActionListener("notify", ""));
            this.groups.add(new TimetableActionGroup("notify", alerts, ActionSchedule.ipProtocols.contains("notify")));
        }
        final List relays = new ArrayList();
        int relay = 0;
        // The event field is set to relay here, so after load relay is the current event until
        // setEvent, addOutput or beginEdit changes it.
        this.event = "relay";
        // When a peripheral is set, only its relays are offered, keyed by id; device relays and
        // other peripherals are left out.
        if (this.peripheral != null) {
            if (this.peripheral instanceof PeripheralIODoorController) {
                final List<Relay> peripheralRelays = (List<Relay>) ((PeripheralIODoorController) this.peripheral).getRelays();
                for (final Relay r : peripheralRelays) {
                    relays.add(new ActionListener(this.event, String.valueOf(r.getId()), r.getDisplayName()));
                }
            }
        }
        else if (this.device != null) {
            if (this.outputs != null) {
                // Device relays are numbered 1..n by position and that number is the param, while
                // the skip test compares the relay's id with inputParam.
                for (relay = 1; relay <= this.outputs.size(); ++relay) {
                    if (!"relay".equals(this.input) || !String.valueOf(((Relay) this.outputs.get(relay - 1)).getId()).equals(this.inputParam)) {
                        relays.add(new ActionListener(this.event, String.valueOf(relay), ((Relay) this.outputs.get(relay - 1)).getDisplayName()));
                    }
                }
            }
            if (this.device.getPeripherals() != null) {
                for (final Peripheral peripheral : (List<Peripheral>) this.device.getPeripherals()) {
                    if (peripheral instanceof PeripheralIODoorController) {
                        final PeripheralIODoorController p = (PeripheralIODoorController)peripheral;
                        final List<Relay> peripheralRelays = (List<Relay>) p.getRelays();
                        for (final Relay r2 : peripheralRelays) {
                            // Peripheral relays get the param prefix:id and a label joining the
                            // peripheral name and the relay name.
                            relays.add(new ActionListener(this.event, p.getUserPrefix() + ":" + r2.getId(), peripheral.getRawName() + ": " + r2.getDisplayName()));
                        }
                    }
                }
            }
        }
        // A group with no relays is not added.
        if (relays.size() > 0) {
            this.groups.add(new TimetableActionGroup(this.event, relays, ActionSchedule.ipProtocols.contains(this.event)));
        }
        if (this.source != null && this.source.getEntries() != null) {
            // Entry names are sorted so the group order is stable; each name becomes an event with
            // one action per entry id.
            final ArrayList sortedNames = new ArrayList(this.source.getEntries().keySet());
            Collections.sort(sortedNames);
            for (final String name : (ArrayList<String>) sortedNames) {
                final List entries = (List) this.source.getEntries().get(name);
                final List list = new ArrayList();
                for (final ListEntry entry : (List<ListEntry>) entries) {
                    list.add(new ActionListener(name, entry.getId(), entry.getLabel()));
                }
                if (list.size() > 0) {
                    this.groups.add(new TimetableActionGroup(name, list, ActionSchedule.ipProtocols.contains(name)));
                }
            }
        }
    }

    /**
     * Keeps only outputs with a once schedule or a non-empty from-to or weekdays array, checked in
     * that order, so once wins. An output without a schedule throws, which leaves the rule
     * unchanged because the array is replaced only after the loop.
     */
    private static void dropEmptyOutputs(final JSONObject rule) {
        try {
            final JSONArray outputs = rule.getJSONArray("output");
            final JSONArray tmp = new JSONArray();
            for (int i = 0; i < outputs.length(); ++i) {
                final JSONObject output = outputs.getJSONObject(i);
                final JSONObject sched = output.getJSONObject("schedule");
                int cnt = 0;
                if (sched.has("once")) {
                    cnt = 1;
                }
                else if (sched.has("from-to")) {
                    final JSONArray fromTo = sched.getJSONArray("from-to");
                    cnt += fromTo.length();
                }
                else if (sched.has("weekdays")) {
                    final JSONArray weekdays = sched.getJSONArray("weekdays");
                    cnt += weekdays.length();
                }
                if (cnt > 0) {
                    tmp.put(output);
                }
            }
            rule.put("output", tmp);
        }
        catch (Exception ex) {}
    }

    // Converts week seconds into a local {day, half-hour slot} pair.
    private int[] parseTime(final String tStr) {
        // The stored value is shifted into local time and wrapped, and week day 0 maps to local
        // day 6. E.g. at offset 3600, "86400" gives t 90000, day 0 and slot 2.
        final int t = wrapWeekSeconds(Integer.valueOf(tStr) + ActionSchedule.tzOffset);
        int day = t / 86400 - 1;
        if (day < 0) {
            day = 6;
        }
        // Seconds into the day divided by 1800 give the half-hour slot, 0..47.
        final int slot = t % 86400 / 60 / 30;
        return new int[] { day, slot };
    }

    // Converts a local day and half-hour slot into week seconds.
    private int toWeekSeconds(final int day, final int slot) {
        // Local day 6 maps to week day 0 and every other day to day+1. E.g. day 0, slot 2 at
        // offset 3600 gives 86400 + 3600 - 3600 = 86400, which parseTime turns back into day 0,
        // slot 2.
        final int normDay = (day + 1 > 6) ? 0 : day + 1;
        return wrapWeekSeconds(normDay * 86400 + slot * 60 * 30 - ActionSchedule.tzOffset);
    }

    private ScheduleType getScheduleType(final String in, final String param) {
        ScheduleType result = null;
        final JSONObject rule = this.findRule(in, param);
        if (rule != null) {
            // The handler's value for the last output decides the kind; no rule or a null value
            // falls back to ON_WEEKDAYS.
            result = (ScheduleType)this.applyToOutputs(true, rule, new ScheduleTypeHandler(this));
        }
        if (result == null) {
            result = ScheduleType.ON_WEEKDAYS;
        }
        return result;
    }

    private JSONObject findRule(final String input, final String inputParam) {
        JSONObject result = null;
        try {
            for (int i = 0; i < this.rules.length(); ++i) {
                final JSONObject rule = this.rules.getJSONObject(i);
                // A null key or a malformed rule ends the search through the swallowed exception
                // and returns null.
                if (input.equals(rule.getString("input")) && inputParam.equals(rule.getString("param"))) {
                    result = rule;
                    break;
                }
            }
        }
        catch (Exception ex) {}
        return result;
    }

    private void removeRule(final String input, final String inputParam) {
        try {
            // Rebuilds the array without every rule matching both keys, so duplicates go too; the
            // field is replaced only when the scan completes.
            final JSONArray tmp = new JSONArray();
            for (int i = 0; i < this.rules.length(); ++i) {
                final JSONObject rule = this.rules.getJSONObject(i);
                if (!input.equals(rule.getString("input")) || !inputParam.equals(rule.getString("param"))) {
                    tmp.put(rule);
                }
            }
            this.rules = tmp;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resetFlags() {
        // All checked flags are cleared first; the handler then runs over every output of the
        // working rule.
        for (final TimetableActionGroup group : (List<TimetableActionGroup>) this.groups) {
            for (final ActionListener listener : (List<ActionListener>) group.getActions()) {
                listener.setChecked(false);
            }
        }
        this.applyToCurrent(true, new EventTriggerHandler(this));
    }

    private void clearOutputs() {
        this.applyToCurrent(true, new RemoveOnceHandler(this));
    }

    private void commitSlots() {
        try {
            // One range from 0 to 604799 seconds, i.e. the whole week.
            final JSONArray weekdays = new JSONArray();
            final JSONObject dayRange = new JSONObject();
            dayRange.put("from", "0");
            dayRange.put("to", "604799");
            weekdays.put(dayRange);
            // The two clearing handlers run before the weekday range is set on every output.
            this.clearOutputs();
            this.resetSchedule();
            try {
                this.applyToCurrent(true, new SetWeekdaysHandler(this, weekdays));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    private void resetSchedule() {
        this.applyToCurrent(true, new RemoveFromToHandler(this));
    }

    private void clearFromTo() {
        this.applyToCurrent(true, new RemoveWeekdaysHandler(this));
    }

    /**
     * Returns a drawable id summing up a rule's outputs: the first output picks the relay, sip,
     * http or other icon, and any second output switches to the multiple icon, which ends the
     * loop.
     */
    public final int getPrimaryKind(final String in, final String param) {
        int result = -1;
        try {
            final JSONObject rule = this.findRule(in, param);
            if (rule != null) {
                final JSONArray array = rule.getJSONArray("output");
                for (int i = 0; i < array.length() && result != R.drawable.ic_event_multiple; ++i) {
                    final String event = array.getJSONObject(i).getString("event");
                    if (result == -1) {
                        if ("relay".equals(event)) {
                            result = R.drawable.ic_event_relay;
                        }
                        else if ("sip".equals(event)) {
                            result = R.drawable.ic_event_sip;
                        }
                        else if ("http".equals(event)) {
                            result = R.drawable.ic_event_http;
                        }
                        else {
                            result = R.drawable.ic_event_other;
                        }
                    }
                    else {
                        result = R.drawable.ic_event_multiple;
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // With no rule or no outputs, rfid gets the relay icon and any other input the other icon.
        if (result == -1) {
            if ("rfid".equals(in)) {
                result = R.drawable.ic_event_relay;
            }
            else {
                result = R.drawable.ic_event_other;
            }
        }
        return result;
    }

    public final String getInput() {
        return this.input;
    }

    public final void setDayEnabled(final int day, final boolean enabled) {
        // Negative days are ignored; each slot goes through setSlot, so hidden slots keep their
        // state. The grid from beginEdit must exist.
        if (day >= 0) {
            for (int slot = 0; slot < this.slots[day].length; ++slot) {
                this.setSlot(day, slot, enabled);
            }
        }
    }

    public final void addOutput(final ActionListener listener) {
        // The new output becomes the current event; setOutputValue first drops any existing output
        // it replaces, so the same event and param are not listed twice.
        this.event = listener.getEvent();
        this.eventParam = listener.getParam();
        this.setOutputValue(listener);
        try {
            final JSONArray outputs = this.currentRule.getJSONArray("output");
            final JSONObject output = new JSONObject();
            output.put("event", listener.getEvent());
            output.put("param", listener.getParam());
            outputs.put(output);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void applySchedule(final ScheduleType kind, final boolean once, final Date from, final Date to) {
        // ONCE and FROM_TO are written at once; for weekdays the full-week default is written only
        // when the rule isn't already on weekdays, so existing ranges are kept.
        if (kind == ScheduleType.ONCE) {
            this.setOnce(once);
        }
        else if (kind == ScheduleType.FROM_TO) {
            this.saveBoundary(from, "from");
            this.saveBoundary(to, "to");
        }
        else if (this.getScheduleKind() != ScheduleType.ON_WEEKDAYS) {
            this.commitSlots();
        }
    }

    public final void setPeripheral(final Peripheral peripheral) {
        this.peripheral = peripheral;
    }

    public final void setDevice(final Intercom device) {
        this.device = device;
    }

    public final void removeGroup(final String event) {
        if (this.groups != null) {
            this.groups.remove(new TimetableActionGroup(event));
        }
    }

    public final void setFrom(final Date from) {
        this.saveBoundary(from, "from");
    }

    public final void setOutputs(final List outputs) {
        this.outputs = outputs;
    }

    public final void setOnce(final boolean once) {
        // Runs both clearing handlers, then stores the once flag on every output.
        this.resetSchedule();
        this.clearFromTo();
        this.applyToCurrent(true, new SetOnceValidHandler(this, once));
    }

    public final boolean isSlotOn(final int day, final int slot) {
        // A slot is on only if it exists, is editable and is enabled; locked slots report off even
        // when enabled.
        return this.slots[day][slot] != null && this.isSlotEditable(day, slot) && this.slots[day][slot].isEnabled();
    }

    /**
     * Creates the cell on demand; only visible cells change, and the return value tells whether
     * the change was applied.
     */
    public final boolean setSlot(final int day, final int slot, final boolean enabled) {
        if (this.slots[day][slot] == null) {
            this.slots[day][slot] = new AppLockState();
        }
        if (this.slots[day][slot].isVisible()) {
            this.slots[day][slot].setEnabled(enabled);
            return true;
        }
        return false;
    }

    /**
     * Selects the rule for input and inputParam and makes it the working copy; the rules array
     * must be set first. Returns false when no rule could be built or copied.
     */
    public final boolean load(final String input, final String inputParam, final String event, final String eventParam) {
        this.input = input;
        this.inputParam = inputParam;
        // The field input is set before the groups are rebuilt because resetGroups reads it.
        this.resetGroups(input);
        // revert drops the slot grid; its copy of the old rule is discarded on the next line.
        this.revert();
        this.currentRule = null;
        this.savedRule = this.findRule(input, inputParam);
        // Without a stored rule a new one is built with the given keys, an empty param in place of
        // null, and a default output.
        if (this.savedRule == null) {
            try {
                if (this.currentRule == null) {
                    this.currentRule = new JSONObject();
                }
                if (!this.currentRule.has("input")) {
                    this.currentRule.put("input", input);
                }
                if (!this.currentRule.has("param")) {
                    this.currentRule.put("param", (inputParam == null) ? "" : inputParam);
                }
                if (!this.currentRule.has("output")) {
                    this.currentRule.put("output", new JSONArray());
                }
                final JSONArray outputs = this.currentRule.getJSONArray("output");
                if (outputs.length() == 0) {
                    final JSONObject defaultOutput = new JSONObject();
                    String defaultEvent = event;
                    String defaultParam = eventParam;
                    // Defaults apply only when event or param is missing: rfid gets relay "1",
                    // relay inputs get no output, and every other input gets notify with an empty
                    // param.
                    if (event == null || eventParam == null) {
                        defaultParam = "";
                        if ("rfid".equals(input)) {
                            defaultEvent = "relay";
                            defaultParam = "1";
                        }
                        else if ("motion".equals(input) || !"relay".equals(input)) {
                            defaultEvent = "notify";
                        }
                        else {
                            defaultEvent = null;
                        }
                    }
                    if (defaultEvent != null) {
                        defaultOutput.put("event", defaultEvent);
                        defaultOutput.put("param", defaultParam);
                        outputs.put(defaultOutput);
                    }
                }
                // The new rule gets the full-week weekday schedule and is snapshotted as
                // savedRule; it joins rules only on commitRule.
                this.commitSlots();
                this.savedRule = new JSONObject(this.currentRule.toString());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (this.savedRule != null) {
            try {
                // The working copy is independent of savedRule, so edits can be undone until
                // commitRule.
                this.currentRule = new JSONObject(this.savedRule.toString());
                this.resetFlags();
                return true;
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public final boolean setRules(final JSONArray rules) {
        // Stored by reference, so later changes and commitRule alter the caller's array; returns
        // whether an array was given.
        this.rules = rules;
        return this.rules != null;
    }

    public final String getInputParam() {
        return this.inputParam;
    }

    public final String getLabel(final String input, final String inputParam) {
        if (scheduleLabels == null) {
            final Context appContext = IntercomApp.getAppContext();
            // Labels are cached statically on the first call; the array is indexed by ScheduleType
            // ordinal, so its order must follow the enum's declaration.
            scheduleLabels = new String[] { appContext.getString(R.string.schedule_on_weekdays), appContext.getString(R.string.schedule_from_to), appContext.getString(R.string.schedule_once) };
        }
        return scheduleLabels[this.getScheduleType(input, inputParam).ordinal()];
    }

    public final void updateRules(final ActionListener l) {
        if (this.rules != null) {
            for (int i = 0; i < this.rules.length(); ++i) {
                try {
                    final JSONObject rule = this.rules.getJSONObject(i);
                    // Prunes each stored rule as removeMatching does; a failing rule is printed
                    // and the others are still processed.
                    removeMatching(l, rule);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public final void setTo(final Date to) {
        this.saveBoundary(to, "to");
    }

    public final boolean isSlotEditable(final int day, final int slot) {
        // Cells never created count as editable.
        return this.slots[day][slot] == null || this.slots[day][slot].isVisible();
    }

    public final Peripheral getPeripheral() {
        return this.peripheral;
    }

    public final String getSlotValue(final int day, final int slot) {
        // Only locked cells have a value: the label of the output that owns them.
        if (!this.isSlotEditable(day, slot)) {
            return this.slots[day][slot].getTitle();
        }
        return null;
    }

    public final void setOutputValue(final ActionListener l) {
        // Works on the working rule, so a null currentRule throws inside removeMatching and is
        // printed.
        removeMatching(l, this.currentRule);
    }

    /**
     * Returns true when no rule exists or anything fails; otherwise true if any output is valid
     * once, within its from-to window, or inside one of its weekday ranges.
     */
    public final boolean isActiveNow(final String input, final String param) {
        boolean result = true;
        try {
            final JSONObject rule = this.findRule(input, param);
            if (rule != null && rule.has("output")) {
                final JSONArray outputs = rule.getJSONArray("output");
                final Date date = new Date();
                final Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(date);
                // Calendar fields 7, 11, 12 and 13 are day of week, hour of day, minute and
                // second; day of week minus one makes Sunday 0, the same base toWeekSeconds uses.
                // E.g. Monday 08:30 at offset 3600 gives 86400 + 30600 - 3600 = 113400.
                final int normDay = cal.get(7) - 1;
                final int nowSecs = wrapWeekSeconds(normDay * 86400 + cal.get(11) * 3600 + cal.get(12) * 60 + cal.get(13) - ActionSchedule.tzOffset);
                boolean active = false;
                for (int i = 0; i < outputs.length(); ++i) {
                    final JSONObject output = outputs.getJSONObject(i);
                    final JSONObject sched = output.getJSONObject("schedule");
                    if (sched.has("once")) {
                        if (active || "1".equals(sched.getJSONObject("once").getString("valid"))) {
                            active = true;
                            break;
                        }
                    }
                    else if (sched.has("from-to")) {
                        // Both bounds are inclusive and are read as Dates from the output through
                        // FromToDateHandler.
                        if (active || (date.compareTo((Date) new FromToDateHandler(this, "from").handle(output)) >= 0 && date.compareTo((Date) new FromToDateHandler(this, "to").handle(output)) <= 0)) {
                            active = true;
                            break;
                        }
                    }
                    else if (sched.has("weekdays")) {
                        final JSONArray ranges = sched.getJSONArray("weekdays");
                        for (int j = 0; j < ranges.length(); ++j) {
                            final JSONObject range = ranges.getJSONObject(j);
                            final int secFrom = Integer.parseInt(range.getString("from"));
                            final int secTo = Integer.parseInt(range.getString("to"));
                            // A range whose from exceeds to wraps past the end of the week, so it
                            // matches times after from or before to; e.g. 601200..3599 covers
                            // 602000 and 1000.
                            if (((secFrom <= secTo) ? (nowSecs >= secFrom && nowSecs <= secTo) : (nowSecs >= secFrom || nowSecs <= secTo)) || active) {
                                active = true;
                                // This break ends only the range loop; the outer loop goes on, but
                                // active stays true.
                                break;
                            }
                        }
                    }
                }
                result = active;
            }
        }
        catch (Exception ex) {}
        return result;
    }

    public final List getGroups() {
        return this.groups;
    }

    /**
     * Switches the edited output and recomputes the checked flags from the working rule.
     */
    public final void setEvent(final String event, final String param) {
        this.event = event;
        this.eventParam = param;
        this.resetFlags();
    }

    /**
     * Counts slots that are on plus slots locked by other outputs, i.e. every slot counted as
     * occupied.
     */
    public final int countSlots() {
        int result = 0;
        for (int day = 0; day < this.slots.length; ++day) {
            for (int slot = 0; slot < this.slots[day].length; ++slot) {
                if (this.isSlotOn(day, slot) || !this.isSlotEditable(day, slot)) {
                    ++result;
                }
            }
        }
        return result;
    }

    /**
     * Starts weekday editing of one output: runs both clearing handlers, creates an empty grid,
     * then fills it from the output's ranges and locks slots used by sibling outputs of the same
     * IP event. Needs a loaded currentRule; otherwise it returns false after the grid is created.
     */
    public final boolean beginEdit(final String event, final String eventParam) {
        this.clearOutputs();
        this.resetSchedule();
        this.event = event;
        this.eventParam = eventParam;
        this.editing = true;
        try {
            // 7 days of 48 half-hour slots
            this.slots = new AppLockState[7][48];
            final JSONArray outputs = this.currentRule.getJSONArray("output");
            for (int i = 0; i < outputs.length(); ++i) {
                try {
                    final JSONObject action = outputs.getJSONObject(i);
                    // The edited output's ranges enable slots, while sibling http or sip outputs
                    // are parsed with their listener's label, which hides those slots.
                    if (event.equals(action.getString("event")) && eventParam.equals(action.getString("param"))) {
                        this.parseWeekdays(action, null);
                    }
                    else if (event.equals(action.getString("event")) && ActionSchedule.ipProtocols.contains(event)) {
                        String label = "";
                        // The label comes from the last matching listener across all groups, or
                        // stays empty if none matches.
                        for (final TimetableActionGroup group : (List<TimetableActionGroup>) this.groups) {
                            for (final ActionListener listener : (List<ActionListener>) group.getActions()) {
                                if (listener.getEvent().equals(action.getString("event")) && listener.getParam().equals(action.getString("param"))) {
                                    label = listener.getLabel();
                                }
                            }
                        }
                        this.parseWeekdays(action, label);
                    }
                }
                catch (Exception ex) {
                    // A broken output is printed and skipped so the rest still load.
                    ex.printStackTrace();
                }
            }
            return true;
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            return false;
        }
    }

    public final ScheduleType getScheduleKind() {
        try {
            // Reads the kind from the stored rule under the working rule's keys, not from
            // currentRule itself; a missing working rule gives ON_WEEKDAYS.
            return this.getScheduleType(this.currentRule.getString("input"), this.currentRule.getString("param"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return ScheduleType.ON_WEEKDAYS;
        }
    }

    public final boolean loadRule(final String input, final String param) {
        return this.load(input, param, null, null);
    }

    public final void setInput(final String input, final String inputParam) {
        try {
            // Rekeys the working rule; commitRule then removes and replaces the stored rule under
            // the new keys.
            this.currentRule.put("input", input);
            this.currentRule.put("param", inputParam);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final boolean isOnce() {
        try {
            // A null or non-boolean handler result throws, which yields false.
            return (boolean)this.applyToCurrent(true, new IsOnceValidHandler(this));
        }
        catch (Exception ex) {
            return false;
        }
    }

    public final Date getFrom() {
        // The value comes from the last output of the working rule.
        return this.readBoundary(null, null, "from");
    }

    public final boolean deployRule(final String input, final String inputParam) {
        // Sends the stored rule for the given keys, or the working rule when either key is null,
        // after pruning unscheduled outputs in place. Returns true when there is nothing to send.
        boolean result = true;
        JSONObject rule;
        if (input != null && inputParam != null) {
            rule = this.findRule(input, inputParam);
        }
        else {
            rule = this.currentRule;
        }
        if (rule != null) {
            dropEmptyOutputs(rule);
            result = ServerProxy.getInstance().setTimetable(IntercomApp.getAppContext(), this.device, rule, this.peripheral);
        }
        return result;
    }

    public final Date getTo() {
        return this.readBoundary(null, null, "to");
    }

    public final boolean deleteRule(final String input, final String inputParam) {
        boolean wasDeleted = ServerProxy.getInstance().removeTimetableEntry(IntercomApp.getAppContext(), this.device, input, inputParam, this.peripheral);
        // The local rule and both copies are dropped only after the server reports success.
        if (wasDeleted) {
            this.removeRule(input, inputParam);
            this.savedRule = null;
            this.currentRule = null;
        }
        return wasDeleted;
    }

    public final boolean commitEdit() {
        // Only the first call after beginEdit writes; later calls return false until beginEdit
        // runs again.
        if (this.editing) {
            this.editing = false;
            try {
                if (this.slots != null) {
                    JSONObject action = null;
                    final JSONArray outputs = this.currentRule.getJSONArray("output");
                    for (int i = 0; i < outputs.length(); ++i) {
                        try {
                            final JSONObject output = outputs.getJSONObject(i);
                            // The last output matching the edited event and param receives the
                            // ranges; if none exists, one with an empty schedule is appended.
                            if (this.event.equals(output.getString("event")) && this.eventParam.equals(output.getString("param"))) {
                                action = output;
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (action == null) {
                        action = new JSONObject();
                        action.put("event", this.event);
                        action.put("param", this.eventParam);
                        action.put("schedule", new JSONObject());
                        outputs.put(action);
                    }
                    // Replaces the output's weekday ranges with the runs found in the grid; other
                    // schedule keys on it are left as they are.
                    this.buildWeekdays(action);
                    return true;
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        return false;
    }

    public final boolean loadRules() {
        // Replaces the in-memory rules with the server's; null means the fetch failed.
        this.rules = ServerProxy.getInstance().getTimetable(IntercomApp.getAppContext(), this.device, this.peripheral);
        return this.rules != null;
    }

    public final boolean saveAll() {
        // The local commit runs only when the server accepted the rule.
        if (this.deployRule(null, null)) {
            return this.commitRule();
        }
        return false;
    }

    public final boolean commitRule() {
        // Snapshots the working rule, removes any stored rule with the same keys and appends the
        // snapshot; without a rules array it returns false. A null working rule returns true with
        // no change.
        try {
            if (this.currentRule != null) {
                this.savedRule = new JSONObject(this.currentRule.toString());
                this.removeRule(this.savedRule.getString("input"), this.savedRule.getString("param"));
                this.rules.put(this.savedRule);
            }
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public final void revert() {
        // Discards the grid and unsaved edits; with no savedRule the working rule becomes null.
        try {
            this.slots = null;
            this.currentRule = new JSONObject(this.savedRule.toString());
        }
        catch (Exception ex) {
            this.currentRule = null;
        }
    }
}
