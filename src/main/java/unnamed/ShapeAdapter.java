package unnamed;

public class ShapeAdapter extends ModelNode {
}
