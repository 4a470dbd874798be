/*
 * Builds request URIs and keeps the event listeners for subclasses. buildUri joins an ordered
 * parameter map onto a path as a query string. addListener appends EventListener objects to a list
 * that subclasses read back through getListeners.
 */
package de.solnotia.intercomlib.library.archive;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseRequest {

    private static final String TAG = "b";
    private ArrayList listeners = new ArrayList();

    /**
     * Copies params into a new LinkedHashMap, so pairs come out in the caller's insertion order.
     * Keys and values are written as given, without encoding. For example, path "/a" with {x=1,
     * y=2} gives "/a?x=1&y=2", and an empty map gives "/a?". Returns null when the resulting
     * string cannot be parsed as a URI.
     */
    protected final URI buildUri(String path, LinkedHashMap params) {
        LinkedHashMap temp = new LinkedHashMap();
        temp.putAll(params);

        StringBuilder builder = new StringBuilder();

        boolean writeFirstKeyWithoutAnd = true;

        Set<Map.Entry<String, String>> entrySet = temp.entrySet();
        Iterator<Map.Entry<String, String>> entries = entrySet.iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            String key = entry.getKey();
            String value = entry.getValue();

            // Only the first pair is written without a leading "&".
            if (writeFirstKeyWithoutAnd) {
                builder.append(String.format("%s=%s", key, value));
                writeFirstKeyWithoutAnd = false;
            } else {
                builder.append(String.format("&%s=%s", key, value));
            }
        }

        String urlString = String.format("%s?%s", path, builder.toString());
        URI requestUri = null;
        try {
            new StringBuilder("generated url: ").append(urlString);
            requestUri = new URI(urlString);
        } catch (URISyntaxException e) {
            e.getMessage();
        }
        return requestUri;
    }

    /**
     * Returns the field itself, so subclasses see every listener added later.
     */
    protected final ArrayList getListeners() {
        return this.listeners;
    }

    /**
     * Appends without any duplicate check, so adding the same listener twice keeps two entries.
     */
    public final void addListener(EventListener listener) {
        this.listeners.add(listener);
    }
}
