package unnamed;

/** The laid-out pages, top to bottom. */
public final class PageList extends ArrayItemList<PageState> {
    /** The top of the page: the heights of the pages above it. */
    public float getPosition(PageState page) {
        float y = 0;
        for (PageState p : items) {
            if (p == page) {
                break;
            }
            y += p.height();
        }
        return y;
    }

    public int indexOf(Object page) {
        return items.indexOf(page);
    }

    /** Inserts page before before, or at the end when before is null. */
    public void insertBefore(PageState page, PageState before) {
        int i = before == null ? -1 : items.indexOf(before);
        items.add(i < 0 ? items.size() : i, page);
    }

    public void add(PageState page) {
        items.add(page);
    }

    public void clear() {
        items.clear();
    }
}
