package unnamed;

/**
 * The laid-out tables of a story (its TableLayouts), found by position. Simple: only a paragraph
 * marked as in a table is looked up.
 */
public final class LayoutSourceImpl implements DocumentLayoutModel.LayoutSource, ParagraphTable.Lookup, EntryList.Lookup {
    private final DocContext document;
    private final SpanScanner scanner;

    public LayoutSourceImpl(DocContext document) {
        this.document = document;
        this.scanner = new SpanScanner(document);
    }

    @Override
    public LayoutBlock blockAt(int pos) {
        return document.getLayout().findTable(pos, pos);
    }

    @Override
    public void invalidate(int pos) {
        document.getLayout().invalidate(pos);
    }

    @Override
    public LayoutBlock lookupBlock(int pos) {
        return blockAt(pos);
    }

    @Override
    public SpanScanner getScanner() {
        return scanner;
    }

    @Override
    public boolean isSimple() {
        return true;
    }

    @Override
    public int size() {
        return document.getLayout().size();
    }
}
