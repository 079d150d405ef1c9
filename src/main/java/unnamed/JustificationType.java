package unnamed;

/** How characters of a paragraph line up vertically (property 246), in the .doc order. */
public enum JustificationType {
    TOP, CENTER, BASELINE, BOTTOM, AUTO;

    public int intValue() {
        return ordinal();
    }
}
