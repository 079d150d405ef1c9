package unnamed;

/**
 * Where page borders go (sprmSPgbProp): the pages they apply to (low bits), in front of or behind
 * the text (middle bits), and whether they are measured from the text or the page edge (high bits).
 */
public final class FloatingShapeLayout {
    public int lowBits;
    public int middleBits;
    public int highBits;
}
