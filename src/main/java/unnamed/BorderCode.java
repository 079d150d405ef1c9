package unnamed;

/** A border as a .doc writes it in 8 bytes (a Brc). */
public interface BorderCode {
    void writeTo(byte[] data, int offset);
}
