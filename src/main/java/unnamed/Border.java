package unnamed;

/** A character's border (property 68): a border line round the run's text. */
public class Border extends BorderSpec {
    public Border(float width, int style, int color) {
        super(width, style, color);
    }

    /**
     * A border as a .doc keeps it (Brc, 8 bytes at offset): its colour (COLORREF, 0xFF000000
     * automatic), width in eighths of a point, line type, spacing and the shadow and frame flags.
     */
    public Border(byte[] data, int offset) {
        super((data[offset + 4] & 0xFF) / 8.0F, data[offset + 5] & 0xFF, colorOf(ByteReader.readInt(data, offset)));
        int flags = ByteReader.readUShort(data, offset + 6);
        spacing = flags & 0x1F;
        shadow = (flags & 0x20) != 0;
        frame = (flags & 0x40) != 0;
    }

    /** A COLORREF as an ARGB colour (the automatic colour kept as 0xFF000000). */
    static int colorOf(int colorRef) {
        return colorRef == 0xFF000000 ? colorRef
                : 0xFF000000 | (colorRef & 0xFF) << 16 | (colorRef & 0xFF00) | (colorRef >> 16 & 0xFF);
    }
}
