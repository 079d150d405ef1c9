package unnamed;

/** The layout's pools: footnotes are obtained from it and handed back to it. */
public class Owner {
    public final ObjectList.Pool<Footnote> footnotePool = new ObjectList.Pool<>(new Footnote.FootnotePool());

    /** A fresh event of the layout (LineLayout's revision marks). */
    public LayoutEvent newEvent() {
        return new LayoutEvent();
    }

    public void releaseFootnote(Footnote footnote) {
        footnotePool.recycle(footnote);
    }

    /** Hands every footnote of list back to the pool, leaving it empty. */
    public void releaseFootnoteList(FootnoteList list) {
        ObjectList.Cursor<Footnote> c = list.cursor();
        while (!c.isAtEnd()) {
            releaseFootnote(list.unlink(c.next()));
        }
        c.recycle();
    }
}
