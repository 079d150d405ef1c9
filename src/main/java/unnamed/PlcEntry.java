package unnamed;

/** One entry of a .doc PLC: the characters [start, end) and its data. */
public final class PlcEntry {
    final int start;
    int end;
    final byte[] data;
    final int offset;

    public PlcEntry(int start, int end, byte[] data, int offset) {
        this.start = start;
        this.end = end;
        this.data = data;
        this.offset = offset;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
