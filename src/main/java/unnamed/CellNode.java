/*
 * A ModelNode subclass that adds no fields or methods of its own.
 */
package unnamed;

public class CellNode extends ModelNode {
}
