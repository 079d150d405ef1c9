package unnamed;

public class TransformFormat extends ModelNode {
}
