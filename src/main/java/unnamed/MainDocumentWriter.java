/*
 * Turns a stream of tokens into paragraphs of the document model, inserting them at a position
 * that starts at the paste point and moves past each write. A p start opens a text buffer, b and u
 * raise nesting counters, and tr and td gather a row of cells. Character tokens fill the buffer
 * and count how much visible text was bold or underlined, and end tags flush it. Open p, tr and td
 * starts are kept in the shared WriterState so end tags can drop them, and li paragraphs go to its
 * list, which applyCollected later gives bullets.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes an import's tokens into the main text from the paste cp on: each p (h1..h6, li) a
 * paragraph, bold or underlined when all its text is, its bold words bold runs, a heading bold and
 * larger; a table row one paragraph with its cells parted by tabs.
 */
public final class MainDocumentWriter extends DocumentWriter {
    private final WriterState state;
    /**
     * Insertion point in the model; appendText and writeParagraph move it past whatever they
     * write.
     */
    private int position;
    private StringBuilder para;
    private String paraSource;
    /**
     * Non-space character counts for the open paragraph; flushParagraph compares them to decide
     * whole-paragraph bold or underline.
     */
    private int paraChars;
    private int boldChars;
    private int underlineChars;
    /**
     * Nesting depths, so b inside b needs two end tags before text stops being bold.
     */
    private int bold;
    private int underline;
    /** The bold pieces [start, end) of the paragraph's text. */
    private final List<int[]> boldRanges = new ArrayList<>();
    /**
     * Null outside a table row; a non-null cell makes flushed paragraph text go into the cell
     * rather than the document.
     */
    private List<String> row;
    private StringBuilder cell;
    private int paragraphs;
    private int rows;

    public MainDocumentWriter(DocumentBase document, int pasteCp, WriterState state) {
        super(document);
        this.position = pasteCp;
        this.state = state;
    }

    @Override
    public int getPosition() {
        return position;
    }

    /** Through the document, which marks the text as an insertion when changes are tracked. */
    @Override
    public void appendText(String text, PropertyBuilder props) {
        DocumentModel model = document.getModel();
        document.getDocument().getDocument().insertText(position, text);
        // The position advances by the text's length with each CRLF counted once, so "a\r\nb"
        // moves it by 3.
        int n = text.replace("\r\n", "\r").length();
        PropertySet own = props.build();
        // Only non-empty properties are applied, merged over those already at the insertion point.
        if (!own.isEmpty()) {
            model.getCharRuns().setProperties(position, position + n,
                    PropertySet.union(model.getCharRuns().getProperties(position), own));
        }
        position += n;
    }

    int getParagraphCount() {
        return paragraphs;
    }

    int getRowCount() {
        return rows;
    }

    @Override
    public void write(Token t) {
        switch (t.type) {
            case StartTag: {
                StartTag s = (StartTag) t;
                switch (s.name) {
                    case P:
                        // An unclosed paragraph ends when the next p starts.
                        flushParagraph();
                        para = new StringBuilder();
                        boldRanges.clear();
                        paraSource = s.source;
                        state.pendingStarts.add(s);
                        break;
                    case B: bold++; break;
                    case U: underline++; break;
                    case Tr: row = new ArrayList<>(); state.pendingStarts.add(s); break;
                    case Td: cell = new StringBuilder(); state.pendingStarts.add(s); break;
                    default: break;
                }
                break;
            }
            case EndTag:
                HtmlTag name = ((EndTag) t).name;
                // The matching pending start is dropped before the element's own end handling.
                closePending(name);
                switch (name) {
                    case P: flushParagraph(); break;
                    // Clamped at zero so a stray end tag cannot make later text count as unbold.
                    case B: bold = Math.max(0, bold - 1); break;
                    case U: underline = Math.max(0, underline - 1); break;
                    case Td:
                        // Flushing first sends text of a p inside the cell into the cell.
                        flushParagraph();
                        if (row != null && cell != null) {
                            row.add(cell.toString().trim());
                        }
                        cell = null;
                        break;
                    case Tr:
                        if (row != null && !row.isEmpty()) {
                            // A row becomes one paragraph with its cells parted by tabs; a row
                            // with no cells writes nothing.
                            writeParagraph(String.join("\t", row));
                            rows++;
                        }
                        row = null;
                        break;
                    default: break;
                }
                break;
            case Character:
                if (para != null) {
                    // Runs of whitespace collapse to one space.
                    String s = t.data.replaceAll("\\s+", " ");
                    // no space the paragraph's text would drop, so that the bold pieces keep their place
                    if (para.length() == 0 || para.charAt(para.length() - 1) == ' ') {
                        s = s.replaceFirst("^ ", "");
                    }
                    if (bold > 0 && !s.trim().isEmpty()) {
                        // Bold pieces are offsets in the buffer: with "ab " buffered, bold "cd"
                        // records [3, 5].
                        boldRanges.add(new int[] {para.length(), para.length() + s.length()});
                    }
                    para.append(s);
                    int n = s.trim().length();
                    paraChars += n;
                    boldChars += bold > 0 ? n : 0;
                    underlineChars += underline > 0 ? n : 0;
                }
                break;
            default:
                break;
        }
    }

