/*
 * Wraps one value of a fixed class for a Preferences owner, which reads and writes settings
 * through such wrappers. As an Observer, it accepts a pushed update only when the object's runtime
 * class is exactly that class.
 */
package de.solnotia.intercomlib.models;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

import de.solnotia.logging.Log2;

public final class ObservableValue implements Serializable, Observer {
    private Object value;
    final Preferences owner;
    private final Class type;

    public ObservableValue(Preferences owner, Class type) {
        this.owner = owner;
        this.type = type;
    }

    public final Object getValue() {
        return this.value;
    }

    public final void setValue(Object value) {
        new StringBuilder().append(Log2.getPrefix()).append("this: ").append(toString()).append("value: ").append(value);
        this.value = value;
    }

    @Override
    public final void update(Observable observable, Object object) {
        // The class must match exactly, so an instance of a subclass is ignored; a null update
        // throws NullPointerException.
        if(object.getClass().equals(this.type)) {
            this.setValue(object);
        }
    }
}
