/*
 * Read-only view of one model paragraph's indents; each getter reads the paragraph's field at call
 * time, so later changes to it show through.
 */
package unnamed;

/** Indents of a paragraph, in points. */
public final class ParagraphIndents {
    private final DocumentModel.Para para;

    ParagraphIndents(DocumentModel.Para para) {
        this.para = para;
    }

    public float getFirstLineIndent() {
        return para.firstLineIndent;
    }

    public float getHangingIndent() {
        return para.leftIndent;
    }

    public float getRightIndent() {
        return para.rightIndent;
    }
}
