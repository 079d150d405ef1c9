package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A record of a binary .ppt as POI writes it out (header: version and instance, type, length;
 * then the body), seen at its offset in those bytes. Containers give their child records.
 */
public class PptRecord {
    final byte[] bytes;
    final int offset;

    PptRecord(byte[] bytes, int offset) {
        this.bytes = bytes;
        this.offset = offset;
    }

    /** The bytes POI writes for the record. */
    static byte[] bytesOf(org.apache.poi.hslf.record.Record record) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            record.writeOut(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The record at the offset, as the class of its type. */
    static TimingNode at(byte[] b, int offset) {
        switch (u16(b, offset + 2)) {
            case 0xF144:
                return new TimeNodeContainer(b, offset);
            case 0xF145:
                return new SubTimeNodeContainer(b, offset);
            case 0x2B02:
                return new BuildListContainer(b, offset);
            case 0x0FD9:
                return new HeaderFooterMarker(b, offset);
            default:
                return new TimingNode(b, offset);
        }
    }

    static int u16(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
    }

    static int i32(byte[] b, int i) {
        return u16(b, i) | u16(b, i + 2) << 16;
    }

    public final int getRecordType() {
        return u16(bytes, offset + 2);
    }

    public final int getRecordInstance() {
        return u16(bytes, offset) >> 4;
    }

    final boolean isContainer() {
        return (u16(bytes, offset) & 0xf) == 0xf;
    }

    final int end() {
        return offset + 8 + i32(bytes, offset + 4);
    }

    /** The child records of a container; none for an atom. */
    public final List<TimingNode> getChildren() {
        List<TimingNode> children = new ArrayList<TimingNode>();
        if (isContainer()) {
            for (int i = offset + 8; i + 8 <= end(); i += 8 + i32(bytes, i + 4)) {
                children.add(at(bytes, i));
            }
        }
        return children;
    }

    /** The first container or atom of the type at or below this record, or null. */
    final TimingNode find(int type) {
        for (TimingNode child : getChildren()) {
            if (child.getRecordType() == type) return child;
            TimingNode found = child.find(type);
            if (found != null) return found;
        }
        return null;
    }
}
