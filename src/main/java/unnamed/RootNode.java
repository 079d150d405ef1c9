package unnamed;

public class RootNode extends ModelNode {
}
