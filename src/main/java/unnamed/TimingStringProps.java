package unnamed;

/**
 * String-valued timing records; a null string read from the data leaves the property unset.
 */
public class TimingStringProps extends TimingNodeProps0 {
    public TimingStringProps(byte[] data) {
        super(data);
    }

    public void createEvtFilter(TreeNode node) {
        String value = RecordReader.readString(data);
        if (value != null) {
            node.setAttribute(PropertyKey.PR_P2006_CTN_EVTFILTER, value);
        }
    }

    @Override
    public void createProperty(TreeNode node) {}

    public void createRctx(TreeNode node) {
        String value = RecordReader.readString(data);
        if (value != null) {
            node.setAttribute(PropertyKey.PR_P2006_CBHVR_RCTX, value);
        }
    }
}
