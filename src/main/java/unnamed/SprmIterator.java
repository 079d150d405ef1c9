package unnamed;

/** Walks the sprms of an encoded property list one after another. */
public final class SprmIterator {
    private byte[] bytes;
    private int pos;

    public void reset(byte[] data, int offset) {
        bytes = data;
        pos = offset;
    }

    /** Whether another sprm (at least its opcode) follows. */
    public boolean hasNext() {
        return bytes != null && pos + 1 < bytes.length;
    }

    public Sprm next() {
        Sprm sprm = new Sprm();
        sprm.read(bytes, pos);
        pos += sprm.size();
        return sprm;
    }
}
