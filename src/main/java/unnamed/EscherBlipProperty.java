package unnamed;

import org.apache.poi.hslf.usermodel.HSLFShape;

/** A shape's client text box (0xF00D): the records of the text the shape holds. */
public final class EscherBlipProperty extends EscherRecord {
    EscherBlipProperty(org.apache.poi.ddf.EscherRecord escher, HSLFShape owner) {
        super(escher, null, owner);
    }
}
