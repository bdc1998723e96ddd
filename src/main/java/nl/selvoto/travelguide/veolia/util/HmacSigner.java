/*
 * Computes an HMAC-SHA1 of a message with a string key and returns the 20-byte result as 40
 * lower-case hex characters.
 */
package nl.selvoto.travelguide.veolia.util;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    public static String hmacSha1(String message, String secretKey) throws SignatureException {
        String result;
        try {
            // Both strings become bytes in the platform default charset, so non-ASCII input
            // depends on it. Any failure, including a null argument, is rethrown as a
            // SignatureException.
            SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(message.getBytes());
            StringBuilder builder = new StringBuilder();
            int length = rawHmac.length;
            for (int i = 0; i < length; i++) {
                builder.append(String.format("%02x", rawHmac[i]));
            }
            result = builder.toString();
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }
}
