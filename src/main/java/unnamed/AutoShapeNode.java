package unnamed;

/** Layout model of an auto shape that stands in another shape without a node of its own in the presentation tree. */
public class AutoShapeNode extends ModelNode {
}
