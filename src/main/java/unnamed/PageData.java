package unnamed;

/** A document's laid-out pages and sections, as its view state saves and restores them. */
public final class PageData {
    public final PageList pages = new PageList();
    public final ObjectList<SectionState> sections = new ObjectList<>();
}
