package unnamed;

/** Layout model of a geometry that stands in a shape without a node of its own in the presentation tree. */
public class GeometryNode extends ModelNode {
}
