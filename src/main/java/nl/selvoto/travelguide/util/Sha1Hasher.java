/*
 * Computes the SHA-1 digest of a string's ISO-8859-1 bytes and returns its 20 bytes as 40
 * lowercase hex characters.
 */
package nl.selvoto.travelguide.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {

    public static String sha1Hex(String items) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] bytes = items.getBytes("iso-8859-1");
        // The length passed is the character count. ISO-8859-1 encodes exactly one byte per
        // character, so it equals the byte count.
        md.update(bytes, 0, items.length());
        byte[] sha1hash = md.digest();

        return toHex(sha1hash);
    }

    /**
     * Function to convert a byte array to hex notation
     */
    private static String toHex(byte[] pData) {
        StringBuilder buf = new StringBuilder();
        for (byte data : pData) {
            // Each byte becomes two hex digits, high nibble first. The mask clears sign-extended
            // bits, so byte -1 (0xFF) gives "f" then "f".
            int halfbyte = (data >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
}
