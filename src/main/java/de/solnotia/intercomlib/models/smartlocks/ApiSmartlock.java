/*
 * Base for remote smart-lock services, where a subclass builds login, list and open requests and
 * parses their responses into the shared fields. The fields form a sequence: setCredentials or
 * setPayload fill payload for buildLoginRequest, and parseToken stores the token that the list and
 * open requests send. parseLocks returns id-to-name pairs, and setLockId picks the lock that
 * buildOpenRequest targets.
 */
package de.solnotia.intercomlib.models.smartlocks;

import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.GeneralUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public abstract class ApiSmartlock extends SmartlockItem {
    protected String token;
    protected String payload;
    protected String lockId;
    protected String extraId;
    protected boolean available = true;
    protected boolean confirmRequired = false;

    public static ApiSmartlock create(String typename, String label) {
        // The last dot-separated part, capitalised, is appended to this class's name to find the
        // subclass, e.g. "foo.bar" loads ApiSmartlockBar in this package. A type name such as "."
        // splits to nothing and yields null, as does any failed load.
        String[] parts = typename.split("\\.");
        if (parts.length > 0) {
            String simpleName = parts[parts.length - 1];
            simpleName = simpleName.substring(0, 1).toUpperCase() + simpleName.substring(1);
            try {
                ApiSmartlock apiSmartlock = (ApiSmartlock) Class.forName(ApiSmartlock.class.getName() + simpleName).newInstance();
                apiSmartlock.setTypeName(typename);
                apiSmartlock.setLabel(label);
                return apiSmartlock;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final String getName() {
        String typename = getTypeName();
        String name = null;
        if (typename != null) {
            // Dots become underscores and the string resource smartlock_name_<type> is tried,
            // falling back to the underscored type name; a null type name gives null.
            typename = typename.replace(".", "_");
            name = GeneralUtils.getStringByName(IntercomApp.getAppContext(), "smartlock_name_" + typename);
            if (name == null) {
                name = typename;
            }
            return name;
        }
        return name;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public void setCredentials(String user, String pass) {
    }

    public final void setPayload(String payload) {
        this.payload = payload;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setLockId(String id) {
        this.lockId = id;
    }

    public final String getPayload() {
        return this.payload;
    }

    public abstract Map parseLocks(String lockJson);

    public final String getLockId() {
        return this.lockId;
    }

    public abstract boolean parseToken(String tokenJson);

    public abstract HttpURLConnection buildLoginRequest() throws IOException;

    public final void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    /**
     * Defaults to 200; a subclass may return another code, as one does with 204.
     */
    public int getSuccessCode() {
        return 200;
    }

    public abstract String getAuthorizeUrl();

    public abstract String getRedirectUrl();

    public abstract HttpURLConnection buildListRequest() throws IOException;

    public abstract HttpURLConnection buildOpenRequest() throws IOException;

    public boolean isConfirmRequired() {
        return this.confirmRequired;
    }

    public final String getExtraId() {
        return this.extraId;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public final void setAvailable(boolean available) {
        this.available = available;
    }
}
