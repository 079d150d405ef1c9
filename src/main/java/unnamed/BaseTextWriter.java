package unnamed;

import java.util.ArrayList;

import unnamed.writer.Paragraph;

/**
 * Writes text into a story: runs of plain characters through insertText, each special mark (a
 * character Word keeps as fSpec: picture, footnote and comment marks, drawn objects, field marks)
 * through insertChar; then lays out the shapes written and commits the layout.
 */
public abstract class BaseTextWriter {
    protected final DocumentBase document;
    /** The run properties the text is written with. */
    protected PropertyBuilder props;
    /** When set, stories other than the main text and headers are laid out too. */
    protected ToggleFlag layoutOptions = ToggleFlag.OFF;
    private final ArrayList<Paragraph> shapes = new ArrayList<>();
    private int start = -1;

    protected BaseTextWriter(DocumentBase document) {
        this.document = document;
    }

    /** Writes the text; returns where it starts (-1 for none). */
    public final int write(String text) {
        initProps();
        int runStart = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i < text.length() && !isSpecial(text.charAt(i))) {
                continue;
            }
            if (i > runStart) {
                first(insertText(document, text.substring(runStart, i), props));
            }
            if (i < text.length()) {
                first(insertChar(text.charAt(i)));
            }
            runStart = i + 1;
        }
        layoutShapes(shapes);
        commitLayout();
        return start;
    }

    private void first(int at) {
        if (start < 0) {
            start = at;
        }
    }

    private static boolean isSpecial(char c) {
        return c >= 1 && c <= 8 && c != 7 || c >= 0x13 && c <= 0x15;
    }

    /** Writes a special mark; returns its position. */
    protected abstract int insertChar(char c);

    /** Writes a run of text; returns where it starts. */
    protected abstract int insertText(DocumentBase document, String text, PropertyBuilder props);

    /** Makes the properties the text is written with: none of its own unless a writer set some. */
    protected void initProps() {
        if (props == null) {
            props = new PropertyBuilder();
        }
        shapes.clear();
        start = -1;
    }

    /** Places the shapes written (inline shapes stay where they are anchored). */
    protected abstract void layoutShapes(ArrayList<Paragraph> shapes);

    /** Lays the story out again from where the text went in. */
    protected void commitLayout() {
        if (start >= 0) {
            document.getLayoutManager().invalidate(start);
        }
    }
}
