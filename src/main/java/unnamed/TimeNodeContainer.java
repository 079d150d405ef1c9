package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An ExtTimeNodeContainer (0xF144): one node of a slide's animation timing. */
public class TimeNodeContainer extends TimingNode {
    TimeNodeContainer(byte[] bytes, int offset) {
        super(bytes, offset);
    }

    /** The child time nodes, or null when the node has none. */
    public final List<TimeNodeContainer> getChildTimeNodes() {
        return nodes(0xF144, TimeNodeContainer.class);
    }

    /** The sub-time nodes (0xF145), or null when the node has none. */
    public final List<SubTimeNodeContainer> getSubTimeNodes() {
        return nodes(0xF145, SubTimeNodeContainer.class);
    }

    private <T> List<T> nodes(int type, Class<T> kind) {
        List<T> found = null;
        for (TimingNode child : getChildren()) {
            if (child.getRecordType() == type) {
                if (found == null) found = new ArrayList<T>();
                found.add(kind.cast(child));
            }
        }
        return found;
    }
}
