package unnamed;

/** A footnote reference met in the text: its position, its number and the number's style. */
public final class FootnoteReference {
    public int controlPoint;
    public String number;
    public AnnotationTable.AnnotationNode numberStyle;
}
