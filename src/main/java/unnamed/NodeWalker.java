/*
 * Steps along getNext or getPrevious, skipping nodes whose isHidden is true, and returns null if
 * the chain ends first; the start node must not be null.
 */
package unnamed;

public final class NodeWalker {
	public static LayoutNode nextVisible(LayoutNode node) {
		do {
			node = node.getNext();
			if (node == null) {
				break;
			}
		} while (node.isHidden());
		return node;
	}

	public static LayoutNode previousVisible(LayoutNode node) {
		do {
			node = node.getPrevious();
			if (node == null)
				break;
		} while (node.isHidden());
		return node;
	}
}
