package unnamed;

/**
 * Each create method reads one int from the record bytes and sets one timing property on the given
 * node from it.
 */
public class TimingNodeProps extends TimingNodeProps0 {
    public TimingNodeProps(byte[] data) {
        super(data);
    }

    public void createDisplay(TreeNode node) {
        // The low bit is flipped before storing, so 0 becomes 1 and 1 becomes 0; higher bits pass
        // through unchanged, so 2 becomes 3.
        int value = RecordReader.readInt(data);
        node.setAttribute(PropertyKey.PR_P2006_CTN_DISPLAY, Integer.valueOf(value ^ 1));
    }

    public void createMasterRes(TreeNode node) {
        int value = RecordReader.readInt(data);
        // Any value other than 0, 1 or 2 leaves the property unset.
        if (value == 0) {
            node.setAttribute(PropertyKey.PR_P2006_CTN_MASTERREL, "sameClick");
        } else if (value == 1) {
            node.setAttribute(PropertyKey.PR_P2006_CTN_MASTERREL, "lastClick");
        } else if (value == 2) {
            node.setAttribute(PropertyKey.PR_P2006_CTN_MASTERREL, "nextClick");
        }
    }

    public void createNodeTypeProp(TreeNode node) {
        int value = RecordReader.readInt(data);
        String nodeType = null;
        // Only codes 1 to 9 have a node type name; 0, negatives and anything above 9 set nothing.
        switch (value) {
            case 1:
                nodeType = "clickEffect";
                break;
            case 2:
                nodeType = "withEffect";
                break;
            case 3:
                nodeType = "afterEffect";
                break;
            case 4:
                nodeType = "mainSeq";
                break;
            case 5:
                nodeType = "interactiveSeq";
                break;
            case 6:
                nodeType = "clickPar";
                break;
            case 7:
                nodeType = "withGroup";
                break;
            case 8:
                nodeType = "afterGroup";
                break;
            case 9:
                nodeType = "tmRoot";
                break;
            default:
                break;
        }
        if (nodeType != null) {
            node.setAttribute(PropertyKey.PR_P2006_CTN_NODETYPE, nodeType);
        }
    }

    public void createOverride(TreeNode node) {
        int value = RecordReader.readInt(data);
        // Only 0 and 1 are recognized; any other value leaves the property unset.
        if (value == 0) {
            node.setAttribute(PropertyKey.PR_P2006_CBHVR_OVERRIDE, "normal");
        } else if (value == 1) {
            node.setAttribute(PropertyKey.PR_P2006_CBHVR_OVERRIDE, "childStyle");
        }
    }

    /**
     * Does nothing; records of this class are handled through the named create methods listed in
     * TimingRecordTypes.
     */
    @Override
    public void createProperty(TreeNode node) {}

    public void createTimeEffDir(TreeNode node) {
        int value = RecordReader.readInt(data);
        // The raw int is stored unchanged, as are the preset id and group id below.
        node.setAttribute(PropertyKey.PR_P2006_CTN_PRESETSUBTYPE, Integer.valueOf(value));
    }

    public void createTimeEffId(TreeNode node) {
        int value = RecordReader.readInt(data);
        node.setAttribute(PropertyKey.PR_P2006_CTN_PRESETID, Integer.valueOf(value));
    }

    public void createTimeEffType(TreeNode node) {
        int value = RecordReader.readInt(data);
        PresetClass presetClass = null;
        // Codes 1 to 6 select a preset class; any other value leaves the property unset.
        switch (value) {
            case 1:
                presetClass = PresetClass.ENTR;
                break;
            case 2:
                presetClass = PresetClass.EXIT;
                break;
            case 3:
                presetClass = PresetClass.EMPH;
                break;
            case 4:
                presetClass = PresetClass.PATH;
                break;
            case 5:
                presetClass = PresetClass.VERB;
                break;
            case 6:
                presetClass = PresetClass.MEDIACALL;
                break;
            default:
                break;
        }
        if (presetClass != null) {
            node.setAttribute(PropertyKey.PR_P2006_CTN_PRESETCLASS, presetClass);
        }
    }

    public void createTimeGroupID(TreeNode node) {
        int value = RecordReader.readInt(data);
        node.setAttribute(PropertyKey.PR_P2006_CTN_GRPID, Integer.valueOf(value));
    }
}
