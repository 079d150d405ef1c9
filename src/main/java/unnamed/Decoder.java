/*
 * Normalises raw header values by stripping padding, a trailing semicolon and one pair of matching
 * quotes. It also turns percent-escaped paths back into text by collecting raw bytes and decoding
 * them as UTF-8 once at the end.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Cleans MIME header values and decodes %-escaped paths. */
public final class Decoder {
    private Decoder() {
    }

    /** Trims white space, a trailing ';' and surrounding quotes. */
    public static String cleanValue(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        // The ';' is removed before the quotes are checked, so ' "text/html"; ' ends up as
        // text/html.
        if (v.endsWith(";")) {
            v = v.substring(0, v.length() - 1).trim();
        }
        // Only a matching pair is stripped; a lone quote or a mixed pair such as "x' is kept.
        if (v.length() >= 2 && (v.charAt(0) == '"' && v.endsWith("\"") || v.charAt(0) == '\'' && v.endsWith("'"))) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }

    /** "%20" and the like to their characters (UTF-8). */
    public static String decodePath(String path) {
        // Bytes are collected first and decoded once at the end, so an escaped multi-byte sequence
        // such as %C3%A9 becomes one character.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // Needs two hex digits after '%'; otherwise the '%' falls to the else branch and is
            // kept as a literal.
            if (c == '%' && i + 2 < path.length() && isHex(path.charAt(i + 1)) && isHex(path.charAt(i + 2))) {
                out.write(Integer.parseInt(path.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                // Characters that are not escaped are re-encoded to UTF-8. codePointAt, together
                // with the skip of charCount - 1, keeps a surrogate pair together.
                int cp = path.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                i += Character.charCount(cp) - 1;
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
