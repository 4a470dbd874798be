/*
 * A single operation on a JSON object, returning a result or null.
 */
package de.solnotia.intercomlib.library.app;

import org.json.JSONObject;

interface JsonHandler {
    Object handle(JSONObject obj);
}
