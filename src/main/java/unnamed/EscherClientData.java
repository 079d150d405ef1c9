package unnamed;

import org.apache.poi.hslf.usermodel.HSLFShape;

/** A shape's client data: the PowerPoint records of the shape (placeholder, tags, ...). */
public final class EscherClientData extends EscherRecord {
    EscherClientData(org.apache.poi.ddf.EscherRecord escher, HSLFShape owner) {
        super(escher, null, owner);
    }
}
