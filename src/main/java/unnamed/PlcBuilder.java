package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A .doc PLC (plex of character positions) being built: each entry's start CP, the last entry's
 * end CP, then each entry's data of a fixed size.
 */
public final class PlcBuilder {
    private final int dataSize;
    private final ArrayList<PlcEntry> entries = new ArrayList<>();

    public PlcBuilder(int dataSize) {
        this.dataSize = dataSize;
    }

    public void add(PlcEntry entry) {
        entries.add(entry);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] cp = new byte[4];
        for (PlcEntry e : entries) {
            LittleEndianReader.putInt(cp, 0, e.start);
            out.write(cp, 0, 4);
        }
        if (!entries.isEmpty()) {
            LittleEndianReader.putInt(cp, 0, entries.get(entries.size() - 1).end);
            out.write(cp, 0, 4);
        }
        for (PlcEntry e : entries) {
            out.write(e.data, e.offset, dataSize);
        }
        return out.toByteArray();
    }
}
