package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the text of an HTML page into paragraphs: block tags end paragraphs, headings are bold. */
final class HtmlText {
    private static final Pattern DROP = Pattern.compile("(?is)<(script|style|head)\\b.*?</\\1\\s*>|<!--.*?-->");
    private static final Pattern TAG = Pattern.compile("(?s)<(/?)([a-zA-Z][a-zA-Z0-9]*)[^>]*>");

    private HtmlText() {
    }

    static void read(String html, DocumentModel model) {
        html = DROP.matcher(html).replaceAll("");
        Matcher m = TAG.matcher(html);
        StringBuilder cur = new StringBuilder();
        int heading = 0;
        boolean item = false;
        int pos = 0;
        while (m.find()) {
            cur.append(html, pos, m.start());
            pos = m.end();
            String name = m.group(2).toLowerCase(java.util.Locale.ROOT);
            boolean close = !m.group(1).isEmpty();
            if (name.equals("br")) {
                flush(model, cur, heading, item);
            } else if (name.matches("p|div|h[1-6]|li|tr|title|table|ul|ol|body")) {
                flush(model, cur, heading, item);
                heading = !close && name.matches("h[1-6]") ? name.charAt(1) - '0' : 0;
                item = !close && name.equals("li");
            } else if (name.matches("td|th") && !close && cur.length() > 0) {
                cur.append('\t');
            }
        }
        cur.append(html.substring(pos));
        flush(model, cur, heading, item);
    }

    private static void flush(DocumentModel model, StringBuilder cur, int heading, boolean item) {
        String t = decode(cur.toString().replaceAll("\\s+", " ").trim());
        cur.setLength(0);
        if (t.isEmpty()) {
            return;
        }
        DocumentModel.Para p = model.appendParagraph(t);
        if (heading > 0) {
            p.bold = true;
            p.fontSize = Math.max(12, 24 - 2 * heading);
        }
        if (item) {
            p.bullet = "\u2022";
            p.leftIndent = 18;
        }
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
                    int code = e.startsWith("#x") || e.startsWith("#X") ? Integer.parseInt(e.substring(2), 16)
                            : Integer.parseInt(e.substring(1));
                    r = new String(Character.toChars(code));
            }
            m.appendReplacement(out, Matcher.quoteReplacement(r));
        }
        m.appendTail(out);
        return out.toString();
    }
}
