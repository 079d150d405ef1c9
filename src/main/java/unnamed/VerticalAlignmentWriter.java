package unnamed;

/** A cell's w:vAlign: 0 top, 1 centre, 2 bottom. */
public final class VerticalAlignmentWriter {
    private VerticalAlignmentWriter() {
    }

    public static void write(XmlWriter2 w, int align) {
        w.writeValue("w:vAlign", align == 1 ? "center" : align == 2 ? "bottom" : "top");
    }
}
