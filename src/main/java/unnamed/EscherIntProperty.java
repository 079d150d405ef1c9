package unnamed;

import org.apache.poi.ddf.EscherSimpleProperty;

/** A simple (32-bit) property of a shape's property table. */
public final class EscherIntProperty {
    private final EscherSimpleProperty property;

    EscherIntProperty(EscherSimpleProperty property) {
        this.property = property;
    }

    public int getIntValue() {
        return property.getPropertyValue();
    }
}
