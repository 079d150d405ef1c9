package unnamed;

/** A table's look as a .doc writes it (TLP, 4 bytes): no predefined look, then the parts that apply. */
public final class TableFormatWriter {
    private int flags;

    private void set(int bit, short on) {
        flags = on != 0 ? flags | bit : flags & ~bit;
    }

    public void setBorders(short on) {
        set(1, on);
    }

    public void setShading(short on) {
        set(2, on);
    }

    public void setFont(short on) {
        set(4, on);
    }

    public void setColor(short on) {
        set(8, on);
    }

    public void setBestFit(short on) {
        set(16, on);
    }

    public void setHeaderRows(short on) {
        set(32, on);
    }

    public void writeTo(byte[] data, int offset) {
        LittleEndianReader.putShort(data, offset, 0);
        LittleEndianReader.putShort(data, offset + 2, flags);
    }
}
