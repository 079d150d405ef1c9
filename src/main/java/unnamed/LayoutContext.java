package unnamed;

/** What a layout pass works in: the document and the style caches of its stories. */
public class LayoutContext {
    public TextDocument textDocument;
    public CacheManager styleResolvers;
}
