package unnamed;

import java.util.ArrayList;

/**
 * A nested property group: a 16-bit mask naming the condition (or style) it applies to,
 * followed by its sprms. In a sprm's operand it is preceded by one byte holding its size.
 */
public final class SprmGroup {
    private short mask;
    private Sprm[] sprms = new Sprm[0];

    public SprmGroup() {
    }

    /** Reads the group of a sprm operand: the size byte at offset, then the mask and the sprms. */
    public SprmGroup(byte[] data, int offset, int size) {
        mask = LittleEndianReader.readShort(data, offset + 1);
        ArrayList<Sprm> list = new ArrayList<>();
        int end = offset + size;
        int pos = offset + 3;
        while (pos + 1 < end) {
            Sprm sprm = new Sprm();
            sprm.read(data, pos);
            list.add(sprm);
            pos += sprm.size();
        }
        sprms = list.toArray(new Sprm[0]);
    }

    public void setType(short type) {
        mask = type;
    }

    public void setPrefix(short prefix) {
        mask = prefix;
    }

    public void setIstd(short istd) {
        mask = istd;
    }

    public int getConditionMask() {
        return mask & 0xFFFF;
    }

    public void setSprms(Sprm[] sprms) {
        this.sprms = sprms;
    }

    public Sprm[] getSprms() {
        return sprms;
    }

    /** The mask and the sprms, in bytes. */
    public int size() {
        int n = 2;
        for (Sprm s : sprms) {
            n += s.size();
        }
        return n;
    }

    public void writeTo(byte[] dest, int pos) {
        LittleEndianReader.putShort(dest, pos, mask);
        pos += 2;
        for (Sprm s : sprms) {
            s.writeTo(dest, pos);
            pos += s.size();
        }
    }
}
