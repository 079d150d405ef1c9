package unnamed;

public class ConnectionNode extends ModelNode {
}
