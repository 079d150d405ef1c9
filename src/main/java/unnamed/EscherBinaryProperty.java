package unnamed;

import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.usermodel.HSLFShape;

/** The data of a binary tag (BinaryTagDataBlob, 0x138B) of a shape's programmable tags. */
public final class EscherBinaryProperty extends EscherRecord {
    EscherBinaryProperty(Record record, HSLFShape owner) {
        super(null, record, owner);
    }

    /** The records the tag holds, as written out (header included). */
    public byte[] getData() {
        byte[] all = PptRecord.bytesOf(record);
        return java.util.Arrays.copyOfRange(all, 8, all.length);
    }
}
