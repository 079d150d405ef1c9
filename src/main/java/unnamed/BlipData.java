package unnamed;

import org.apache.poi.hslf.usermodel.HSLFTextShape;

/** The text of a shape's client text box, as POI reads it with the shape. */
public final class BlipData {
    final HSLFTextShape shape;

    public BlipData(EscherBlipProperty textBox) {
        shape = textBox.owner instanceof HSLFTextShape ? (HSLFTextShape) textBox.owner : null;
    }
}
