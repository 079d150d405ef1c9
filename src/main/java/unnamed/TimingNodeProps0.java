package unnamed;

/**
 * The value of one time-node property record of a .ppt file (a TimeVariant: a type byte, then the
 * value), which a subclass method named in TimingRecordTypes writes onto a time node.
 */
public abstract class TimingNodeProps0 {
    /** The method TimingRecordTypes names for the time filter property. */
    public static final String PROPERTY_METHOD = "createProperty";

    protected final byte[] data;

    protected TimingNodeProps0(byte[] data) {
        this.data = data;
    }

    public abstract void createProperty(TreeNode node);
}
