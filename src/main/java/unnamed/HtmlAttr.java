package unnamed;

import java.util.Locale;

/** HTML attribute names and values the export writes; each prints as its lower-case name. */
public enum HtmlAttr {
    Align, Right, Left, Center, Class, Cellspacing, Dir, Style, Colspan;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
