/*
 * Holds one document part's nodes as a flat linked list, where each element is a start node, then
 * its content, then a closing end node. Scopes are walked with NodeCursor from a start node up to
 * its end node, and nested scopes are skipped by jumping from a start straight to its end. New
 * nodes come from NodeFactory and are linked in through setParent. The PartSite set through
 * setProperties ties the tree to its document. setLayout recycles every node and drops the
 * listeners, selector and part. Serialization keeps only the node list.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import cn.norvavio.base.log.Log;

public final class DocumentTree
        extends AbstractNodeList< TreeNode > implements NodeSequence, Serializable {

    private static final long serialVersionUID = -366110280304108747L;

    /**
     * Builds the prefix used by toString: one tab per level, so a step of 3 gives three tabs and 0
     * gives nothing.
     */
    private static String indent(int step) {
        StringBuilder sb = new StringBuilder();
        for (int i =0; i < step; i ++) {
            sb.append("\t");
        }
        return sb.toString();
    }

    /**
     * Created on the first findChild call and reused after that; setLayout sets it back to null.
     */
    transient PathSearch selector;

    private transient PartSite part;

    /**
     * Fans a change out to every registered listener; setLayout sets this to null.
     */
    transient Listeners listeners = new Listeners();

    public final class Listeners implements NodeSequence.ChangeListener {

        /**
         * Wrapped in a synchronized set so listeners can be added or removed from other threads
         * while a change is dispatched.
         */
        private Set< NodeSequence.ChangeListener > listenerSet = Collections.synchronizedSet(new HashSet< NodeSequence.ChangeListener >());

        @Override
        public final void onPropertyChanged(PartSite part_) {
            // Copies the set first, so a listener that adds or removes listeners while it is being
            // notified does not disturb this loop.
            Object[] observerList = listenerSet.toArray();
            if (DocumentContext.debug) Log.d("DOC", String.format("Listener count in SectionAdded:%d.", observerList.length));
            for (int i = 0; i < observerList.length; i++) {
                ((NodeSequence.ChangeListener )observerList[i]).onPropertyChanged(part_);
            }
        }
    }

    /**
     * Reads the node count first, then appends that many nodes in order; this mirrors the layout
     * that writeObject produces.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int size = ois.readInt();
        for (int i = 0; i < size; i ++) {
            add((TreeNode )ois.readObject());
        }
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // output size of linked list, then the items of the list
        oos.writeInt(getItemCount());

        // output items with sequence
        TreeNode node = getFirstNode();
        while (null != node) {
            oos.writeObject(node);
            node.reset();
            node = node.getNext();
        }
    }

    /** Gets the document that owns the part of this tree. */
    @Override
    public final DocumentContext getDocument() {
        PartSite prop = part;
        // Null until setProperties has given this tree a part.
        return prop != null ? prop.getHolder().getDocument() : null;
    }

    @Override
    public final TreeNode getFirstNode() {
        // Null on an empty list, rather than whatever the head holds.
        return (getItemCount() > 0 ? getHead() : null);
    }

    @Override
    public final TreeNode getLastNode() {
        return getTail();
    }

    @Override
    public final PartSite getProperties() {
        return part;
    }

    /** Finds total number of given kind between start and end node. */
    @Override
    public final int indexOfType(final TreeNode node, final ElementType kind) {
        int count = 0;
        final NodeCursor limit = new NodeCursor(node.getEnd());
        NodeCursor anchor = new NodeCursor(node);
        TreeNode found;
        for (anchor.moveNext(); !anchor.isSameNode(limit);) {
            found = anchor.getNode();
            // A null kind matches every node. A node that does not match is stepped into, so
            // matches nested inside it are still counted.
            if ((null ==  found) || !(kind == null || found.getKind() == kind)) {
                anchor.moveNext();
                continue;
            }
            ++ count;
            // Jumps to the matched node's end before moving on, so nothing inside a counted scope
            // is counted again. For example, two sp children where the first holds a nested sp
            // gives a count of 2.
            anchor = new NodeCursor(found.getEnd());
            anchor.moveNext();
        }

        return count;
    }

    /** Finds child node of given kind and which at given position. */
    @Override
    public final TreeNode getChildOfType(final TreeNode node, final ElementType kind, final int position) {
        int count = 0;
        final NodeCursor limit = new NodeCursor(node.getEnd());
        NodeCursor anchor = new NodeCursor(node);
        TreeNode found;
        for (anchor.moveNext(); !anchor.isSameNode(limit);) {
            found = anchor.getNode();
            if (null != kind && found.getKind() != kind) {
                anchor.moveNext();
                continue;
            }
            // The position is zero-based, counted among the matches only: position 1 returns the
            // second node of the kind.
            if (count == position)
                return found;

            ++count;
            // Skips the whole scope of a match that was not the one asked for, so its descendants
            // are never compared.
            anchor.replaceNode(found.getEnd());
            anchor.moveNext();
        }

        return null;
    }

    /** Finds a child node specified by given path step. */
    @Override
    public final TreeNode findChild(TreeNode node, PathStep path) {
        // Every lookup is timed under the SEL_NDS key; the token from begin must be passed to end.
        ProfileToken count = Profiler.begin(ProfileKey.SEL_NDS);
        // find the specific node in given slide.
        if (null == selector) {
            selector = new PathSearch();
        }

        TreeNode found = null;
        // traversal the content to find the matching shape
        List<TreeNode> result = selector.search(node, path);
        // When the search finds several nodes, only the first is returned; with none, the result
        // is null.
        if (result.size() != 0) {
            found = result.get(0);
        }

        Profiler.end(count);
        return found;
    }

    @Override
    public final OfficeElement createNode(NodeCursor location, ElementType kind) {
        // The start node and its end node are both placed at the same cursor. setParent links each
        // one before the cursor's node, so the end lands right after the start and gives an empty
        // element. The end's parent is the new start.
        OfficeElement result = (OfficeElement )NodeFactory.obtainNode(location, kind, null);
        NodeFactory.obtainNode(location, ElementType.ENDNODE, result);
        return result;
    }

    /** Links a node into the list right before the cursor's node, or appends it. */
    @Override
    public final void setParent(TreeNode node, NodeCursor at) {
        if (at.getNode() == null) {
            add(node);
        } else {
            insertAfter(at.getNode().getPrevious(), node);
        }
    }

    @Override
    public final void setLayout(NodePool recycler) {
        // A null recycler just clears the list without returning any nodes to a pool.
        if (null != recycler) {
            TreeNode first = getFirstNode();
            while (null != first) {
                recycler.recycle(first);
                first = first.getNext();
            }
        }
        // Clearing comes only after the loop, because the loop walks the next links that clear
        // would drop.
        clear();

        // After this the tree has no listeners, selector or part, so getDocument returns null.
        listeners = null;
        selector = null;
        part = null;
    }

    /**
     * Removes the given start node and all nodes up to its end node.
     * @param parent Start node of the range to remove.
     */
    @Override
    public final void addNode(OfficeElement parent) {
        TreeNode curr = parent;
        NodeCursor anchor = new NodeCursor(parent);
        EndNode end = parent.getEnd();
        while (true) {
            // Moves the cursor on before curr is unlinked, so the walk still knows the following
            // node.
            NodeCursor next = anchor.moveNext();
            super.removeNode(curr);
            // The break comes after the end node has been removed, so the range removed is
            // inclusive at both ends.
            if (curr == end) break;
            curr = next.getNode();
        }
    }

    /**
     * Moves the nodes from node up to next behind the anchor and re-parents
     * them; when next is null a closing end node is created.
     */
    @Override
    public final void insertBefore(NodeCursor anchor, TreeNode node, TreeNode next) {

        // An empty range leaves both lists untouched.
        if (node == next) return;

        OfficeElement parent;
        TreeNode end;
        boolean autoCreateEnd = false;
        // With no next node, the range runs to the last node of the source tree, and a closing end
        // node is added after the move.
        if (next == null) {
            end = node.getTree().getLastNode();
            autoCreateEnd = true;
        } else {
            end = next.getPrevious().getParent();
        }

        // A cursor past the end appends the range to the cursor's tree, and the moved nodes get no
        // parent; otherwise they take the anchor node's parent.
        if (anchor.getNode() == null) {
            spliceToEnd((DocumentTree )anchor.getOwner(), node, next);
            parent = null;
        } else {
            spliceAfter(anchor.getNode(), node, next);
            parent = anchor.getNode().getParent();
        }

        NodeCursor curr = new NodeCursor(node);
        TreeNode start = curr.getNode();
        TreeNode lastSibling;
        // When end closes node's own scope, node is already the last sibling, even if the loop
        // below never runs.
        if (end.getParent() == node) {
            lastSibling = node;
        } else {
            lastSibling = null;
        }
        while (start != null && start != end) {
            if (start.getKind() != ElementType.ENDNODE) {
                start.parent = parent;
                // Jumps to this child's end, so only the top-level nodes of the moved range are
                // re-parented and their descendants keep their parents.
                curr.replaceNode(start.getEnd());
                TreeNode following = curr.moveNext().getNode();
                lastSibling = start;
                start = following;
                continue;
            }
            start = curr.moveNext().getNode();
        }
        // A boundary node that is not an end node is re-parented as well.
        if (end.getKind() != ElementType.ENDNODE) end.parent = parent;

        // auto create the end node if need
        if (autoCreateEnd) {
            // The new end node closes the last top-level node that was moved, as its parent.
            NodeFactory.obtainNode(anchor, ElementType.ENDNODE, (OfficeElement )lastSibling);
        }
    }

    @Override
    public final List< TreeNode > getChildrenOfType(TreeNode node, ElementType kind) {
        final NodeCursor anchor = new NodeCursor(node);
        final NodeCursor limit = new NodeCursor(node.getEnd());
        List< TreeNode > children = new ArrayList<TreeNode>();
        // The do-while looks at the first node after the start before checking the limit. For an
        // empty element this is the end node itself, which then stops the loop.
        do {
            anchor.moveNext();
            TreeNode found = anchor.getNode();
            if (found.getKind() == kind) children.add(found);
            // Skips past each child's scope, so only direct children are collected.
            anchor.replaceNode(found.getEnd());
        } while (!anchor.isSameNode(limit));
        return children;
    }

    @Override
    public final void setProperties(PartSite part_) {
        this.part = part_;
    }

    @Override
    public final int getCount() {
        return getItemCount();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        final NodeCursor anchor = new NodeCursor(getFirstNode());
        // The limit is one step past the tail, so the loop prints the tail node as well.
        final NodeCursor limit = new NodeCursor(getTail()).moveNext();

        // The header line holds the part's target; it is blank when no part is set.
        if (null != part) sb.append(part.getTarget());
        sb.append("\n");

        while (anchor.getNode() != null && !anchor.isSameNode(limit)) {
            TreeNode it = anchor.getNode();
            sb.append(indent(it.getDepth()));
            it.appendXml(sb, it.getDepth());
            sb.append("\n");
            anchor.moveNext();
        }
        return sb.toString();
    }
}
