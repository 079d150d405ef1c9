package unnamed;

/** Layout model of a blip that stands in a shape without a node of its own in the presentation tree. */
public class BlipNode extends ModelNode {
}
