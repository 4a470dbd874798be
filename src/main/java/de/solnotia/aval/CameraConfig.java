/*
 * Holds, for each camera MAC address, the URLs and capability flags used to reach a camera on the
 * LAN and over the WAN. It persists them in a SharedPreferences file named after that MAC. Data
 * comes in through configure, updateIp or requestInfo: the first two call updateFields directly,
 * while requestInfo stores the server's response headers as preference keys and reloads them
 * through loadPreferences. updateFields derives every endpoint from a base URL and then rewrites
 * the preference file through savePreferences, so each load or update is also a save. setAppId and
 * the session setters must run before configuring, because their values are built into the derived
 * URLs.
 */
package de.solnotia.aval;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import de.solnotia.logging.HttpAuthenticator;
import de.solnotia.logging.Log2;
import de.solnotia.logging.StringHelper;

public class CameraConfig {

    private static final String TAG = "r";

    /**
     * Keyed by MAC string, so the process has one CameraConfig per MAC.
     */
    private final static ConcurrentMap instances = new ConcurrentHashMap();
    private URL sourceUrl;
    //lan
    private URL lanAudioTransmitUrl;
    private URL lanAudioReceiveUrl;
    private URL lanMjpegUrl;
    private String lanAuth;
    //internet
    private String serial;

    /**
     * Random for each instance and built into the record URL, so it changes with a new process but
     * stays the same across updates.
     */
    private String recordingKey = String.valueOf(new SecureRandom().nextLong());

    private URL mjpegUrl320;
    private URL jpegUrl;
    private URL audioRxUrl;
    private URL audioTxUrl;
    private URL intercomToggleUrl;
    private URL intercomOpenUrl;
    private URL intercomAnswerUrl;

    private URL recordUrl;

    private boolean audioTx;
    private boolean audioRx;
    private boolean ptzPan;
    private boolean ptzTilt;
    private boolean ptzZoom;
    private boolean ptzClick;
    /**
     * Maps the digits after "ptz-" to the stored string; each load adds entries and nothing here
     * removes them.
     */
    private Map ptzPresets = new HashMap();
    private String macAddress;
    private InetAddress ipAddress;


    /**
     * Stays true only until a load reads the paidwan key; a missing key then gives false.
     */
    private boolean paidWan = true;
    private long sessionTimestamp = 0;

    private InetSocketAddress socketAddress;
    private int model;
    private Context context;
    private boolean sessionEnabled;
    private String sessionId;

    private String rtspUrl;
    private boolean autoReconnect = true;
    private String appId;

    private CameraConfig(Context lContext, String mac) {
        context = lContext;
        this.macAddress = mac;
    }

    /**
     * putIfAbsent followed by a fresh get means concurrent callers for the same MAC all end up
     * with the one instance that was stored, and any extra instance is discarded. The Context of
     * the first caller stays in use. A null MAC returns null and adds no entry.
     */
    public static CameraConfig getInstance(Context lContext, String camMac) {

        CameraConfig camCon = null;
        if (camMac == null) {
            camCon = null;
        } else {
            camCon = (CameraConfig) instances.get(camMac);

            if (camCon == null) {
                instances.putIfAbsent(camMac, new CameraConfig(lContext, camMac));
                camCon = (CameraConfig) instances.get(camMac);
            }
        }
        return camCon;
    }

    /**
     * Moves url to the given host and port and keeps its protocol and file, which is the path plus
     * query. If the address is null, the port is outside 1..65535 or building the URL fails, it
     * reparses url's own text instead; a null url becomes the parseUrl result for an empty string.
     */
    private URL withAddress(URL url, InetAddress address, int port) {

        if (address != null && port > 0 && port < 0x10000) {
            try {
                return new URL(url.getProtocol(), address.getHostAddress(), port, url.getFile());
            } catch (Exception e) {
                new StringBuilder().append(Log2.tag()).append(e);
            }
        }

        try {
            return parseUrl(url == null ? "" : url.toString());
        } catch (MalformedURLException e) {
            new StringBuilder().append(Log2.tag()).append(e);
            return null;
        }
    }

