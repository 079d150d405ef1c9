package unnamed;

/**
 * A layout pass over a story: the layout context (its document), the story laid out, the list of
 * items laid, where the pass stands, the view's options, its progress and the item limit.
 */
public class CellBase {
    public LayoutContext context;
    public DocRange docRange;
    public ObjectSource objectSource;
    public LayoutPassState state;
    public LayoutViewOptions viewSettings;
    public LayoutProgress layoutState;
    public long limit;
}
