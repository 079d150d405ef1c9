package unnamed;

/** Layout model of a placeholder that stands in a shape without a node of its own in the presentation tree. */
public class PlaceholderNode extends ModelNode {
}
