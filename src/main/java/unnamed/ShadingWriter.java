package unnamed;

/** A sprm operand written as the bytes given (each cell's border line types). */
public final class ShadingWriter {
    private byte[] data = new byte[0];

    public void setData(byte[] data) {
        this.data = data;
    }

    public int size() {
        return data.length;
    }

    public void writeTo(byte[] dest, int offset) {
        System.arraycopy(data, 0, dest, offset, data.length);
    }
}
