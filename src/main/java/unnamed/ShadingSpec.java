package unnamed;

/**
 * A .doc border (Brc, 8 bytes): its colour (COLORREF, 0xFF000000 automatic), line width in
 * eighths of a point, line type, spacing in points and the shadow and frame flags. A border set
 * to none is written as all 0xFF.
 */
public final class ShadingSpec implements BorderCode {
    private int color = 0xFF000000;
    private int lineWidth;
    private int style;
    private int spacing;
    private boolean shadow;
    private boolean frame;
    private boolean none;

    public void setNone() {
        none = true;
    }

    public void setColor(int color) {
        this.color = color;
        none = false;
    }

    public void setLineWidth(int eighths) {
        lineWidth = eighths;
        none = false;
    }

    public void setWidth(int width) {
        setLineWidth(width);
    }

    public void setStyle(int style) {
        this.style = style;
        none = false;
    }

    public void setPattern(int pattern) {
        setStyle(pattern);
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

    /** An automatic border takes the automatic colour. */
    public void setAuto(boolean auto) {
        if (auto) {
            color = 0xFF000000;
        }
    }

    /** An invisible border has no line. */
    public void setVisible(boolean visible) {
        if (!visible) {
            lineWidth = 0;
            style = 0;
        }
    }

    @Override
    public void writeTo(byte[] data, int offset) {
        if (none) {
            java.util.Arrays.fill(data, offset, offset + 8, (byte) 0xFF);
            return;
        }
        LittleEndianReader.putInt(data, offset, color);
        data[offset + 4] = (byte) lineWidth;
        data[offset + 5] = (byte) style;
        int flags = (spacing & 0x1F) | (shadow ? 0x20 : 0) | (frame ? 0x40 : 0);
        LittleEndianReader.putShort(data, offset + 6, flags);
    }

    public void serialize(byte[] data, int offset) {
        writeTo(data, offset);
    }
}
