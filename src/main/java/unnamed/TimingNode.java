package unnamed;

/** A record of a .ppt slide, master or document, as the .ppt→OOXML writers read it. */
public class TimingNode extends PptRecord {
    TimingNode(byte[] bytes, int offset) {
        super(bytes, offset);
    }
}
