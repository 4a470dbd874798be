/*
 * Value object that pairs an event with a parameter. equals and hashCode look only at those two
 * fields, so the label and the mutable checked flag never affect set or map lookups. toString
 * supplies the display text.
 */
package de.solnotia.intercomlib.library.app;

/**
 * One output action of a timetable rule: its event (the output type or favorite group, e.g.
 * "relay", "notify", "http") and parameter (the relay or favorite id), with a label to show and a
 * checked flag for the editor. Two actions are equal when event and parameter are.
 */
public final class ActionListener {

    private final String event;
    private final String param;
    private final String label;
    /**
     * The only mutable field; it is left out of equals and hashCode, so changing it does not move
     * an action that is already stored in a hash set or map.
     */
    private boolean checked;

    public ActionListener(String event, String param) {
        this(event, param, null);
    }

    public ActionListener(String event, String param, String label) {
        this.event = event;
        this.param = param;
        this.label = label;
    }

    public String getEvent() {
        return event;
    }

    public String getParam() {
        return param;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActionListener)) {
            return false;
        }
        ActionListener other = (ActionListener) o;
        // Null-tolerant comparison: two null events match, while a null and a non-null event do
        // not; the same holds for the parameter.
        return (event == null ? other.event == null : event.equals(other.event))
                && (param == null ? other.param == null : param.equals(other.param));
    }

    @Override
    public int hashCode() {
        // Consistent with equals; for example, event "relay" with a null parameter gives 31 *
        // "relay".hashCode() + 0.
        return 31 * (event == null ? 0 : event.hashCode()) + (param == null ? 0 : param.hashCode());
    }

    /**
     * The label, or the parameter when there is none; list adapters show this text.
     */
    @Override
    public String toString() {
        // When both the label and the parameter are null, this returns null.
        return label != null ? label : param;
    }
}
