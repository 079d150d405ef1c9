package unnamed;

/** A shading as a .doc keeps it (SHD, 10 bytes at offset): foreground and background COLORREF, pattern. */
public final class Shading {
    final int foreground;
    final int background;
    final int pattern;

    public Shading(byte[] data, int offset) {
        foreground = ByteReader.readInt(data, offset);
        background = ByteReader.readInt(data, offset + 4);
        pattern = ByteReader.readUShort(data, offset + 8);
    }
}
