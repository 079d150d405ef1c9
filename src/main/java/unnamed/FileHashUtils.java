/*
 * Hashes a file with MD5 in 8 KB chunks and renders the digest as 32 lower-case hex digits.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileHashUtils {
    private FileHashUtils() {
    }

    /** MD5 of the file's content in lower-case hex; "" if it cannot be read. */
    public static String getFileHash(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x pads each byte to two digits; a negative byte such as -1 prints as ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
