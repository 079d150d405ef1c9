package unnamed;

/**
 * A border in the older .doc form (Brc80, 4 bytes): line width in eighths of a point, line type,
 * ico colour, spacing and the shadow and frame flags. None is 0xFFFFFFFF.
 */
public final class TabArraySpec implements BorderCompatSpec {
    private int lineWidth;
    private int style;
    private int color;
    private int spacing;
    private boolean shadow;
    private boolean frame;
    private boolean none;

    public void setNone() {
        none = true;
    }

    public void setLineWidth(int eighths) {
        lineWidth = eighths;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setColor(int ico) {
        color = ico;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setFrame(boolean frame) {
        this.frame = frame;
    }

    /** The 4 bytes read little-endian. */
    public int getValue() {
        if (none) {
            return -1;
        }
        int flags = (spacing & 0x1F) | (shadow ? 0x20 : 0) | (frame ? 0x40 : 0);
        return (lineWidth & 0xFF) | (style & 0xFF) << 8 | (color & 0xFF) << 16 | flags << 24;
    }

    public void writeTo(byte[] data, int offset) {
        LittleEndianReader.putInt(data, offset, getValue());
    }
}
