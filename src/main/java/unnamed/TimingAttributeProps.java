package unnamed;

/** The time filter of a time node in a .ppt file. */
public class TimingAttributeProps extends TimingNodeProps0 {
    public TimingAttributeProps(byte[] data) {
        super(data);
    }

    @Override
    public void createProperty(TreeNode node) {
        String value = RecordReader.readString(data);
        if (value != null) {
            node.setAttribute(PropertyKey.PR_P2006_CTN_TMFILTER, value);
        }
    }
}
