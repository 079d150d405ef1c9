/*
 * A ModelNode subtype with no members of its own.
 */
package unnamed;

public class LineNode extends ModelNode {
}
