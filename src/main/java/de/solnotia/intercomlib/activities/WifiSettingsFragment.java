/*
 * Shows the Wi-Fi networks listed in a JSON object and lets the user pick one and enter its
 * password. The JSON comes from the intent, or from SaveWlanTask when the scan button is pressed.
 * loadNetworks turns it into ListItem rows shown through ItemListAdapter. NetworkClickListener and
 * PasswordOkListener store the chosen SSID and password, and flushPending then starts a SaveTask.
 * saveData sends both values URL-encoded. It tries openConnectionToHost first and falls back to
 * openConnectionWithTimeout when that returns null, and it reports success only for HTTP status
 * 200.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

public final class WifiSettingsFragment extends BaseFragment2 {
    // VARIABLES
    static final ServerProxy serverProxy = ServerProxy.getInstance();

    /**
     * Holds the ListItem rows built by loadNetworks; the list is cleared and refilled on each
     * reload.
     */
    List networks;
    ItemListAdapter networkAdapter;
    private ListView listView;
    /**
     * Holds the type tags from SupportedTypes; it is null when the JSON lacks that key.
     */
    List supportedTypes;
    JSONObject wlanJson = null;
    String adminUser;
    String adminPass;
    boolean httpsSupported;
    boolean hasSpeaker;
    /**
     * saveData sends nothing unless both selectedSsid and password are non-null.
     */
    String selectedSsid = null;
    String password = null;
    private Handler handler;


    // Methods
    static int getSignalIcon(final WifiSettingsFragment fragment, final int quality) {
        // Maps quality to five icons: below 10, 10 to 29, 30 to 49, 50 to 79, and 80 or more. For
        // example, 45 fails the first two tests and returns wlanSignal2.
        if (quality < 10) {
            return R.drawable.wlanSignal0;
        }
        if (quality < 30) {
            return R.drawable.wlanSignal1;
        }
        if (quality < 50) {
            return R.drawable.wlanSignal2;
        }
        if (quality < 80) {
            return R.drawable.wlanSignal3;
        }
        return R.drawable.wlanSignal4;
    }

    final void loadNetworks() {
        // Reset first, so a list without SupportedTypes leaves this null instead of keeping the
        // types from the previous list.
        supportedTypes = null;

        try {
            if (networks == null) {
                networks = new ArrayList();
            } else {
                networks.clear();
            }
            // wlanJson must already be set. A missing Wlan key throws JSONException and ends the
            // load with networks empty.
            final JSONArray wlanList = wlanJson.getJSONArray("Wlan");

            if (wlanJson.has("SupportedTypes")) {
                supportedTypes = new ArrayList();
                final JSONArray types = wlanJson.getJSONArray("SupportedTypes");

                for (int i = 0; i < types.length(); i++) {
                    supportedTypes.add(types.getString(i));
                }
            }

            if (wlanList != null) {
                for (int i = 0; i < wlanList.length(); i++) {
                    final String ssid = wlanList.getJSONObject(i).getString("SSID");
                    // Quality is read as a string and parsed, so a non-numeric value throws
                    // NumberFormatException out of this method.
                    final int quality = Integer.parseInt(wlanList.getJSONObject(i).getString("Quality"));
                    final boolean unencrypted = "".equalsIgnoreCase(wlanList.getJSONObject(i).getString("Encryption"));
                    List wlanTypes = null;

                    // Type is optional for each network, and without it wlanTypes stays null.
                    if (wlanList.getJSONObject(i).has("Type")) {
                        wlanTypes = new ArrayList();
                        final JSONArray types = wlanList.getJSONObject(i).getJSONArray("Type");

                        for (int ii = 0; ii < types.length(); ii++) {
                            wlanTypes.add(types.getString(ii));
                        }
                    }

                    networks.add(new ListItem(this, ssid, quality, unencrypted, wlanTypes));
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, and the rows added before it stay in networks.
            e.printStackTrace();
        }
    }

    final boolean saveData() {
        new StringBuilder("SaveData - SSID=").append(selectedSsid).append("").append(password);
        // Without both an SSID and a password nothing is sent and the result is false.
        if (selectedSsid != null && password != null) {
            try {
                // Both values are URL-encoded as UTF-8 so that characters such as spaces or
                // ampersands survive in the query.
                final String query = "" + URLEncoder.encode(selectedSsid, "utf-8") + "" + URLEncoder.encode(password, "utf-8");
                new StringBuilder("WLAN URL=").append(query);
                // When this returns null, the same query and timeout are tried through
                // openConnectionWithTimeout.
                final HttpURLConnection conn = serverProxy.openConnectionToHost(adminUser, adminPass,
                query,
                40000, context, "", ConnectionMode.DEFAULT, httpsSupported);
                if (conn != null) {
                    // Only status 200 counts as success; any other status falls through to return
                    // false.
                    final int status = conn.getResponseCode();
                    if (status == 200) {
                        return true;
                    }
                } else {
                    final HttpURLConnection conn2 = serverProxy.openConnectionWithTimeout(adminUser, adminPass,
                    query,
                    40000, context, ConnectionMode.DEFAULT, httpsSupported);

                    final int status2 = conn2.getResponseCode();
                    if (status2 == 200) {
                        return true;
                    }
                }
            } catch (IOException e) {
                new StringBuilder("Setting Error: ").append(e);
                e.printStackTrace();
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setLayoutRes(R.layout.wifiSettings);
        super.onCreateView(inflater, container, savedInstanceState);

        // handler marks the first run. The intent is read and the list is set up only on this
        // instance's first onCreateView.
        if (handler == null) {
            handler = new Handler();

            final Intent intent = getIntent();
            try {
                // Malformed wlanlist JSON throws here, and then the remaining extras are not read.
                // Both flags default to true when their extras are absent.
                wlanJson = new JSONObject(intent.getStringExtra("wlanlist"));
                adminUser = intent.getStringExtra("adminuser");
                adminPass = intent.getStringExtra("adminpass");
                httpsSupported = intent.getBooleanExtra("https-supported", true);
                hasSpeaker = intent.getBooleanExtra("has-speaker", true);
                new StringBuilder("Wlan List: ").append(intent.getStringExtra("wlanlist"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            listView = (ListView) findViewSafe(R.id.wlanList);

            // The scan button starts SaveWlanTask to fetch the list again.
            findViewSafe(R.id.scanButton).setOnClickListener(new SaveClickListener4(this));

            // On first setup an info dialog naming the app title is shown, and its OK button only
            // closes it.
            final AlertDialog.Builder infoDialog = new AlertDialog.Builder(context);
            final String info = String.format(context.getResources().getString(R.string.wlanInfoMessage), IntercomUtils.getAppTitle(context, context.getResources().getString(R.string.app_name)));
            infoDialog.setTitle(context.getResources().getString(R.string.wlanInfoTitle));
            infoDialog.setMessage(info);
            infoDialog.setPositiveButton(context.getResources().getString(R.string.ok), new NoOpDialogListener3(this));
            infoDialog.show();

            // loadNetworks runs before the adapter is built, so networks already exists when it is
            // passed to the adapter.
            loadNetworks();

            networkAdapter = new ItemListAdapter(this, context, R.layout.option_list_item, networks);
            listView.setAdapter(networkAdapter);
            listView.setOnItemClickListener(new NetworkClickListener(this));
        }

        return view;
    }

    @Override
    public final void flushPending() {
         // Called by PasswordOkListener after the password is stored; it starts a SaveTask for
         // this fragment.
         new SaveTask(this).execute(new String[0]);
    }
}
