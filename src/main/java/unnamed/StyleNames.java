package unnamed;

/** The class names the HTML export gives the document's styles. */
public final class StyleNames {
    private StyleNames() {
    }

    /** "s" + the style's index for paragraph and table styles, "cs" + it for character styles. */
    public static String nameOf(int styleIndex, boolean character) {
        return (character ? "cs" : "s") + styleIndex;
    }
}
