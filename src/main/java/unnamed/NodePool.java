/*
 * Keeps free nodes grouped by element type, so acquire can hand back a used node instead of
 * building a new one. Recycled nodes are reset first. Reused nodes are relinked through attach
 * with the new cursor, kind and parent. On a miss, acquire falls back to NodeFactory.createNode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import cn.norvavio.base.log.Log;

/**
 * A pool of TreeNode instances.
 */
public class NodePool {

    public static String TAG = "NodeRepos";

    public static boolean debug = Constants.debug;

    /**
     * One free list per ElementType, indexed by the type's ordinal; the constructor creates all of
     * them up front.
     */
    ArrayList< LinkedList< TreeNode > > freeLists = new ArrayList<>();

    int freeCount = 0;

    ElementType[] kinds = ElementType.values();

    public NodePool() {
        // initialize lists
        for (int i = 0, im = kinds.length; i < im; i++) {
            freeLists.add(new LinkedList<TreeNode>());
        }
    }

    public final int getFreeCount() {
        return freeCount;
    }

    /* Record statics of repository. */
    public final void logStats() {
        if (debug) {
            StringBuilder log = new StringBuilder();
            log.append("NdoeRepos statics: ");
            for (ElementType kind : kinds) {
                log.append(kind.name()).append("(").append(freeLists.get(kind.ordinal()).size()).append(") ");
            }
            Log.d(TAG, log.toString());
        }
    }

    public final TreeNode acquire(NodeCursor anchor, ElementType kind, OfficeElement parent) {
        TreeNode found = freeLists.get(kind.ordinal()).poll();
        if (null != found) {
            freeCount --;
            // A reused node is attached again, so it is relinked at the cursor just like a freshly
            // built one.
            found.attach(anchor, kind, parent);
        }

        return (found != null ? found 
                : NodeFactory.createNode(anchor, kind, parent));
    }

    public final void recycle(TreeNode node) {
        node.reset();
        assert (node != null);
        ElementType kind = node.getKind();
        // Only end nodes and P2006_SP nodes are actually kept. Each list stops growing at 10000
        // nodes, and a node beyond that is simply not stored.
        if (kind == ElementType.ENDNODE || kind == ElementType.P2006_SP) {
            LinkedList< TreeNode > slot = freeLists.get(kind.ordinal());
            if (slot.size() < 10000) {
                slot.add(node);
            }
        }
        freeCount ++;
    }

}
