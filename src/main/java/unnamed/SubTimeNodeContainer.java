package unnamed;

/** An ExtSubTimeNodeContainer (0xF145): a time node that runs under its parent's (a sub-effect). */
public final class SubTimeNodeContainer extends TimeNodeContainer {
    SubTimeNodeContainer(byte[] bytes, int offset) {
        super(bytes, offset);
    }
}
