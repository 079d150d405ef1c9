/*
 * Writes one boolean property record onto a time node as its after-effect or placeholder-node
 * attribute, depending on which method the caller invokes.
 */
package unnamed;

/** Boolean time-node properties of a .ppt file: after-effect and placeholder-node flags. */
public class TimingNodeFlagProps extends TimingNodeProps0 {
    public TimingNodeFlagProps(byte[] data) {
        super(data);
    }

    public void createAffterEff(TreeNode node) {
        node.setAttribute(PropertyKey.PR_P2006_CTN_AFTEREFFECT, Boolean.valueOf(RecordReader.readBool(data)));
    }

    public void createNodePH(TreeNode node) {
        node.setAttribute(PropertyKey.PR_P2006_CTN_NODEPH, Boolean.valueOf(RecordReader.readBool(data)));
    }

    /**
     * Does nothing, so the flag reaches a node only through the two named methods.
     */
    @Override
    public void createProperty(TreeNode node) {}
}
