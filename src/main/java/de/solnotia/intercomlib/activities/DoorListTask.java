/*
 * Fetches the active intercom's door list from the server on a background thread and stores it on
 * the owning fragment as maps with "name" and "token" keys. fetchDoors replaces owner.intercomList
 * with a new list before the request, so a null reply or a failed request leaves it empty rather
 * than holding the previous doors. When no intercom is active, the list is not touched.
 */
package de.solnotia.intercomlib.activities;

import android.os.AsyncTask;

import de.solnotia.intercomlib.library.network.ServerProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DoorListTask extends AsyncTask {

    final IntercomLiveFragment owner;

    protected DoorListTask(final IntercomLiveFragment live) {
        owner = live;
    }

    /**
     * Returns FALSE when no intercom is active, when the server returns null, or on any exception.
     * An exception inside the loop leaves the doors added before it in the list.
     */
    private Boolean fetchDoors() {
        try {

            if (owner.intercomStore.getActiveIntercom(true) != null) {
                owner.intercomList = new ArrayList<HashMap<String,String>>();
                new StringBuilder().append("HTTP: user=").append(owner.intercomStore.getActiveIntercom(true).getHttpUser()).append(" pass=").append(owner.intercomStore.getActiveIntercom(true).getHttpPass()).append(" url=").append(owner.intercomStore.getActiveIntercom(true).getHttpUrl()).append(" mac=").append(owner.intercomStore.getActiveIntercom(true).getHttpMac());

                JSONObject json = ServerProxy.getInstance().getDoorList(owner.context, owner.intercomStore.getActiveIntercom(true).getUser(), owner.intercomStore.getActiveIntercom(true).getPassword(), owner.intercomStore.getActiveIntercom(true).isHttpsSupported());
                new StringBuilder().append("DOOrList: ").append(json);
                if (json == null) {
                    return Boolean.FALSE;
                }
                // A reply without a "DoorInfo" array throws JSONException, which the generic catch
                // turns into FALSE.
                JSONArray doors = json.getJSONArray("DoorInfo");
                new StringBuilder().append("Doors: ").append(doors.length());
                for (int i = 0; i < doors.length(); i++) {
                    HashMap<String, String> fields = new HashMap<String, String>();
                    // The casts throw ClassCastException if "Name" or "token" is not a JSON
                    // string, for example a number. That also ends in FALSE.
                    fields.put("name", (String) doors.getJSONObject(i).get("Name"));
                    fields.put("token", (String) doors.getJSONObject(i).get("token"));
                    owner.intercomList.add(fields);
                }

                return Boolean.TRUE;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            new StringBuilder().append("GetData Error: ").append(e);
        }
        return Boolean.FALSE;
    }


    @Override
    protected final Object doInBackground(final Object[] params) {
        return fetchDoors();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        ((Boolean) result).booleanValue();
    }

    @Override
    protected final void onPreExecute() {
    }
}
