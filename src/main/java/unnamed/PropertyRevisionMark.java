package unnamed;

/** A property revision mark read from a .doc (PropRMark, 7 bytes at offset), as FontNameSpec writes it. */
public final class PropertyRevisionMark {
    final boolean marked;
    final int authorIndex;
    final RevisionDate date;

    public PropertyRevisionMark(byte[] data, int offset) {
        marked = data[offset] != 0;
        authorIndex = ByteReader.readShort(data, offset + 1);
        date = new RevisionDate(data, offset + 3);
    }
}
