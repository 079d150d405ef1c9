package unnamed;

/** The table style writer's name for the element writers of a cell's w:tcPr (borders, shading), which XmlElementBase holds. */
public final class CellPropertyWriter extends XmlElementBase {
    private CellPropertyWriter() {
    }
}
