package unnamed;

/** The colours of one border side of each cell of a row (4-byte COLORREFs, 0xFF000000 automatic). */
public final class ColorArraySprm {
    private int[] colors = new int[0];

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int size() {
        return 4 * colors.length;
    }

    public void writeTo(byte[] data, int offset) {
        for (int c : colors) {
            LittleEndianReader.putInt(data, offset, c == 0xFF000000 ? c : ByteUtils.toWordColor(c));
            offset += 4;
        }
    }
}
