/*
 * Holds a user name and password and can build them from a Base64-encoded "user:password" string.
 */
package de.solnotia.aval.http;

import de.solnotia.logging.StringHelper;

public final class Credentials {

    private String user;
    private String password;

    public Credentials() {
        super();
    }

    public Credentials(final String user, final String password) {
        super();
        this.user = user;
        this.password = password;
    }

    public final String getUser() {
        return user;
    }

    public final String getPassword() {
        return password;
    }

    public final boolean isComplete() {
        return ((user != null) && (password != null));
    }

    /**
     * Decodes, then splits at the first colon only, so "u:pa:ss" gives user "u" and password
     * "pa:ss"; with no colon it returns null.
     */
    public static Credentials parse(String credentials) {
        final String[] tok = StringHelper.decodeBase64Default(credentials).split(":", 2);
        if (tok.length < 2) {
            return null;
        }
        return new Credentials(tok[0], tok[1]);
    }
}
