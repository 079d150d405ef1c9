package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ddf.EscherClientDataRecord;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.record.RecordContainer;
import org.apache.poi.hslf.usermodel.HSLFShape;

/**
 * A record of a .ppt shape as the shape writers read it: an Escher record of POI's drawing
 * (ddf), or one of the PowerPoint records its client data holds (hslf), with the shape it
 * belongs to. Children are found by their record id.
 */
public class EscherRecord {
    final org.apache.poi.ddf.EscherRecord escher;
    final Record record;
    final HSLFShape owner;

    EscherRecord(org.apache.poi.ddf.EscherRecord escher, Record record, HSLFShape owner) {
        this.escher = escher;
        this.record = record;
        this.owner = owner;
    }

    /** The shape's container, as its writers read it. */
    static EscherRecord of(HSLFShape shape) {
        return wrap(shape.getSpContainer(), shape);
    }

    static EscherRecord wrap(org.apache.poi.ddf.EscherRecord r, HSLFShape owner) {
        switch (r.getRecordId()) {
            case (short) 0xF00B:
            case (short) 0xF121:
            case (short) 0xF122:
                return new EscherOptions(r, owner);
            case (short) 0xF00A:
                return new EscherShapeRecord(r, owner);
            case (short) 0xF011:
                return new EscherClientData(r, owner);
            case (short) 0xF00D:
                return new EscherBlipProperty(r, owner);
            default:
                return new EscherRecord(r, null, owner);
        }
    }

    static EscherRecord wrap(Record r, HSLFShape owner) {
        return r.getRecordType() == 0x138B ? new EscherBinaryProperty(r, owner) : new EscherRecord(null, r, owner);
    }

    public final int getRecordType() {
        return escher != null ? escher.getRecordId() : (int) record.getRecordType();
    }

    /** The child records, in order. */
    public final Iterator<EscherRecord> getChildren() {
        List<EscherRecord> children = new ArrayList<EscherRecord>();
        if (escher instanceof EscherClientDataRecord) {
            byte[] data = ((EscherClientDataRecord) escher).getRemainingData();
            for (Record r : Record.findChildRecords(data, 0, data.length)) {
                children.add(wrap(r, owner));
            }
        } else if (escher instanceof EscherContainerRecord) {
            for (org.apache.poi.ddf.EscherRecord r : escher.getChildRecords()) {
                children.add(wrap(r, owner));
            }
        } else if (record instanceof RecordContainer) {
            for (Record r : record.getChildRecords()) {
                children.add(wrap(r, owner));
            }
        }
        return children.iterator();
    }

    /** The first child whose record id is the given one, or null. */
    public final Object getChild(short id) {
        for (Iterator<EscherRecord> i = getChildren(); i.hasNext();) {
            EscherRecord child = i.next();
            if ((short) child.getRecordType() == id) return child;
        }
        return null;
    }
}