    /** The innermost open element of that name is closed. */
    private void closePending(HtmlTag name) {
        // Searching from the end finds the innermost match; an end tag with no open start changes
        // nothing.
        for (int i = state.pendingStarts.size() - 1; i >= 0; i--) {
            if (state.pendingStarts.get(i).name == name) {
                state.pendingStarts.remove(i);
                return;
            }
        }
    }

    private DocumentModel.Para writeParagraph(String text) {
        DocumentModel model = document.getModel();
        DocumentModel.Para p;
        // At or past the end the paragraph is appended; otherwise the text and a paragraph end are
        // inserted and the new paragraph looked up at the old position.
        if (position >= model.length()) {
            p = model.appendParagraph(text);
        } else {
            model.insert(position, text + DocumentModel.PARAGRAPH_END);
            p = model.paragraphAt(position);
        }
        position = p.end;
        paragraphs++;
        return p;
    }

    private void flushParagraph() {
        if (para == null) {
            return;
        }
        String text = para.toString().replaceAll("\\s+", " ").trim();
        String source = paraSource;
        // Needs at least one counted character, so an empty paragraph is neither; 5 bold of 5 is
        // bold, 4 of 5 is not.
        boolean allBold = paraChars > 0 && boldChars == paraChars;
        boolean allUnderline = paraChars > 0 && underlineChars == paraChars;
        // State is reset before writing, so the next paragraph starts clean.
        para = null;
        paraSource = null;
        paraChars = boldChars = underlineChars = 0;
        if (cell != null) {
            if (!text.isEmpty()) {
                cell.append(cell.length() > 0 ? " " : "").append(text);
            }
            return;
        }
        // implied paragraphs of blank text between blocks are not paragraphs of the page
        if (text.isEmpty() && source == null) {
            return;
        }
        DocumentModel.Para p = writeParagraph(text);
        p.bold = allBold;
        p.underline = allUnderline;
        for (int[] r : boldRanges) {
            PropertyBuilder b = new PropertyBuilder(document.getModel().getCharRuns().getProperties(p.start + r[0]));
            b.put(StyleSheet.BOLD, true);
            // The end is clamped to the written text, which trimming may have made shorter than
            // the buffer.
            document.getModel().getCharRuns().setProperties(p.start + r[0], p.start + Math.min(r[1], text.length()), b.build());
        }
        if (source != null && source.matches("h[1-6]")) {
            p.bold = true;
            // Size falls by 2 per heading level: h1 gives 22, h6 gives 12.
            p.fontSize = Math.max(12, 24 - 2 * (source.charAt(1) - '0'));
        } else if ("li".equals(source)) {
            state.lists.add(p);
        }
    }

    /** List items get their bullet and indent; comments go into the document's comments. */
    @Override
    public void applyCollected(List<Object> fields, List<Object> bookmarks, List<Object> hyperlinks,
            List<DocumentModel.Comment> comments, List<Object> footnotes, List<Object> endnotes,
            List<DocumentModel.Para> lists, MainDocumentWriter main) {
        for (DocumentModel.Para p : lists) {
            // Collected list paragraphs get a bullet and a left indent of 18.
            p.bullet = "\u2022";
            p.leftIndent = 18;
        }
        document.getModel().getComments().addAll(comments);
    }
}
