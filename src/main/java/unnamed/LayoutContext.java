package unnamed;

/** What a layout pass works in: the document and the style resolvers of its stories. */
public class LayoutContext {
    public TextDocument textDocument;
    public StyleResolvers styleResolvers;
}
