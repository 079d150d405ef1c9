package unnamed;

/** A range of text to select, and the writer's clipboard text. */
public final class TextSelection {
    private static String clipboard;
    private final int start;
    private final int end;
    private final DocRange range;

    public TextSelection(int start, int end) {
        this(null, start, end);
    }

    /** [start, end) of range, whose format it reads. */
    public TextSelection(DocRange range, int start, int end) {
        this.range = range;
        this.start = start;
        this.end = end;
    }

    /**
     * Combines props with the properties of each paragraph the selection touches, as
     * PropertySet.combine does with type (2 puts props over them, 3 takes props' keys away).
     */
    public void setParagraphFormat(PropertySet props, int type) {
        ParagraphTable.ParagraphEntry e = range.getParagraphTable().entryAt(start);
        do {
            e.setProperties(PropertySet.combine(e.getProperties(), props, type));
            e = e.next();
        } while (!e.isSentinel() && e.position() < end);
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
            DocumentModel model = range.getModel();
            Float size = null;
            // each piece lies in one run and one paragraph (whose size applies where the run sets none)
            for (int cp = start; cp < end; ) {
                DocumentModel.Para p = model.getParagraphs().get(model.paragraphIndex(cp));
                CharRunTable.CharRunIterator run = range.getCharRuns().runAt(cp);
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
