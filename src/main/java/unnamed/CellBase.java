package unnamed;

/** A layout pass over a story: the layout context (its document) and the story laid out. */
public class CellBase {
    public LayoutContext context;
    public DocRange docRange;
}
