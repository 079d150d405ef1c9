package unnamed;

/** A document's laid-out pages and sections, as its view state saves and restores them. */
public final class PageData {
    public final PageList pages = new PageList();
    public final ObjectList<SectionState> sections = new ObjectList<>();

    /**
     * Takes the layout's pages (each from its first line, with its height including the gap
     * below it; one section) and returns the page view over them.
     */
    public RowInfo2 layOut(TextLayoutManager layout) {
        pages.clear();
        sections.clear();
        RowInfo2 view = new RowInfo2(0);
        for (LayoutLine line : layout.getLines()) {
            if (line.page < view.pages.size()) {
                continue;
            }
            Page2 page = new Page2();
            page.startCp = line.start;
            page.top = layout.getPageTop(line.page);
            page.pageRef = new PageState();
            page.pageRef.node = new BasicStateNode();
            ((BasicStateNode) page.pageRef.node).cp = line.start;
            page.pageRef.setHeight(layout.getPageTop(line.page + 1) - page.top);
            pages.add(page.pageRef);
            view.pages.add(page);
        }
        sections.add(new SectionState());
        return view;
    }
}
