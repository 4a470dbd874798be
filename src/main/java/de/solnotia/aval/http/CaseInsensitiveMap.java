/*
 * Lets map entries be found by key regardless of letter case while keeping the spelling used when
 * they were stored. The underlying LinkedHashMap holds entries under their original keys in
 * insertion order, and lowerCaseKeys maps each lower-cased key to the spelling last stored, so
 * lookups go through that index.
 */
package de.solnotia.aval.http;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CaseInsensitiveMap extends LinkedHashMap {

    private Map lowerCaseKeys = new HashMap();

    public final Object getIgnoreCase(final String key) {
        return super.get(lowerCaseKeys.get(key.toLowerCase()));
    }

    public final Object putIgnoreCase(final String key, final Object value) {
        lowerCaseKeys.put(key.toLowerCase(), key);
        return super.put(key, value);
    }

    /**
     * Both maps are cleared so the index never points at removed entries.
     */
    public final void clear() {
        super.clear();
        lowerCaseKeys.clear();
    }

    public final boolean containsKey(final Object key) {
        return lowerCaseKeys.containsKey(String.valueOf(key).toLowerCase());
    }

    public final Object get(final Object key) {
        return getIgnoreCase(String.valueOf(key));
    }

    /**
     * Keys must be Strings; any other type fails the cast.
     */
    public final Object put(final Object key, final Object value) {
        return putIgnoreCase((String) key, value);
    }

    public final void putAll(final Map m) {
        for (Map.Entry e : (Set<Map.Entry>) m.entrySet()) {
            putIgnoreCase((String) e.getKey(), e.getValue());
        }
    }
}
