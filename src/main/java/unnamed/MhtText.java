package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the HTML part of an MHT (MIME web archive) and decodes it (quoted-printable or base64). */
final class MhtText {
    private MhtText() {
    }

    static String htmlOf(byte[] data) {
        String all = new String(data, StandardCharsets.ISO_8859_1);
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";\r\n]+)\"?").matcher(all);
        String[] parts = b.find() ? all.split(Pattern.quote("--" + b.group(1))) : new String[] {all};
        for (String part : parts) {
            int split = part.indexOf("\r\n\r\n");
            int skip = 4;
            if (split < 0) {
                split = part.indexOf("\n\n");
                skip = 2;
            }
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split).toLowerCase(Locale.ROOT);
            if (!head.contains("text/html")) {
                continue;
            }
            String body = part.substring(split + skip);
            byte[] raw;
            if (head.contains("quoted-printable")) {
                raw = quotedPrintable(body);
            } else if (head.contains("base64")) {
                raw = Base64.getMimeDecoder().decode(body.trim());
            } else {
                raw = body.getBytes(StandardCharsets.ISO_8859_1);
            }
            Matcher cs = Pattern.compile("charset=\"?([\\w-]+)").matcher(head);
            Charset charset = StandardCharsets.UTF_8;
            if (cs.find() && Charset.isSupported(cs.group(1))) {
                charset = Charset.forName(cs.group(1));
            }
            return new String(raw, charset);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    static byte[] quotedPrintable(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '=') {
                if (i + 1 < s.length() && (s.charAt(i + 1) == '\r' || s.charAt(i + 1) == '\n')) {
                    i += s.startsWith("\r\n", i + 1) ? 2 : 1; // soft line break
                } else if (i + 2 < s.length()) {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                }
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }
}
