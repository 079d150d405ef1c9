package unnamed;

public class EmbeddedNode extends ModelNode {
}
