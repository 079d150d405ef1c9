package unnamed;

/** One text column of a section (property 721): its width and the space after it, in twips. */
public final class ColumnSpec {
    public int width;
    public int spacing;
}
