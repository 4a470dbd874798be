/*
 * Pins one certificate fingerprint per host name and persists the whole set as a JSON object in
 * SharedPreferences. The single instance loads the map once in its constructor. store updates the
 * map and rewrites all entries under one key. contains and matches answer from the in-memory map
 * only, so values written to the preferences by other code are not seen until the process
 * restarts.
 */
package de.solnotia.intercomlib.library.archive;

import android.content.Context;
import android.content.SharedPreferences;

import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.models.certificate.CertificateFingerprint;

import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateStore {

    /**
     * Created eagerly when the class is first used, so IntercomApp's application context must
     * already be available at that point.
     */
    private static final CertificateStore INSTANCE = new CertificateStore();

    private Map certificates;

    private CertificateStore() {
        // Reads the preferences file named after this class. A missing "certificatesdata" entry
        // starts with an empty map.
        String serialized = IntercomApp.getAppContext().getSharedPreferences(CertificateStore.class.getName(), Context.MODE_PRIVATE).getString("certificatesdata", null);
        if (serialized == null) {
            this.certificates = new HashMap();
        } else {
            this.certificates = parseCertificates(serialized);
        }
    }

    public static CertificateStore getInstance() {
        return INSTANCE;
    }

    /**
     * Turns each host key whose value is a JSON object into a CertificateFingerprint, and skips
     * keys with any other value type. If a JSONException occurs, the entries parsed before it are
     * still returned.
     */
    private static Map parseCertificates(String json) {
        Map result = new HashMap();
        try {
            JSONObject payload = new JSONObject(json);
            Iterator<String> iterator = payload.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (payload.get(key) instanceof JSONObject) {
                    CertificateFingerprint value = new CertificateFingerprint((JSONObject) payload.get(key));
                    result.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds host -> fingerprint JSON. value is set inside the loop, so an empty map yields null.
     */
    private String serialize() {
        String value = null;
        JSONObject payload = new JSONObject();
        try {
            Set<Map.Entry<String, CertificateFingerprint>> entries = this.certificates.entrySet();
            for (Map.Entry entry : entries) {
                payload.put((String) entry.getKey(), ((CertificateFingerprint) entry.getValue()).toJson());
                value = payload.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Replaces any fingerprint already held for the host, then writes the full serialized map.
     * commit writes synchronously on the calling thread.
     */
    public final void store(String hostName, Certificate cert) {
        this.certificates.put(hostName, new CertificateFingerprint(cert));
        SharedPreferences.Editor editor = IntercomApp.getAppContext().getSharedPreferences(CertificateStore.class.getName(), Context.MODE_PRIVATE).edit();
        editor.putString("certificatesdata", serialize());
        editor.commit();
    }

    /**
     * Whether a fingerprint is pinned for the host.
     */
    public final boolean contains(String hostName) {
        return this.certificates != null && this.certificates.containsKey(hostName);
    }

    /**
     * Computes the fingerprint of the presented certificate and compares it as a string with the
     * one stored for the host. An unknown host gives false.
     */
    public final boolean matches(String hostName, Certificate cert) {
        String fingerprint = CertificateFingerprint.computeFingerprint(cert);
        return (this.certificates != null && this.certificates.containsKey(hostName) && ((CertificateFingerprint) this.certificates.get(hostName)).getFingerprint().equals(fingerprint));
    }
}
