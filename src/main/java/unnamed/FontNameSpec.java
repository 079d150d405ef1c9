package unnamed;

/**
 * A property revision mark as a .doc writes it (PropRMark, 7 bytes): whether it is marked, the
 * author's index in the revision authors' table and the date (DTTM).
 */
public final class FontNameSpec {
    private boolean marked;
    private int authorIndex;
    private DateTimeDecoder date;

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setAuthorIndex(int index) {
        authorIndex = index;
    }

    public void setDate(DateTimeDecoder date) {
        this.date = date;
    }

    public void writeTo(byte[] data, int offset) {
        data[offset] = (byte) (marked ? 1 : 0);
        LittleEndianReader.putShort(data, offset + 1, authorIndex);
        if (date != null) {
            date.writeTo(data, offset + 3);
        } else {
            LittleEndianReader.putInt(data, offset + 3, 0);
        }
    }

    public void write(byte[] data, int offset) {
        writeTo(data, offset);
    }

    public void serialize(byte[] data, int offset) {
        writeTo(data, offset);
    }
}
