/*
 * A static helper for hex digests of text; the private constructor prevents instances.
 */
package unnamed;

import java.security.MessageDigest;

public final class HashUtil {
    private HashUtil() {
    }

    /** MD5 of the text (UTF-8) in lower-case hex. */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Each byte becomes two zero-padded hex digits, so MD5's 16 bytes give 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
