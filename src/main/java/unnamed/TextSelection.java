package unnamed;

/** A range of text to select, and the writer's clipboard text. */
public final class TextSelection {
    private static String clipboard;
    private int start;
    private int end;
    /** The story the selection is in (null for a bare range). */
    final DocRange document;

    public TextSelection(int start, int end) {
        this(null, start, end);
    }

    /** [start, end) of range, whose format it reads. */
    public TextSelection(DocRange range, int start, int end) {
        this.document = range;
        this.start = start;
        this.end = end;
    }

    /** Keys a table-range editor handles. */
    public enum EditKind {
        backspace_key
    }

    /** Removes the selected text; returns where the caret goes (the start). */
    public int deleteAndCollapse() {
        delete();
        return start;
    }

    /** Removes the selected text from its story. */
    public void delete() {
        document.getModel().delete(start, end);
    }

    /** The range packed: start in the high, end in the low 32 bits. */
    public long getRangeKey() {
        return PackedRange.pack(start, end);
    }

    public static TextSelection ofRange(DocRange range, int start, int end) {
        return new TextSelection(range, start, end);
    }

    public TextDocument getTextDocument() {
        return document.getTextDocument();
    }

    /** The paragraph holding the selection's start. */
    public ParagraphTable.ParagraphEntry getCurrentParagraph() {
        return document.getParagraphTable().entryAt(start);
    }

    /** The paragraphs the selection touches (limit unused: all of them). */
    public ParagraphTable.ParagraphEntry[] getParagraphsInRange(int limit) {
        return getParagraphs();
    }

    /** The list format of the selection's first paragraph. */
    public ListFormat getListHelper() {
        return new ListFormat(new ListFormatter(this));
    }

    public CharStyleHelper getCharStyleHelper() {
        return new CharStyleHelper();
    }

    /** Applies a list level's linked style (a paragraph style) to the selection. */
    public final class CharStyleHelper {
        public void setStyle(short index) {
            setParagraphStyleId(index, 1);
        }
    }

    /** The paragraphs the selection touches (at least the one holding its start). */
    public ParagraphTable.ParagraphEntry[] getParagraphs() {
        java.util.ArrayList<ParagraphTable.ParagraphEntry> out = new java.util.ArrayList<>();
        ParagraphTable.ParagraphEntry e = document.getParagraphTable().entryAt(start);
        do {
            out.add(e);
            e = e.next();
        } while (!e.isSentinel() && e.position() < end);
        return out.toArray(new ParagraphTable.ParagraphEntry[0]);
    }

    /**
     * Combines props with the properties of each paragraph the selection touches, as
     * PropertySet.combine does with type (2 puts props over them, 3 takes props' keys away); an
     * undo step of its own unless a command is open.
     */
    public void setParagraphFormat(PropertySet props, int type) {
        document.getDocument().getDocument().beginEdit();
        for (ParagraphTable.ParagraphEntry e : getParagraphs()) {
            e.setProperties(PropertySet.combine(e.getProperties(), props, type));
        }
    }

    /** The paragraph property id all the paragraphs have in common (as they resolve), or null. */
    public Object getUniformProperty(int id) {
        PropertyResolver resolver = ProtectionRegistry.forDocument(document);
        Object value = null;
        boolean first = true;
        for (ParagraphTable.ParagraphEntry e : getParagraphs()) {
            Object v = resolver.resolveParaProps(e, 3).get(id);
            if (!first && !java.util.Objects.equals(v, value)) {
                return null;
            }
            value = v;
            first = false;
        }
        return value;
    }

    /** Opens a command: the edits until its endCommand are one undo step. */
    public void startCommand() {
        document.getDocument().getDocument().beginGroup();
    }

    public void endCommand(String name) {
        document.getDocument().getDocument().endGroup();
    }

    /** The direction of the text: the model keeps none but left to right. */
    public ReadingOrder getReadingOrder() {
        return ReadingOrder.wtReadingOrderLtr;
    }

    public DocRange getDocument() {
        return document;
    }

    /** The pages of the document: the page size at a position. */
    public WriterDocument getPageLayout() {
        return document.getDocument().getDocument();
    }

    /** Moves the selection to [start, end). */
    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public DocRange getCurrentDocument() {
        return document;
    }

    public DocRange getDocumentModel() {
        return document;
    }

    /** Character format set at a caret for the text typed next: the writer formats runs at once, so none is pending. */
    public void applyFormatToRuns() {
    }

    public void clearPendingProps() {
    }

    /** Gives the paragraphs the style at index of the style sheet (mode 1: the paragraph style). */
    public void setParagraphStyleId(int index, int mode) {
        new FormatCommands(document.getDocument().getDocument()).applyStyle(start, end, index);
    }

    public StyleHelper getStyleHelper() {
        return new StyleHelper();
    }

    /** Lets the selection go: it holds nothing of the document's. */
    public void dispose() {
    }

    /** The character format of the selection. */
    public final class StyleHelper {
        /** The font size (points) of all of the selection, or null when its runs differ. */
        public Float getFontSize() {
            DocumentModel model = document.getModel();
            Float size = null;
            // each piece lies in one run and one paragraph (whose size applies where the run sets none)
            for (int cp = start; cp < end; ) {
                DocumentModel.Para p = model.getParagraphs().get(model.paragraphIndex(cp));
                CharRunTable.CharRunIterator run = document.getCharRuns().runAt(cp);
                float s = run.getProperties().getFloat(StyleSheet.FONT_SIZE, p.fontSize);
                if (size != null && size != s) {
                    return null;
                }
                size = s;
                cp = Math.max(cp + 1, Math.min(run.getEnd(), p.end));
            }
            return size;
        }
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public static boolean hasClipboardContent() {
        return clipboard != null && !clipboard.isEmpty();
    }

    public static String getClipboard() {
        return clipboard;
    }

    static void setClipboard(String text) {
        clipboard = text;
    }
}
