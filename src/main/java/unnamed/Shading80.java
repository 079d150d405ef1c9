package unnamed;

/** A shading in the older .doc form (SHD80, 2 bytes at offset): foreground ico 5 bits, background ico 5 bits, pattern 6 bits. */
public final class Shading80 {
    final int foreground;
    final int background;
    final int pattern;

    public Shading80(byte[] data, int offset) {
        int v = ByteReader.readUShort(data, offset);
        foreground = v & 0x1F;
        background = v >> 5 & 0x1F;
        pattern = v >> 10 & 0x3F;
    }
}
