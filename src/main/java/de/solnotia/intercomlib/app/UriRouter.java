package de.solnotia.intercomlib.app;

import android.net.Uri;

import java.util.HashMap;

public final class UriRouter {
    private HashMap handlers = new HashMap();

    /**
     * Paths are lowercased on both registration and lookup; registering the same path again
     * replaces the earlier callback.
     */
    public final void register(String path, UriCallback callback) {
        this.handlers.put(path.toLowerCase(), callback);
    }

    public final boolean dispatch(Uri uri) {
        if (uri == null) {
            return false;
        }

        String[] scheme = uri.toString().split("://");
        if (scheme.length < 2) {
            return false;
        }

        // A limit of 2 keeps any further slashes inside the subpath instead of splitting them off.
        String[] partialPath = scheme[1].split("/", 2);
        if (partialPath.length <= 0) {
            return false;
        }

        String path = partialPath[0];
        String subpath = null;

        if (partialPath.length >= 2) {
            subpath = partialPath[1];
        }

        UriCallback cb = (UriCallback) this.handlers.get(path.toLowerCase());
        if (cb == null) {
            return false;
        }

        cb.handle(subpath);
        return true;
    }
}
