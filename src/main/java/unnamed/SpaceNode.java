/*
 * Declares a ModelNode subtype with no members of its own.
 */
package unnamed;

public class SpaceNode extends ModelNode {
}
