package unnamed;

/** A layout container: a leaf with its own properties, or the list of its child nodes. */
public class ContainerNode {
    private final PropertySet properties;
    private final ObjectList<ChildNode> children = new ObjectList<>();

    public ContainerNode(PropertySet properties) {
        this.properties = properties != null ? properties : PropertySet.EMPTY;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean hasAttribute(int property) {
        return properties.contains(property);
    }

    public ObjectList<ChildNode> getChildren() {
        return children;
    }
}
