package unnamed;

/** A node of run attributes: its own properties, or (when it has children) those of its children. */
public class ContainerNode {
    public PropertySet properties;
    private final ObjectList<ChildNode> children = new ObjectList<>();

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean hasAttribute(int property) {
        return properties != null && properties.has(property);
    }

    public ObjectList<ChildNode> getChildren() {
        return children;
    }
}
