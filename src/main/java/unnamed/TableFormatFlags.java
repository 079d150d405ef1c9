package unnamed;

/** Which parts of a table style's look apply (property 342): bits 1 borders, 2 shading, 4 font, 8 colour, 16 best fit, 32 header rows. */
public class TableFormatFlags {
    private final int bits;

    public TableFormatFlags(int bits) {
        this.bits = bits;
    }

    public boolean get(int bit) {
        return (bits & bit) != 0;
    }
}
