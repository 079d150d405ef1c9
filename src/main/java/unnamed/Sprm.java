package unnamed;

import org.apache.poi.hwpf.sprm.SprmOperation;

/**
 * One property modifier read from encoded bytes: its opcode (code), its group (_type: 1
 * paragraph, 2 character, 3 picture, 4 section, 5 table), and where its operand stands in data
 * (offset, size bytes; a variable operand's length byte is not counted). POI's SprmOperation
 * reads it.
 */
public final class Sprm {
    /** The paragraph property holding a table row's tracked property change (a RevisionInfo). */
    public static final int PROP_REVISION_INFO = 363;
    public short code;
    public int _type;
    public byte[] data;
    public int offset;
    public int size;
    private int start;
    private int length;
    private int operand;

    /** Reads the sprm that starts at pos in bytes. */
    public void read(byte[] bytes, int pos) {
        SprmOperation op = new SprmOperation(bytes, pos);
        data = bytes;
        start = pos;
        code = LittleEndianReader.readShort(bytes, pos);
        _type = op.getType();
        offset = op.getGrpprlOffset();
        length = op.size();
        size = pos + length - offset;
        operand = op.getOperand();
    }

    public void parseFrom(byte[] bytes, int pos) {
        read(bytes, pos);
    }

    public void setData(byte[] bytes, int pos) {
        read(bytes, pos);
    }

    public int getOperand() {
        return operand;
    }

    /** The whole sprm's length in bytes, opcode included. */
    public int size() {
        return length;
    }

    /** Copies the whole sprm to dest at pos. */
    public void writeTo(byte[] dest, int pos) {
        System.arraycopy(data, start, dest, pos, length);
    }
}
