package unnamed;

/** A field found in a story: where it ends (past its end mark). */
public interface FieldEntry {
    int getEnd();
}
