package unnamed;

/**
 * A child of a layout container: a run with its properties, or a link to another node (a field
 * result or a temporary copy), which stands for the node it links to.
 */
public class ChildNode extends ObjectList.Pooled {
    private final PropertySet properties;
    private final ChildNode target;
    private final boolean permanent;

    public ChildNode(PropertySet properties) {
        this(properties, null, true);
    }

    public ChildNode(PropertySet properties, ChildNode target, boolean permanent) {
        this.properties = properties != null ? properties : PropertySet.EMPTY;
        this.target = target;
        this.permanent = permanent;
    }

    public boolean isLinked() {
        return target != null;
    }

    /** False for a temporary link (made while laying out), which scans may leave aside. */
    public boolean isPermanent() {
        return permanent;
    }

    /** The node a link stands for; this node itself when it is no link. */
    public ChildNode resolve() {
        return target != null ? target.resolve() : this;
    }

    public boolean hasAttribute(int property) {
        return properties.contains(property);
    }
}
