/*
 * Creates, once per installation, an identifier string kept in SharedPreferences and returns it
 * afterwards. The first call combines the telephony SIM serial and device ID, each followed by a
 * dash or replaced by a "No…-" marker. It then appends 96 hex characters from 48 SecureRandom
 * bytes and cuts the whole string to 64 characters. Later calls read the stored value back. The
 * singleton's constructor reads a label and a flag from resources through
 * IntercomApp.getAppContext(), so it must run after IntercomApp.onCreate has set that context.
 */
package de.solnotia.intercomlib.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.Log;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.GeneralUtils;

import java.security.SecureRandom;
import java.util.Random;

import org.apache.commons.codec.binary.Hex;

public class InstallationId {

    private static Random random = new SecureRandom();
    
    // Singleton implementation
    private static InstallationId instance = null;
    private String installationId = null;
    private String label;
    private boolean enabled;
    /**
     * Creates the instance lazily on first call, with no synchronization.
     */
    public static InstallationId getInstance() {
        if (instance == null) {
            instance = new InstallationId();
        }
        
        return instance;
    }
    private InstallationId() {
    	Resources resources = IntercomApp.getAppContext().getResources();
    	label = resources.getString(R.string.installation_label);
    	enabled = resources.getBoolean(R.bool.installation_enabled);
    }
    
    public final String getInstallationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(InstallationId.class.getName(), Context.MODE_PRIVATE);
        // A value already in preferences always takes priority, so the telephony lookups and
        // random generation below run only when nothing has been stored yet.
        installationId = prefs.getString("installation", installationId);

        if (installationId == null) {
            StringBuilder iidBuilder = new StringBuilder();
            try {
                TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imsi = tMgr.getSimSerialNumber();
                
                if (imsi == null) {
                    imsi = "NoImsi-";
                } else {
                    imsi += "-";
                }
                
                // When the telephony call throws, the prefix is simply left out; the ID is still
                // built from the random part.
                iidBuilder.append(imsi);
            } catch (Exception ex) {
              Log.w("intercom", "Failed to get IMSI");
            }
            
            try {
                TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tMgr.getDeviceId();
                
                if (imei == null) {
                    imei = "NoImei-";
                } else {
                    imei += "-";
                }
                
                iidBuilder.append(imei);
            } catch (Exception ex) {
              Log.w("intercom", "Failed to get IMSI");
            }

            byte[] randomBytes = new byte[48];
            random.nextBytes(randomBytes);
            String secretNumber = new String(Hex.encodeHex(randomBytes));
            iidBuilder.append(secretNumber);

            // The ID is cut to 64 characters.
            final int length = 64;
            // The string always has at least 96 characters, so this always truncates. With
            // "NoImsi-" and "NoImei-" (14 characters), 50 hex characters of randomness remain;
            // longer prefixes leave fewer.
            iidBuilder.setLength(length);
            installationId = iidBuilder.toString();
            // commit() writes synchronously, so the ID is stored before it is returned.
            prefs.edit().putString("installation", installationId).commit();
        }
        
        return installationId;
    }

	public final String getLabel() {
		return label;
	}
}
