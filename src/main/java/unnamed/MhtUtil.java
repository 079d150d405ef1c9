package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/** Helpers of the MHT parser: writing decoded lines, part extensions, base folders of URLs. */
public final class MhtUtil {
    private MhtUtil() {
    }

    /** Writes a data line: encodingType 1 base64, 2 quoted-printable, otherwise as is (with CRLF). */
    public static void writeLine(MhtPartWriter writer, String line, int encodingType) throws IOException {
        if (encodingType == 1) {
            StringBuilder rest = writer.base64Rest;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (Character.isLetterOrDigit(c) || c == '+' || c == '/' || c == '=') {
                    rest.append(c);
                }
            }
            int whole = rest.length() / 4 * 4;
            if (whole > 0) {
                writer.write(Base64.getDecoder().decode(rest.substring(0, whole)));
                rest.delete(0, whole);
            }
        } else if (encodingType == 2) {
            boolean soft = line.endsWith("=");
            byte[] decoded = quotedPrintable(soft ? line.substring(0, line.length() - 1) : line);
            writer.write(decoded);
            if (!soft) {
                writer.write(new byte[] {'\r', '\n'});
            }
        } else {
            writer.write(line.getBytes(StandardCharsets.ISO_8859_1));
            writer.write(new byte[] {'\r', '\n'});
        }
    }

    /** The file extension for a part: from its location, else from its content type; "" if unknown. */
    public static String getExtension(MhtPart part) {
        String loc = part.contentLocation;
        if (loc != null) {
            String name = loc.substring(loc.lastIndexOf('/') + 1);
            int q = name.indexOf('?');
            if (q >= 0) {
                name = name.substring(0, q);
            }
            int dot = name.lastIndexOf('.');
            if (dot > 0 && name.length() - dot <= 5) {
                return name.substring(dot).toLowerCase(Locale.ROOT);
            }
        }
        String type = part.contentType == null ? "" : part.contentType.toLowerCase(Locale.ROOT);
        switch (type) {
            case "text/html": return ".htm";
            case "text/css": return ".css";
            case "text/plain": return ".txt";
            case "image/png": return ".png";
            case "image/jpeg": return ".jpg";
            case "image/gif": return ".gif";
            case "text/xml": return ".xml";
            default: return "";
        }
    }

    /** The folder part of a URL ("file:///C:/a/b.htm" gives "file:///C:/a"), null without one. */
    public static String getBaseDirectory(String url) {
        int slash = url == null ? -1 : url.lastIndexOf('/');
        return slash <= 0 ? null : url.substring(0, slash);
    }

    /** Decodes quoted-printable text ("=41" is "A"); a line's soft break is dropped by the caller. */
    static byte[] quotedPrintable(String s) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '=' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }
}
