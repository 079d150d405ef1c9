package unnamed;

public class RowNode extends ModelNode {
}
