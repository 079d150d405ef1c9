package unnamed;

/** A cell span's option as a .doc writes it: first cell, last cell, value (3 bytes). */
public final class CellRangeOptionWriter {
    private int first;
    private int last;
    private byte value;

    public void setFirst(int first) {
        this.first = first;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public void setValue(byte value) {
        this.value = value;
    }

    public void writeTo(byte[] data, int offset) {
        data[offset] = (byte) first;
        data[offset + 1] = (byte) last;
        data[offset + 2] = value;
    }
}
