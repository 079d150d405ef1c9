package unnamed;

/** A list level as numbering reads it. */
public abstract class ListLevel2 {
    /** The paragraph properties the level gives its paragraphs (indents, tabs). */
    public abstract PropertySet getNumberingPapx();
}
