package unnamed;

/** What a layout pass works in: the document. */
public class LayoutContext {
    public TextDocument textDocument;
}