    /**
     * Reads the stored keys, applies the flags and presets, then hands the LAN URL, auth and WAN
     * URL to updateFields, which also saves them back. A loopback host is replaced by "invalid";
     * that rebuild keeps the protocol and path but drops the port and query.
     */
    private void loadPreferences(SharedPreferences prefs) throws MalformedURLException {
        try {
            URL url = parseUrl(prefs.getString("lanurl", null));
            if (isLoopback(url.getHost())) {
                url = new URL(url.getProtocol(), "invalid", url.getPath());
            }

            String lanAuth = prefs.getString("lanauth", null);
            new StringBuilder("lan auth: ").append(lanAuth);

            URL wanUrl = parseUrl(prefs.getString("wanurl", null));
            if (isLoopback(wanUrl.getHost())) {
                wanUrl = new URL(wanUrl.getProtocol(), "invalid", wanUrl.getPath());
            }
            new StringBuilder("WanUrl mod: ").append(wanUrl);
            this.rtspUrl = prefs.getString("wanrtsp", null);

            try {
                // requestInfo stores these values as strings, but savePreferences writes booleans.
                // Reading a boolean with getString throws ClassCastException, which sends control
                // to the getBoolean fallback below. A missing key gives false on both paths, since
                // Boolean.valueOf(null) is false.
                this.audioTx = Boolean.valueOf(prefs.getString("audiotx", null));
                this.audioRx = Boolean.valueOf(prefs.getString("audiorx", null));
                this.ptzPan = Boolean.parseBoolean(prefs.getString("ptz-pan", null));
                this.ptzTilt = Boolean.parseBoolean(prefs.getString("ptz-tilt", null));
                this.ptzZoom = Boolean.parseBoolean(prefs.getString("ptz-zoom", null));
                this.ptzClick = Boolean.parseBoolean(prefs.getString("ptz-click", null));
                this.paidWan = Boolean.parseBoolean(prefs.getString("paidwan", null));
            } catch (Exception e) {

                try {
                    this.audioTx = prefs.getBoolean("audiotx", false);
                    this.audioRx = prefs.getBoolean("audiorx", false);
                    this.ptzPan = prefs.getBoolean("ptz-pan", false);
                    this.ptzTilt = prefs.getBoolean("ptz-tilt", false);
                    this.ptzZoom = prefs.getBoolean("ptz-zoom", false);
                    this.ptzClick = prefs.getBoolean("ptz-click", false);
                    this.paidWan = prefs.getBoolean("paidwan", false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            for (String key : prefs.getAll().keySet()) {
                if (key != null) {
                    // matches() needs the whole key to fit, so ptz-pan and the other flag keys are
                    // skipped; a bare "ptz-" also matches and gives an empty preset key.
                    Matcher presetKey = Pattern.compile("ptz-([0-9]*)").matcher(key);
                    if (presetKey.matches()) {
                        ptzPresets.put(presetKey.group(1), prefs.getString(key, null));
                    }
                }
            }
            // Writes the file back, so string flags stored by requestInfo are turned into real
            // booleans here.
            updateFields(url, lanAuth, wanUrl);
        } catch (java.lang.ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every existing key is removed first, except a stored wanurl when no WAN URL is given. Preset
     * keys and any other stored header not written below are therefore gone from the file after a save.
     */
    private void savePreferences(SharedPreferences prefs, URL lanURL, String lanViewerAuth, URL wanURL) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (wanURL != null || !"wanurl".equals(key)) {
                editor.remove(key);
            }
        }
        if (lanURL != null) {
            editor.putString("lanurl", lanURL.toString());
        }
        if (lanViewerAuth != null) {
            editor.putString("lanauth", lanViewerAuth);
        }
        if (wanURL != null) {
            editor.putString("wanurl", wanURL.toString());
        }
        editor.putBoolean("audiotx", audioTx);
        editor.putBoolean("audiorx", audioRx);
        editor.putString("wanrtsp", rtspUrl);
        editor.putBoolean("ptz-pan", ptzPan);
        editor.putBoolean("ptz-tilt", ptzTilt);
        editor.putBoolean("ptz-zoom", ptzZoom);
        editor.putBoolean("ptz-click", ptzClick);
        editor.putBoolean("paidwan", this.paidWan);
        editor.commit();
    }

    /**
     * Each non-null base URL rebuilds its group of endpoints, and the file is saved even when both
     * bases are null.
     */
    private void updateFields(URL lanURL, String lanViewerAuth, URL wanURL) throws MalformedURLException {
        String addedConnectionId = "";
        if (lanURL != null) {
            // With sessions on, the session id goes into the query and the auth string is dropped
            // both from memory and from what is saved.
            if (sessionEnabled) {
                addedConnectionId = "&sessionid=" + StringHelper.urlEncode(sessionId);
                lanAuth = null;
                lanViewerAuth = null;
            }
            if (isNewModel()) {
                lanMjpegUrl = new URL(lanURL, "/axis-cgi/mjpg/video.cgi?resolution=640x480&fps=8&appid=" + appId + addedConnectionId);
                lanAudioReceiveUrl = new URL(lanURL, "/axis-cgi/audio/receive.cgi?appid=" + appId + addedConnectionId);
                lanAudioTransmitUrl = new URL(lanURL, "/axis-cgi/audio/transmit.cgi?appid=" + appId + addedConnectionId);
            } else {
                lanMjpegUrl = new URL(lanURL, "/axis-cgi/mjpg/video.cgi?resolution=640x480&fps=8&appid=" + appId + addedConnectionId);
                lanAudioReceiveUrl = new URL(lanURL, "/axis-cgi/audio/receive.cgi?appid=" + appId + addedConnectionId);
                lanAudioTransmitUrl = new URL(lanURL, "/axis-cgi/audio/transmit.cgi?appid=" + appId + addedConnectionId);
            }
            if (lanViewerAuth != null) {
                lanAuth = lanViewerAuth;
            }
            new StringBuilder("updateFields. lanMjpegUrl: ").append(lanMjpegUrl).append(", lanAuth: ")
                    .append(lanViewerAuth);
        }
        if (wanURL != null) {
            mjpegUrl320 = new URL(wanURL, "live.320.mjpg");
            String path = wanURL.getPath();
            // characters 1..20 of the WAN path, padded with zeros
            this.serial = (path + "00000000000000000000000000000").substring(1, 21);
            // Port 6999 is fixed; building the address from a host name resolves that name at this
            // point.
            socketAddress = new InetSocketAddress(wanURL.getHost(), 6999);
            jpegUrl = new URL(wanURL, "live.320.jpg");

            rtspUrl = new URL(wanURL, "live.h264").toExternalForm().replace("http://", "rtsp://");

            audioRxUrl = new URL(wanURL, "live.rx?codec=ulaw");
            audioTxUrl = new URL(wanURL, "live.tx");
            intercomToggleUrl = new URL(wanURL, "live.intercom?action=toggle");
            intercomOpenUrl = new URL(wanURL, "live.intercom?action=open");
            intercomAnswerUrl = new URL(wanURL, "live.intercom?action=answer");
            recordUrl = new URL(wanURL, "live.rec?key=" + recordingKey);
        }
        // Uses the file for the current macAddress, which differs from the file just read if
        // requestInfo changed the MAC.
        SharedPreferences prefs = getPreferences(macAddress);
        savePreferences(prefs, lanURL, lanViewerAuth, wanURL);
    }

    private static URL parseUrl(String str) throws MalformedURLException {
        return new URL((str == null || !str.contains("://")) ? "http://invalid.invalid.invalid/invalid/" + str : str);
    }

    private SharedPreferences getPreferences(String mac) {
        // One private file per MAC, named from this class's full name plus ".camera." plus the
        // MAC.
        return context.getSharedPreferences(CameraConfig.class
                .getName() + ".camera." + mac, Context.MODE_PRIVATE);
    }

    /**
     * A host name may trigger a DNS lookup, and any failure, including an unknown host, counts as
     * not loopback.
     */
    private static boolean isLoopback(String host) {
        try {
            return InetAddress.getByName(host).isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * With a LAN host, only that host reaches the LAN URLs on port 80, because updateFields
     * replaces the path given here with its own absolute paths. Without one, the stored file for
     * this MAC is loaded instead, and with neither nothing changes apart from sourceUrl.
     */
    public final CameraConfig configure(URL url, String lanUrl, int port, String lanViewerAuth)
            throws MalformedURLException {
        sourceUrl = url;
        if (lanUrl != null) {
            if (isNewModel()) {
                updateFields(new URL("http", lanUrl, 80, "/axis-cgi/mjpg/video.cgi?fps=4&appid=" + appId), lanViewerAuth, null);
            } else {
                updateFields(new URL("http", lanUrl, 80, "/axis-cgi/mjpg/video.cgi?fps=8&appid=" + appId), lanViewerAuth, null);
            }
        } else if (macAddress != null) {
            SharedPreferences prefs = getPreferences(macAddress);
            loadPreferences(prefs);
        }
        return this;
    }

    public final URI getLanAudioTransmitUri() {
        try {
            return lanAudioTransmitUrl.toURI();
        } catch (URISyntaxException e) {
            e.getMessage();
            return null;
        }
    }

    public final void setModel(int model) {
        this.model = model;
    }

    public final void setSessionId(String sessionId) {
        // Starts the seven-minute validity window that isSessionValid checks.
        this.sessionId = sessionId;
        this.sessionTimestamp = System.currentTimeMillis();
    }

    /**
     * Rebuilds the LAN endpoints on ip at port 80, saving the file, and keeps the current auth
     * unless sessions are enabled.
     */
    public final void updateIp(InetAddress ip, int port) {
        try {
            updateFields(new URL("http", ip.getHostAddress(), 80, "/"), lanAuth, null);
        } catch (MalformedURLException e) {
            new StringBuilder("updateIp: ").append(e);
        }
        this.ipAddress = ip;

        // updateFields has already placed ip and port 80 in these URLs; withAddress rebuilds each
        // one again with the same host and port and keeps its path and query.
        lanAudioTransmitUrl = withAddress(lanAudioTransmitUrl, ip, 80);
        lanAudioReceiveUrl = withAddress(lanAudioReceiveUrl, ip, 80);
        lanMjpegUrl = withAddress(lanMjpegUrl, ip, 80);
        new StringBuilder("LANIP UpdateIP lanMjpegUrl: ").append(lanMjpegUrl).append(", lanViewerAuth: ")
                .append(lanAuth);
    }

    public final void resetSocketAddress(InetSocketAddress socketAddress) {
        // The argument is ignored; the address stays null until the next WAN update sets it.
        this.socketAddress = null;
    }


    public final void setSourceUrl(URL url) {
        this.sourceUrl = url;
    }

    public final void setPaidWan(boolean status) {
        this.paidWan = status;
    }

    /**
     * Requests sourceUrl and turns the reply into stored configuration. It returns true only on a
     * 200 response that carries a mac header, and every other outcome throws IOException.
     */
    public final boolean requestInfo(boolean shortFlag, boolean secured)
            throws IOException {


        while (true) {
            try {
                new StringBuilder("Info-Request: ").append(this.sourceUrl);
                HttpURLConnection conn = (HttpURLConnection) this.sourceUrl.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty(
                        "User-Agent", AbstractStream.getAgentName());
                if (secured) {
                    ((HttpsURLConnection) conn)
                            .setSSLSocketFactory(HttpAuthenticator.getSocketFactory2(this.context));
                }
                conn = HttpAuthenticator.authenticate(conn);
                new StringBuilder("Update() finish! ").append(conn.getResponseCode())
                        .append("                                 ").append(this.sourceUrl);

                // The file is chosen by the MAC known before the request, so if the mac header
                // differs, the headers are written to the old file while the later save in
                // updateFields goes to the new MAC's file.
                SharedPreferences prefs = getPreferences(macAddress);

                SharedPreferences.Editor editor = prefs.edit();
                boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                if (ok) {
                    macAddress = conn.getHeaderField("mac");
                    if (macAddress != null) {
                        // Each header becomes a string preference with the same name, which
                        // loadPreferences then reads. With shortFlag set, a stored lanurl is
                        // removed and not replaced.
                        for (String key : conn.getHeaderFields().keySet()) {
                            new StringBuilder("Update conn field: ").append(key).append("->")
                                    .append(conn.getHeaderField(key));
                            editor.remove(key);
                            if ("lanurl".equals(key) && shortFlag) {
                                continue;
                            }
                            editor.putString(key, conn.getHeaderField(key));
                        }
                        editor.commit();
                        loadPreferences(prefs);
                        return ok;
                    } else {
                        throw new IOException(conn.getResponseCode() + " " +
                                conn.getResponseMessage() + " but no mac");
                    }
                } else {

                    // On any non-200 reply the WAN URL and session are forgotten and the remaining
                    // values are reloaded before the error is thrown.
                    editor.remove("session");
                    editor.remove("wanurl");

                    editor.commit();
                    loadPreferences(prefs);
                    throw new IOException(conn.getResponseCode() + " " +
                            conn.getResponseMessage());
                }
            } catch (SSLHandshakeException e) {
                // on a certificate error, retry once with the app's own socket factory
                if (secured || !(e.getCause() instanceof CertificateException)) {
                    e.getCause();
                    throw e;
                }
                // The second pass installs HttpAuthenticator's socket factory; a handshake failure
                // after that is rethrown, because secured is now true.
                secured = true;
                continue;
            }
        }
    }

    public final URL getLanAudioReceiveUrl() {
        return lanAudioReceiveUrl;
    }

    public final void setLanAuth(String lanAuth) {
        this.lanAuth = lanAuth;
    }

    public final void setSessionEnabled(boolean sessionEnabled) {
        this.sessionEnabled = sessionEnabled;
    }


    public final URL getLanMjpegUrl() {
        return lanMjpegUrl;
    }

    public final void setAppId(String appId) {
        new StringBuilder("appidold = ").append(this.appId).append(" new = ").append(appId);
        this.appId = appId;
    }

    public final void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public final String getLanAuth() {
        return lanAuth;
    }


    public final String getMacAddress() {
        return macAddress;
    }

    public final String getSerial() {
        return serial;
    }

    /**
     * A null serial, meaning no WAN URL has been applied, is unknown. A serial not starting with X
     * is OK, and an X-code maps to its status, with any unlisted X-code also counted as OK.
     */
    public final int getCameraStatus() {

        if (this.serial == null) {
            return ConnectionState.CAMERA_STATUS_UNKNOWN;
        }
        if (!this.serial.startsWith("X")) {
            return ConnectionState.CAMERA_STATUS_OK;
        }
        if (this.serial.startsWith("Xntcnctd")) {
            return ConnectionState.CAMERA_STATUS_NOT_CONNECTED;
        }
        if (this.serial.startsWith("Xdevelop")) {
            return ConnectionState.CAMERA_STATUS_DEVELOP;
        }
        if (this.serial.startsWith("Xnotpaid")) {
            return ConnectionState.CAMERA_STATUS_NOT_PAID;
        }
        if (this.serial.startsWith("Xinvalid")) {
            return ConnectionState.CAMERA_STATUS_INVALID;
        }
        if (this.serial.startsWith("Xinterro")) {
            return ConnectionState.CAMERA_STATUS_INTERROGATION;
        }
        if (this.serial.startsWith("Xnotrung")) {
            return ConnectionState.CAMERA_STATUS_NOT_RUNNING;
        } else {
            return ConnectionState.CAMERA_STATUS_OK;
        }

    }

    public final SocketAddress getSocketAddress() {
        return this.socketAddress;
    }


    public final boolean isPaidWan() {
        return this.paidWan;
    }

    public final boolean isSessionEnabled() {
        return this.sessionEnabled;
    }

    public final boolean isAutoReconnect() {
        return this.autoReconnect;
    }

    public final boolean isSessionValid() {
        // 420000 ms is seven minutes after the last setSessionId, and a null or empty id is never
        // valid.
        return (this.sessionId != null) && (this.sessionId.length() > 0) &&
                (this.sessionTimestamp + 420000L > System.currentTimeMillis());
    }


    public final boolean isNewModel() {
        // Only model codes 5 and 6 count as new; the default 0 before setModel does not.
        return model == 6 || model == 5;
    }

    public final InetAddress getIpAddress() {
        return this.ipAddress;
    }

    @Override
    public String toString() {
        return "CameraConfig[" + ipAddress + "," + macAddress + "," + mjpegUrl320 + "," + lanMjpegUrl + "]";
    }
}
