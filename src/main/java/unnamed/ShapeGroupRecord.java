package unnamed;

/**
 * The PowerPoint 2000 text extension of a shape (StyleTextProp9Atom, 0x0FAC, in the shape's
 * ___PPT9 binary tag): per paragraph, the bullet's automatic numbering scheme.
 */
public final class ShapeGroupRecord {
    /** The atom's type, with the low half of its length zero, as the int at offset 2 of its header. */
    public static final int TYPE_ID = 0x0FAC;

    private final byte[] data;

    public ShapeGroupRecord(byte[] data, int offset, int length) {
        this.data = java.util.Arrays.copyOfRange(data, offset, offset + length);
    }
}
