/*
 * Observable value with an active flag: setActive notifies observers on every call, passing the
 * boxed flag even when it is unchanged, while setValue updates without notifying.
 */
package de.solnotia.intercomlib.models.status;

import java.util.Observable;

public class ObservableStatus extends Observable {
    private String value;
    private String text = "";

    private boolean active;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setActive(boolean active) {
        this.active = active;

        setChanged();
        notifyObservers(active);
    }

    public boolean isActive() {
        return active;
    }

}
