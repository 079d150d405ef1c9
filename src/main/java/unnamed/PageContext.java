package unnamed;

/** The page a frame lies on: the laid-out page, the bounds of its current line, and its page mark. */
public interface PageContext {
    Page2 getPage();

    /** Takes the line's bounds, which it may change to fit the page. */
    void setBounds(Bounds bounds);

    int getMark();
}
