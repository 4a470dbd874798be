/*
 * Builds HTTP Authorization headers and, when a request needs them, sends the request again on a
 * new connection that carries the header. The three public entry points all lead to
 * authenticateConnection. It checks the original connection's method and response code, gets a
 * header from createAuthorization, then opens a new connection to the same URL and copies the
 * method, timeouts, TLS settings and request headers onto it. Callers must use the returned
 * connection, which is either the original one or the new, still unconnected one. A single SSL
 * socket factory is also loaded on first use and cached in a static field.
 */
package de.solnotia.logging;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import de.solnotia.aval.http.Credentials;

public class HttpAuthenticator {
    private static final String logTag = "k";

    /**
     * Picks the scheme by substring, testing "Basic" before "Digest", so a challenge that names
     * both gets Basic. For user "u" and password "p", "u:p" is UTF-8 Base64 encoded to give "Basic
     * dTpw". The result is null when Basic is chosen without credentials or neither scheme
     * appears. The header must be non-null here, which authenticateConnection checks before
     * calling.
     */
    public static String createAuthorization(Credentials credentials, String wwwAuthenticateHeader,
                                             URI uri, String method) {
        if (wwwAuthenticateHeader.contains("Basic")) {
            if (credentials == null) {
                return null;
            } else {
                return String.format("Basic %s", StringHelper.encodeBase64Utf8(String.format("%s:%s", credentials.getUser(),
                        credentials.getPassword())));
            }
        } else if (wwwAuthenticateHeader.contains("Digest")) {
            DigestAuthenticator authenticator = DigestAuthenticator.authorize(credentials, wwwAuthenticateHeader, uri, method);
            return authenticator.toHeader();
        }

        return null;
    }

    /**
     * Returns the connection unchanged when it has no Authorization field. Otherwise the field
     * value is parsed into credentials and the connection is authenticated with them.
     */
    public static HttpURLConnection authenticate(HttpURLConnection conn)
            throws IOException {
        String authString = conn.getHeaderField("Authorization");
        if (authString == null) {
            return conn;
        }
        return authenticateWithHeader(conn, authString);
    }

    private static HttpURLConnection authenticateConnection(HttpURLConnection conn, Credentials credentials)
            throws IOException {
        // Request properties are read before getResponseCode, because HttpURLConnection throws
        // IllegalStateException for this call once the connection is established.
        Map<String, List<String>> originalRequestHeader = conn.getRequestProperties();
        // For non-POST requests, reading the response code sends the request, and only 401 or 407
        // go on. POST requests skip this check entirely.
        if (!conn.getRequestMethod().equals("POST")
                && conn.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED
                && conn.getResponseCode() != HttpURLConnection.HTTP_PROXY_AUTH) {
            return conn;
        }

        URL url = conn.getURL();
        // POST never reads a challenge, so it always gets Basic from createAuthorization.
        String wwwAuthenticateHeader = "Basic";
        if (!conn.getRequestMethod().equals("POST")) {
            wwwAuthenticateHeader = conn.getHeaderField("WWW-Authenticate");
        }

        URI uri = toUri(url);
        String method = conn.getRequestMethod();
        // This happens when the server sent no WWW-Authenticate header or the URL cannot be
        // converted to a URI. The original connection is returned unchanged.
        if (wwwAuthenticateHeader == null || uri == null || method == null) {
            new StringBuilder().append(Log2.prefix())
                    .append("Can not authenticate, missing some parameters, returning original connection");
            return conn;
        }

        String authorizationHeader = createAuthorization(credentials,
                wwwAuthenticateHeader, uri, method);
        // Null means either no credentials were available for Basic or the challenge named no
        // known scheme.
        if (authorizationHeader == null) {
            new StringBuilder().append(Log2.prefix()).append("Can not authenticate, missing auth algorithm");
            return conn;
        }


        // A new connection object is needed because one that has already received its response
        // cannot send the request again.
        HttpURLConnection newConn = (HttpURLConnection) url
                .openConnection();

        // Copies the custom socket factory and hostname verifier, so the retry validates the
        // server the same way. An HTTPS original implies an https URL, so newConn is also an
        // HttpsURLConnection.
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection sslConn = (HttpsURLConnection) conn;

            SSLSocketFactory sslSocketFactory = sslConn
                    .getSSLSocketFactory();
            HostnameVerifier hostnameVerifier = sslConn
                    .getHostnameVerifier();

            if (sslSocketFactory != null) {
                ((HttpsURLConnection) newConn)
                        .setSSLSocketFactory(sslSocketFactory);
            }

            if (hostnameVerifier != null) {
                ((HttpsURLConnection) newConn)
                        .setHostnameVerifier(hostnameVerifier);
            }
        }
        newConn.setRequestMethod(conn.getRequestMethod());
        newConn.setConnectTimeout(conn.getConnectTimeout());
        newConn.setReadTimeout(conn.getReadTimeout());
        // Entries with a null key are skipped. setRequestProperty replaces earlier values, so only
        // the last value of a multi-valued header is kept.
        for (Map.Entry<String, List<String>> entry : originalRequestHeader.entrySet()) {
            List<String> values = entry.getValue();
            if (entry.getKey() != null) {
                for (String v : values) {
                    newConn.setRequestProperty(entry.getKey(), v);
                }
            }
        }
        // Set after the copy loop, so it overrides any Authorization value copied from the
        // original request.
        newConn.setRequestProperty("Authorization",
                authorizationHeader);

        return newConn;

    }

    public static HttpURLConnection authenticateWithHeader(HttpURLConnection conn,
                                                           String authString) throws IOException {

        Credentials credentials = Credentials.parse(authString);
        return authenticateConnection(conn, credentials);
    }

    public static HttpURLConnection authenticateWithCredentials(HttpURLConnection conn, String user, String password) throws IOException {
        return authenticateConnection(conn, new Credentials(user, password));
    }


    /**
     * Returns null for a null URL or for one that is not a valid URI, such as a URL with unescaped
     * spaces.
     */
    private static URI toUri(URL url) {
        if (url != null) {
            try {
                return url.toURI();
            } catch (URISyntaxException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    private static SSLSocketFactory cachedSocketFactory;

    /**
     * Loads the factory on the first call and returns the same instance for the lifetime of the
     * process.
     */
    public static SSLSocketFactory getSocketFactory2(Context context) {
        if (cachedSocketFactory == null) {
            cachedSocketFactory = CertificateStore.load("DigiCertGlobalRootG2.crt", context).getSocketFactory();
        }

        return cachedSocketFactory;
    }
}
