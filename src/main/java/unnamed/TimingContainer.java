package unnamed;

/**
 * The body of a slide's ___PPT10 binary tag (BinaryTagDataBlob, 0x138B) that holds its timing:
 * the root time node (0xF144) and the build list (0x2B02).
 */
public final class TimingContainer extends TimingNode {
    TimingContainer(byte[] bytes, int offset) {
        super(bytes, offset);
    }

    /** The container of the slide record's timing, or null when the slide has none. */
    static TimingContainer of(org.apache.poi.hslf.record.Record slide) {
        byte[] b = bytesOf(slide);
        TimingNode root = new TimingNode(b, 0);
        return find(root);
    }

    private static TimingContainer find(TimingNode at) {
        for (TimingNode child : at.getChildren()) {
            if (child.getRecordType() == 0x138B) {
                for (TimingNode c : child.getChildren()) {
                    if (c.getRecordType() == 0xF144) return new TimingContainer(child.bytes, child.offset);
                }
            }
            TimingContainer found = find(child);
            if (found != null) return found;
        }
        return null;
    }
}
