package unnamed;

/** A border set on a span of a row's cells in the older form (TableBrc80Operand after its length: 7 bytes). */
public final class TableBorderWriter {
    private int first;
    private int last;
    private int flags;
    private BorderCompatSpec border;

    public void setFirst(int first) {
        this.first = first;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setBorder(BorderCompatSpec border) {
        this.border = border;
    }

    public void writeTo(byte[] data, int offset) {
        data[offset] = (byte) first;
        data[offset + 1] = (byte) last;
        data[offset + 2] = (byte) flags;
        LittleEndianReader.putInt(data, offset + 3, border == null ? 0 : border.getValue());
    }
}
