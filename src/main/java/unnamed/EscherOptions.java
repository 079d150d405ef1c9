package unnamed;

import org.apache.poi.ddf.AbstractEscherOptRecord;
import org.apache.poi.ddf.EscherComplexProperty;
import org.apache.poi.ddf.EscherProperty;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.hslf.usermodel.HSLFShape;

/** A shape's property table (POI's opt record). */
public final class EscherOptions extends EscherRecord {
    EscherOptions(org.apache.poi.ddf.EscherRecord escher, HSLFShape owner) {
        super(escher, null, owner);
    }

    /** The property of that number: an EscherIntProperty, the bytes of a complex one, or null. */
    public Object getProperty(int number) {
        EscherProperty p = ((AbstractEscherOptRecord) escher).lookup(number);
        if (p instanceof EscherComplexProperty) return ((EscherComplexProperty) p).getComplexData();
        return p instanceof EscherSimpleProperty ? new EscherIntProperty((EscherSimpleProperty) p) : null;
    }
}
