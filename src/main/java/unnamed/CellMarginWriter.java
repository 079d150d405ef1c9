package unnamed;

/**
 * A cell margin or spacing of a span of a row's cells as a .doc writes it (CSSA, 6 bytes): the
 * cells [first, last), the sides (flags), the width's type and the width.
 */
public final class CellMarginWriter {
    private int first;
    private int last;
    private int flags;
    private int borderType;
    private int spacing;

    public void setFirst(int first) {
        this.first = first;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setBorderType(int type) {
        borderType = type;
    }

    /** The width: in twips for a width in points (type 3). */
    public void setSpacing(float value) {
        spacing = borderType == 3 ? NumberConverter.toTwips(value) : Math.round(value);
    }

    public void writeTo(byte[] data, int offset) {
        data[offset] = (byte) first;
        data[offset + 1] = (byte) last;
        data[offset + 2] = (byte) flags;
        data[offset + 3] = (byte) borderType;
        LittleEndianReader.putShort(data, offset + 4, spacing);
    }
}
