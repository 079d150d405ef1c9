package unnamed;

import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.hslf.usermodel.HSLFShape;

/** A shape's Sp record: its id and type, the type in the instance bits of its header. */
public final class EscherShapeRecord extends EscherRecord {
    EscherShapeRecord(org.apache.poi.ddf.EscherRecord escher, HSLFShape owner) {
        super(escher, null, owner);
    }

    /** The header's options word: the shape type above the four version bits. */
    public int getShapeTypeCode() {
        return escher.getOptions() & 0xffff;
    }

    public int getShapeId() {
        return ((EscherSpRecord) escher).getShapeId();
    }
}
