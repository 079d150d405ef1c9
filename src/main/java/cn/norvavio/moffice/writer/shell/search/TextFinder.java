package cn.norvavio.moffice.writer.shell.search;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds text in a document's characters (paragraphs end with '\r'). The query may hold the
 * special characters of SpecialCharPanel: ^p paragraph mark, ^t tab, ^? any character, ^# any
 * digit, ^$ any letter, ^l line break, ^m page break, ^^ a caret.
 */
public final class TextFinder {
    private final Pattern pattern;

    public TextFinder(String query, boolean matchCase, boolean wholeWord) {
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            if (c == '^' && i + 1 < query.length()) {
                char n = query.charAt(++i);
                switch (n) {
                    case 'p': re.append("\\r"); break;
                    case 't': re.append("\\t"); break;
                    case '?': re.append("[^\\r\\u0000]"); break;
                    case '#': re.append("\\d"); break;
                    case '$': re.append("\\p{L}"); break;
                    case 'l': re.append("\\u000b"); break;
                    case 'm': re.append("\\f"); break;
                    case '^': re.append("\\^"); break;
                    default: re.append(Pattern.quote("^" + n)); break;
                }
            } else {
                re.append(Pattern.quote(String.valueOf(c)));
            }
        }
        String body = wholeWord ? "(?<![\\p{L}\\d_])" + re + "(?![\\p{L}\\d_])" : re.toString();
        pattern = Pattern.compile(body, matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    /** The replacement text with ^p, ^t, ^m (page break, a form feed) and ^^ turned into their characters. */
    public static String replacementOf(String replace) {
        return replace.replace("^^", "\u0000").replace("^p", "\r").replace("^t", "\t").replace("^m", "\f")
                .replace('\u0000', '^');
    }

    /** The next match starting at or after from (forward), or ending at or before from; null when none. */
    public int[] find(String text, int from, boolean forward) {
        Matcher m = pattern.matcher(text);
        if (forward) {
            return m.find(Math.max(0, Math.min(from, text.length()))) ? new int[] {m.start(), m.end()} : null;
        }
        int[] last = null;
        while (m.find()) {
            if (m.end() > from) {
                break;
            }
            last = new int[] {m.start(), m.end()};
        }
        return last;
    }

    /** Whether text[start, end) is exactly one match. */
    public boolean matches(String text, int start, int end) {
        Matcher m = pattern.matcher(text).region(start, end).useTransparentBounds(true); // whole word looks past the ends
        return m.matches();
    }
}
