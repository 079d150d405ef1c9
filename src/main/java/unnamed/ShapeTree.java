package unnamed;

import java.util.List;

import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSheet;

/** The shapes of a .ppt sheet (slide or master), in drawing order. */
public final class ShapeTree {
    private final HSLFSheet sheet;

    ShapeTree(HSLFSheet sheet) {
        this.sheet = sheet;
    }

    public List<HSLFShape> getShapes() {
        return sheet.getShapes();
    }
}
