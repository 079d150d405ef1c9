package unnamed;

/** A range of text to select, and the writer's clipboard text. */
public final class TextSelection {
    private static String clipboard;
    private final int start;
    private final int end;

    public TextSelection(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /** The range [start, end) of the story doc. */
    public TextSelection(DocRange doc, int start, int end) {
        this(start, end);
    }

    /** The range packed: start in the high, end in the low 32 bits. */
    public long getRangeKey() {
        return PackedRange.pack(start, end);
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
