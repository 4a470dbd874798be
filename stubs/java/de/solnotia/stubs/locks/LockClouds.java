package de.solnotia.stubs.locks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.solnotia.stubs.HttpStub;

/**
 * Small working replacement for the smart-lock vendors' clouds (they can't be had here): one TLS
 * server on loopback for their API hosts, which the run's hosts file maps here. Nuki: OAuth
 * authorization, lock list and lock action with a Bearer token, and the token relay that the cloud
 * replacement serves under /web-interface/nuki.io/ (an authorization code becomes the token page the
 * app's web view reads, a refresh token becomes new tokens). Kisi: sign-in, lock list, unlock. Kiwi:
 * session, sensor list, open. Access tokens stay valid until a test calls expireTokens; every
 * opening is recorded in opened.
 */
public class LockClouds extends HttpStub {

    public static final String HOST = "127.0.0.4";
    /** The one account of the vendors that log in with a name and a password (Kisi, Kiwi). */
    public static final String USER = "driver@example.org";
    public static final String PASSWORD = "lock-secret";

    /** Each vendor's locks, id to name. */
    public final Map<String, Map<String, String>> locks = new LinkedHashMap<String, Map<String, String>>();
    /** "vendor/lock id" of every opening, in order. */
    public final List<String> opened = Collections.synchronizedList(new ArrayList<String>());
    /** Valid access tokens, to their vendor. */
    private final Map<String, String> accessTokens = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Set<String> refreshTokens = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> codes = Collections.synchronizedSet(new HashSet<String>());
    private final SecureRandom random = new SecureRandom();

    public LockClouds() {
        locks.put("nuki", Collections.singletonMap("4711", "Front door"));
        locks.put("kisi", Collections.singletonMap("12", "Office"));
        locks.put("kiwi", Collections.singletonMap("k-3", "Garden gate"));
    }

    /** Test hook: every access token issued so far has expired (refresh tokens stay valid). */
    public void expireTokens() {
        accessTokens.clear();
    }

    /** The access token the lock cloud holds for the vendor's last login, or null. */
    public String lastToken(String vendor) {
        String last = null;
        synchronized (accessTokens) {
            for (Map.Entry<String, String> e : accessTokens.entrySet()) {
                last = vendor.equals(e.getValue()) ? e.getKey() : last;
            }
        }
        return last;
    }

    @Override
    protected void handle(Exchange ex) throws IOException {
        String path = ex.path;
        String auth = ex.headers.containsKey("authorization") ? ex.headers.get("authorization") : "";
        if ("/oauth/authorize".equals(path)) {
            // the account holder approves at once: the browser goes back to the app's redirect URI
            String code = token();
            codes.add(code);
            ex.reply(302, "text/html", "", "Location", ex.param("redirect_uri", "") + "?code=" + code);
        } else if (path.startsWith("/smartlock")) {
            api(ex, "nuki", auth.replaceFirst("^Bearer ", ""), "/smartlock", "/action", 204);
        } else if ("/users/sign_in".equals(path)) {
            login(ex, "kisi", "email", "{\"authentication_token\":%s}");
        } else if (path.startsWith("/locks")) {
            api(ex, "kisi", auth.replaceFirst("^KISI-LOGIN ", ""), "/locks", "/unlock", 200);
        } else if ("/pre/session/".equals(path)) {
            login(ex, "kiwi", "username", "{\"result\":{\"session\":{\"session_key\":%s}}}");
        } else if (path.startsWith("/pre/sensors/")) {
            api(ex, "kiwi", ex.param("session_key", ""), "/pre/sensors/", "/act/open", 200);
        }
    }

    /**
     * Nuki's token relay on the vendor's web host: with an authorization code a page holding the
     * tokens in the element auth-response, with a refresh token the new tokens as JSON.
     */
    public void relay(Exchange ex) throws IOException {
        String code = ex.params.get("code");
        String refresh = ex.params.get("refresh_token");
        if (code != null && codes.remove(code)) {
            ex.reply(200, "text/html", "<html><body><div id=\"auth-response\">" + issueNuki() + "</div></body></html>");
        } else if (refresh != null && refreshTokens.remove(refresh)) {
            ex.reply(200, "application/json", issueNuki());
        } else {
            ex.reply(401, "application/json", "{\"error\":\"invalid_grant\"}");
        }
    }

    private String issueNuki() {
        String refresh = token();
        refreshTokens.add(refresh);
        return "{\"access_token\":" + q(issue("nuki")) + ",\"refresh_token\":" + q(refresh) + "}";
    }

    /** A sign-in with name and password in the JSON body; the token goes into the vendor's reply format. */
    private void login(Exchange ex, String vendor, String nameKey, String format) throws IOException {
        String body = new String(ex.body(), StandardCharsets.UTF_8);
        if ("POST".equals(ex.method) && USER.equals(field(body, nameKey)) && PASSWORD.equals(field(body, "password"))) {
            ex.reply(200, "application/json", String.format(format, q(issue(vendor))));
        } else {
            ex.reply(401, "application/json", "{\"error\":\"invalid credentials\"}");
        }
    }

    /** The lock list (GET on the list path) or the opening of one lock (POST on list path + id + action). */
    private void api(Exchange ex, String vendor, String token, String list, String action, int openStatus) throws IOException {
        Map<String, String> own = locks.get(vendor);
        if (!vendor.equals(accessTokens.get(token))) {
            ex.reply(401, "application/json", "{\"error\":\"unauthorized\"}");
        } else if (ex.path.equals(list) && "GET".equals(ex.method)) {
            StringBuilder items = new StringBuilder();
            for (Map.Entry<String, String> lock : own.entrySet()) {
                items.append(items.length() > 0 ? "," : "");
                if ("kiwi".equals(vendor)) {
                    items.append("{\"sensor_id\":").append(q(lock.getKey())).append(",\"sensor_name\":").append(q(lock.getValue())).append('}');
                } else {
                    items.append("{\"").append("nuki".equals(vendor) ? "smartlockId" : "id").append("\":").append(q(lock.getKey()))
                            .append(",\"name\":").append(q(lock.getValue())).append('}');
                }
            }
            ex.reply(200, "application/json", "kiwi".equals(vendor) ? "{\"result\":{\"sensors\":[" + items + "]}}" : "[" + items + "]");
        } else if ("POST".equals(ex.method) && ex.path.startsWith(list) && ex.path.endsWith(action)) {
            String id = ex.path.substring(list.length(), ex.path.length() - action.length()).replaceFirst("^/", "");
            ex.body();
            if (own.containsKey(id)) {
                opened.add(vendor + "/" + id);
                ex.reply(openStatus, "application/json", openStatus == 204 ? "" : "{\"result\":\"ok\"}");
            } else {
                ex.reply(404, "application/json", "{\"error\":\"no such lock\"}");
            }
        }
    }

    private String issue(String vendor) {
        String token = token();
        accessTokens.put(token, vendor);
        return token;
    }

    private String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }
}
