package unnamed;

public class TableStyleState extends ModelNode {
}
