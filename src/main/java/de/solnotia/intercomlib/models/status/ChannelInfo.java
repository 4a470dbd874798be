/*
 * Observable holder for a channel's number, label, name and option list. setNumber notifies
 * observers only after enableEvents(true), so callers can fill the object without notifications
 * first. Changes to the name and options never notify.
 */
package de.solnotia.intercomlib.models.status;

import java.util.Observable;

public final class ChannelInfo extends Observable {

    private Integer number;
    private String label;
    private String[] options;
    private String name;

    private boolean eventsEnabled = false;

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
        if (eventsEnabled) {
            setChanged();
            // Observers receive the Integer itself as the update argument, which may be null.
            notifyObservers(number);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void enableEvents(boolean enabled) {
        this.eventsEnabled = enabled;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
        if (!eventsEnabled) {
            setChanged();
            notifyObservers(label);
        }
    }

    public String[] getOptions() {
        return options;
    }

    public String getLabel() {
        return label;
    }
}
