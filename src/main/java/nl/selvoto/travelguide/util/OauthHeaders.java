/*
 * Builds an authorization header whose token is the SHA-1 hex digest of the identifier, the
 * current Unix time in seconds and the password, joined by hyphens.
 */
package nl.selvoto.travelguide.util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class OauthHeaders {
    public static String authorizationHeader(String identifier, String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The value is in seconds, and the same value goes into both the token and the header.
        long timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
        String token = Sha1Hasher.sha1Hex(identifier + "-" + timestamp + "-" + password);

        String header = "token=\"" + token + "\", identifier=\"" + identifier + "\", timestamp=\"" + timestamp + "\"";

        return header;
    }
}
