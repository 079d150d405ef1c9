package unnamed;

/** A selection of shapes (annotations); its hit tester finds the shape at a point of the view. */
public class ShapeSelectionModel extends SelectionModel {
    public interface ShapeHitTester {
        SelectionPoint findPoint(float x, float y, boolean precise);
    }

    private final ShapeHitTester hitTester;

    public ShapeSelectionModel(ShapeHitTester hitTester) {
        this.hitTester = hitTester;
    }

    public ShapeHitTester getShapeHitTester() {
        return hitTester;
    }
}
