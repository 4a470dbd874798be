/*
 * authorize parses the challenge, computes the digest response once and keeps what toHeader needs.
 * Each instance answers one challenge with its own client nonce and a fixed nonce count.
 */
package de.solnotia.logging;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.solnotia.aval.http.Credentials;

/**
 * Answers an HTTP Digest challenge (RFC 2617 / 7616, MD5 or SHA-256, qop "auth" or none).
 */
public final class DigestAuthenticator {
    /**
     * Matches name=value pairs: group 3 is the text inside quotes, and group 2 is an unquoted
     * token ending at a comma or whitespace. Example: realm="home", qop=auth maps realm to home
     * and qop to auth.
     */
    private static final Pattern PARAM = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|[^,\\s]*)");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, String> params = new HashMap<String, String>();
    private String username;
    private String uri;
    private String cnonce;
    private String response;

    private DigestAuthenticator() {
    }

    /**
     * Computes the answer to the challenge in wwwAuthenticate for method (null: GET) and uri.
     */
    public static DigestAuthenticator authorize(Credentials credentials, String wwwAuthenticate, URI uri, String method) {
        DigestAuthenticator auth = new DigestAuthenticator();
        Matcher m = PARAM.matcher(wwwAuthenticate.substring(wwwAuthenticate.indexOf("Digest") + 6));
        while (m.find()) {
            // Names are lowercased so "Realm" and "realm" match; a repeated name keeps its last
            // value.
            auth.params.put(m.group(1).toLowerCase(), m.group(3) != null ? m.group(3) : m.group(2));
        }
        auth.username = credentials.getUser();
        // The same uri string goes into HA2 and into the header, so the server hashes the same
        // text the client hashed.
        auth.uri = StringHelper.getPathQueryFragment(uri);
        String algorithm = auth.algorithm();
        // HA1 hashes user:realm:password; user "u", realm "r" and password "p" hash the text
        // "u:r:p".
        String ha1 = hash(algorithm, auth.username + ":" + auth.params.get("realm") + ":" + credentials.getPassword());
        // A request without a method is sent as GET (aval's Request).
        String ha2 = hash(algorithm, (method != null ? method : "GET") + ":" + auth.uri);
        String nonce = auth.params.get("nonce");
        if (auth.qop() != null) {
            // A fresh random cnonce for each authorization lets the nonce count stay 00000001.
            auth.cnonce = Long.toHexString(RANDOM.nextLong());
            // The nc inside this hash must match the nc=00000001 that toHeader sends.
            auth.response = hash(algorithm, ha1 + ":" + nonce + ":00000001:" + auth.cnonce + ":auth:" + ha2);
        } else {
            auth.response = hash(algorithm, ha1 + ":" + nonce + ":" + ha2);
        }
        return auth;
    }

    private String algorithm() {
        String algorithm = params.get("algorithm");
        // Any value starting with SHA-256, in any letter case, selects SHA-256; a missing or other
        // value selects MD5.
        return algorithm != null && algorithm.toUpperCase().startsWith("SHA-256") ? "SHA-256" : "MD5";
    }

    private String qop() {
        String qop = params.get("qop");
        // Any qop list that contains "auth", e.g. "auth,auth-int", is answered as plain auth.
        return qop != null && qop.contains("auth") ? "auth" : null;
    }

    private static String hash(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive and gives two lowercase hex
                // digits per byte: 32 characters for MD5, 64 for SHA-256.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value of the Authorization header.
     */
    public String toHeader() {
        StringBuilder header = new StringBuilder("Digest username=\"").append(username)
                .append("\", realm=\"").append(params.get("realm"))
                .append("\", nonce=\"").append(params.get("nonce"))
                .append("\", uri=\"").append(uri)
                .append("\", response=\"").append(response).append('"');
        if (params.containsKey("algorithm")) {
            // The algorithm is echoed unquoted, as the server sent it; opaque goes back quoted and
            // unchanged.
            header.append(", algorithm=").append(params.get("algorithm"));
        }
        if (params.containsKey("opaque")) {
            header.append(", opaque=\"").append(params.get("opaque")).append('"');
        }
        // cnonce is set only on the qop path, so it decides whether the qop fields are added.
        if (cnonce != null) {
            header.append(", qop=auth, nc=00000001, cnonce=\"").append(cnonce).append('"');
        }
        return header.toString();
    }
}
