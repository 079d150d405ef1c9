package unnamed;

/** A width as a .doc table sprm takes it (FtsWWidth): its type and value, one 3-byte operand. */
public final class SprmPair {
    public short type;
    public short value;

    public int toOperand() {
        return (type & 0xFF) | (value & 0xFFFF) << 8;
    }
}
