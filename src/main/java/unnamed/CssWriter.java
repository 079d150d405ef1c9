package unnamed;

import java.io.IOException;

/** Writes CSS declarations into the style attribute its HtmlWriter has open. */
public final class CssWriter {
    private final HtmlWriter html;

    CssWriter(HtmlWriter html) {
        this.html = html;
    }

    /** Writes "name:value;" (a double quote in the value is written as a single one). */
    public void put(CssProperty property, String value) throws IOException {
        html.write(property + ":" + value.replace('"', '\'') + ";");
    }
}
