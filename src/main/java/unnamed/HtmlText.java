/*
 * Replaces the named and numeric character references in HTML text with their characters, keeping
 * any it cannot turn into a character as written.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Decodes the character references in HTML text. */
final class HtmlText {
    private HtmlText() {
    }

    static String decode(String s) {
        Matcher m = Pattern.compile("&(#x?[0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);").matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String r;
            switch (e) {
                case "amp": r = "&"; break;
                case "lt": r = "<"; break;
                case "gt": r = ">"; break;
                case "quot": r = "\""; break;
                case "apos": r = "'"; break;
                case "nbsp": r = " "; break;
                default:
                    try {
                        // Both radixes go through the same path, so "&#x41;" and "&#65;" each give
                        // code 65, which is "A".
                        int code = e.startsWith("#x") || e.startsWith("#X") ? Integer.parseInt(e.substring(2), 16)
                                : Integer.parseInt(e.substring(1));
                        r = new String(Character.toChars(code));
                    } catch (IllegalArgumentException ex) {
                        // Reached by a malformed decimal such as "&#1a;" (NumberFormatException)
                        // or a code point out of range, so the reference stays as written.
                        r = m.group();
                    }
            }
            // Quoting keeps a decoded "$" or "\" from being read as a group reference.
            m.appendReplacement(out, Matcher.quoteReplacement(r));
        }
        m.appendTail(out);
        return out.toString();
    }
}
