package unnamed;

/** A BuildListContainer (0x2B02): how each animated shape of a slide is built. */
public final class BuildListContainer extends TimingNode {
    BuildListContainer(byte[] bytes, int offset) {
        super(bytes, offset);
    }
}
