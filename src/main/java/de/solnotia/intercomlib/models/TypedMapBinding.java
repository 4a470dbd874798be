/*
 * Holds a HashMap cache for a Preferences owner. As an Observer, it takes a pushed map as its
 * cache when the map's key and value class names match the binding's types; Preferences also sets
 * the cache directly through setCache.
 */
package de.solnotia.intercomlib.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import de.solnotia.intercomlib.library.utils.IntercomUtils;

public final class TypedMapBinding implements Serializable, Observer {
    private HashMap cache;
    final Preferences owner;
    private final Class keyType;
    private final Class valueType;

    private TypedMapBinding(Preferences owner, Class keyType, Class valueType) {
        this.owner = owner;
        this.keyType = keyType;
        this.valueType = valueType;
    }

    /**
     * The byte argument is ignored; this constructor only gives classes in the same package, such
     * as Preferences, access to the private one.
     */
    TypedMapBinding(Preferences owner, Class keyType, Class valueType, byte flag) {
        this(owner, keyType, valueType);
    }

    public final HashMap getCache() {
        return this.cache;
    }

    public final void setCache(HashMap cache) {
        this.cache = cache;
    }

    // Takes over a map only if its key and value classes match this binding.
    @Override
    public final void update(Observable observable, Object object) {
        if(object instanceof Map) {
            Map map = (Map)object;
            // The class names come from IntercomUtils and are compared with Class.getName, such as
            // "java.lang.Integer".
            String keyTypeString = IntercomUtils.getKeyClassName(map);
            String valueTypeString = IntercomUtils.getValueClassName(map);
            if(this.keyType.getName().equals(keyTypeString) && this.valueType.getName().equals(valueTypeString)) {
                // The map is kept by reference, not copied; a matching Map that is not a HashMap
                // throws ClassCastException at this cast.
                this.cache = (HashMap)map;
            }
        }
    }
}
