package unnamed;

/**
 * A child of a ContainerNode: its own properties, or a link to the node that holds them; a link is
 * permanent or temporary.
 */
public class ChildNode extends ObjectList.Pooled {
    public PropertySet properties;
    public ChildNode linked;
    public boolean permanent;

    public boolean isLinked() {
        return linked != null;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public ChildNode resolve() {
        return linked;
    }

    public boolean hasAttribute(int property) {
        return properties != null && properties.has(property);
    }
}
