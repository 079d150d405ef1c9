/*
 * Reports whether a leaf, or for a non-leaf any direct child, carries an attribute. Linked
 * children are resolved first, and non-permanent links are followed only when includeTemporary is
 * set.
 */
package unnamed;

public final class RunAttributeScanner {

    public static boolean hasAttribute(ContainerNode node, final int property, final boolean includeTemporary) {
        if (node.isLeaf()) {
            return node.hasAttribute(property);
        }
        ObjectList.Cursor<ChildNode> cursor = node.getChildren().cursor();
        boolean found = false;
        while (true) {
            ChildNode child = cursor.next();
            if (child == null) {
                break;
            }
            if (child.isLinked()) {
                child = (includeTemporary || child.isPermanent()) ? child.resolve() : null;
            }
            if (child != null && child.hasAttribute(property)) {
                found = true;
                break;
            }
        }
        // The cursor is recycled after the loop, whether or not a match ended it early.
        cursor.recycle();
        return found;
    }

}
