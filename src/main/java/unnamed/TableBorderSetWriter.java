package unnamed;

/** A border set on a span of a row's cells (TableBrcOperand after its length: 11 bytes). */
public final class TableBorderSetWriter {
    private int first;
    private int last;
    private int flags;
    private BorderCode border;

    public void setFirst(int first) {
        this.first = first;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setBorder(BorderCode border) {
        this.border = border;
    }

    public void writeTo(byte[] data, int offset) {
        data[offset] = (byte) first;
        data[offset + 1] = (byte) last;
        data[offset + 2] = (byte) flags;
        if (border != null) {
            border.writeTo(data, offset + 3);
        }
    }
}
