/*
 * Searches only the paragraph holding start for web and mail addresses, keeping each match that
 * touches the selection; find builds the list and isLink reports whether it holds any.
 */
package unnamed;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The hyperlinks at a selection: web addresses written in the text around it. */
public final class HyperlinkList extends ArrayList<HyperlinkList.Link> {
    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[^\\s\\r]+|[\\w.+-]+@[\\w-]+\\.[\\w.-]+");

    public static final class Link {
        private final String address;

        Link(String address) {
            this.address = address;
        }

        /** 1 for a web or mail link. */
        public int getType() {
            return 1;
        }

        public String getAddress() {
            return address;
        }
    }

    static HyperlinkList find(DocumentModel model, int start, int end) {
        HyperlinkList list = new HyperlinkList();
        DocumentModel.Para p = model.paragraphAt(start);
        Matcher m = URL.matcher(model.getText(p.start, p.end));
        while (m.find()) {
            // Match offsets are paragraph-relative, so p.start is added; both ends count, so with
            // the paragraph at 100 a match 4..9 becomes 104..109 and a caret at 109 still finds
            // it.
            if (p.start + m.start() <= end && start <= p.start + m.end()) {
                String a = m.group();
                list.add(new Link(a.contains("@") && !a.contains("/") ? "mailto:" + a
                        : a.startsWith("www.") ? "http://" + a : a));
            }
        }
        return list;
    }

    public boolean isLink() {
        return !isEmpty();
    }
}
