package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * Writes HTML to a Writer. open() writes a start tag without its closing '>' so the caller can add
 * attributes; a style attribute runs from writeStyle() to endStyleAttribute(), its declarations written by the CssWriter.
 */
public class HtmlWriter {
    private final Writer out;
    private final CssWriter cssWriter = new CssWriter(this);

    public HtmlWriter(Writer out) {
        this.out = out;
    }

    public void write(String text) throws IOException {
        out.write(text);
    }

    public void writeLine() throws IOException {
        out.write('\n');
    }

    public void open(HtmlTag tag) throws IOException {
        out.write("<" + tag.name().toLowerCase(Locale.ROOT));
    }

    public void close(HtmlTag tag) throws IOException {
        out.write("</" + tag.name().toLowerCase(Locale.ROOT) + ">");
    }

    public void addAttribute(HtmlAttr name, String value) throws IOException {
        addAttribute(name.toString(), value);
    }

    /** Writes ` name="value"`, the value escaped. */
    public void addAttribute(String name, String value) throws IOException {
        out.write(" " + name + "=\"" + android.text.TextUtils.htmlEncode(value) + "\"");
    }

    public void writeStyle(HtmlAttr attr) throws IOException {
        out.write(attr + "=\"");
    }

    public void endStyleAttribute() throws IOException {
        out.write('"');
    }

    public CssWriter getCssWriter() {
        return cssWriter;
    }
}
