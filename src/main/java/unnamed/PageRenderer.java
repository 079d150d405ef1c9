package unnamed;

/** Chooses the header and footer stories of a page from its section. */
public final class PageRenderer {
    private PageRenderer() {
    }

    /**
     * Sets the view state's header and footer from section (or, when the page has none, the first
     * section, root): the first-page ones on a title page that starts its section, the even ones
     * on even pages when margins mirror, else the odd ones. Without headers the page gets none.
     */
    public static void applyLayout(TextDocument document, NodeList.Node root, ObjectTable.ObjectEntry section,
            boolean mirrorMargins, boolean titlePage, DocumentViewState view, boolean withoutHeaders) {
        SectionList.ObjectEntry entry = section != null ? section
                : root instanceof SectionList.ObjectEntry ? (SectionList.ObjectEntry) root : null;
        if (entry == null || withoutHeaders) {
            view.header = null;
            view.footer = null;
        } else if (titlePage && view.firstInSection) {
            view.header = entry.getFirstHeader();
            view.footer = entry.getFirstFooter();
        } else if (mirrorMargins && view.layout.pageNumber % 2 == 0) {
            view.header = entry.getEvenHeader();
            view.footer = entry.getEvenFooter();
        } else {
            view.header = entry.getOddHeader();
            view.footer = entry.getOddFooter();
        }
    }
}
