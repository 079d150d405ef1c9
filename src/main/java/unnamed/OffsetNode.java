/*
 * A ModelNode subtype that adds no members or behavior of its own.
 */
package unnamed;

public class OffsetNode extends ModelNode {
}
