package unnamed.writer;

import unnamed.MarginAttributes;
import unnamed.PaintBuffer;
import unnamed.ShapeFlip;
import unnamed.ShapeContent;
import unnamed.ShapeGeometry;

/**
 * A frame of the writer's layout (a paragraph's or a shape's box) with a shape's geometry and
 * flips. 001's presentation Paragraph holds the name in unnamed; the writer files that use this
 * one import it.
 */
public class Paragraph {
    private ShapeGeometry geometry = new ShapeGeometry();
    private ShapeFlip flip = new ShapeFlip();
    private final Bounds bounds = new Bounds();
    private MarginAttributes margins = new MarginAttributes(7.2F, 7.2F);
    /** The frame's second content (a text box's fallback) and line format: the model keeps neither (null). */
    private ShapeContent secondaryContent;
    private PaintBuffer lineFormat;
    private unnamed.DocumentModel document;
    private int shapeType;
    private unnamed.PictureRef picture;
    private boolean inline;
    private boolean lockAspectRatio;
    private boolean autoFit;
    private int shapeId;

    private unnamed.FormatAccessor format = new unnamed.SimpleFormatAccessor();
    private boolean wrapText = true;
    private boolean belowText;
    private boolean anchorLocked;
    private unnamed.Diagram diagram;

    /** The shape's layout format: its box, rotation, scale, anchor relations and wrap. */
    public unnamed.FormatAccessor getFormat() {
        return format;
    }

    public void setFormat(unnamed.FormatAccessor format) {
        this.format = format;
    }

    public boolean isInline() {
        return inline;
    }

    /** A floating shape, anchored at a position of its own. */
    public boolean isAnchored() {
        return !inline;
    }

    /** Whether the text flows around the shape. */
    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    /** Drawn behind the text. */
    public boolean isBelowText() {
        return belowText;
    }

    /** The anchor stays at its paragraph when the shape moves. */
    public boolean isAnchorLocked() {
        return anchorLocked;
    }

    public int getShapeId() {
        return shapeId;
    }

    /** The diagram (SmartArt) the shape shows, or null. */
    public unnamed.Diagram getDiagram() {
        return diagram;
    }

    /** As a paragraph of the model (ParagraphIndex): whether it is a table row, which ends at its mark. */
    public boolean isRowEnd() {
        return document != null && index >= 0 && index < document.getParagraphs().size()
                && document.getParagraphs().get(index).cells > 0;
    }

    /** Whether the paragraph ends one cell of a row: the model keeps a row's cells in its one paragraph. */
    public boolean isCellMark() {
        return false;
    }

    /** The cell the paragraph ends (only for a cell mark, which the model has none of). */
    public CellInfo getCellInfo() {
        return null;
    }

    /** A table nested in the paragraph's cell: the model keeps none. */
    public Object getNestedTable() {
        return null;
    }

    /** A cell's kind (3 the last cell of its row). */
    public static final class CellInfo {
        int kindCode;

        public int getKindCode() {
            return kindCode;
        }
    }

    /** The document the shape is in. */
    public void setDocument(unnamed.DocumentModel document) {
        this.document = document;
    }

    /** The shape's preset type (Word's 75 picture frame, 204 an inserted picture, ...). */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setPicture(unnamed.PictureRef picture) {
        this.picture = picture;
    }

    public unnamed.PictureRef getPicture() {
        return picture;
    }

    /** In line with the text (true) or floating. */
    public void setInline(boolean inline) {
        this.inline = inline;
    }

    public void setLockAspectRatio(boolean lock) {
        this.lockAspectRatio = lock;
    }

    /** Whether the shape grows with its text. */
    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public void setGeometry(ShapeGeometry geometry) {
        this.geometry = geometry;
    }

    public void setFlip(ShapeFlip flip) {
        this.flip = flip;
    }

    /** The shape's id in its document (the .doc FSPA spid). */
    public void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }

    private final int index;

    /** A shape's frame. */
    public Paragraph() {
        this(-1);
    }

    /** The frame of paragraph index of its story. */
    public Paragraph(int index) {
        this.index = index;
    }

    /** The index of the paragraph in its story, -1 for a shape's frame. */
    public int getIndex() {
        return index;
    }

    /** The frame's box on its page, in points. */
    public static final class Bounds extends android.graphics.RectF {
        /** The box moved to the origin: its width and height. */
        public android.graphics.RectF getSize() {
            return new android.graphics.RectF(0, 0, width(), height());
        }
    }

    public Bounds getBounds() {
        return bounds;
    }

    /** The frame's inner margins (Word's default text box insets unless set). */
    public MarginAttributes getAttributes() {
        return margins;
    }

    public void setAttributes(MarginAttributes margins) {
        this.margins = margins;
    }

    public ShapeGeometry getGeometry() {
        return geometry;
    }

    public ShapeFlip getFlip() {
        return flip;
    }

    /** What the frame holds: its picture, or null. */
    public ShapeContent getPrimaryContent() {
        return picture;
    }

    public ShapeContent getSecondaryContent() {
        return secondaryContent;
    }

    /** The frame's line format, or null when it has none. */
    public PaintBuffer getPaintBuffer() {
        return lineFormat;
    }
}
