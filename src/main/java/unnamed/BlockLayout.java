package unnamed;

/** The page numbering a page's blocks are laid out with: set where a page's section starts it. */
public final class BlockLayout {
    private int pageIndex = -1;
    private boolean restart;
    private int pageNumber = 1;
    private int numberFormat;

    /** The page at pageIndex has pageNumber in numberFormat; restart when its section starts numbering anew. */
    public void setNumbering(int pageIndex, boolean restart, int pageNumber, int numberFormat) {
        this.pageIndex = pageIndex;
        this.restart = restart;
        this.pageNumber = pageNumber;
        this.numberFormat = numberFormat;
    }
}
