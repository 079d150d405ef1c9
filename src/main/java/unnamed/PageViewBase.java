package unnamed;

/**
 * A step of a page's layout over a cell (the view state of the page): started by onStart, its
 * properties cleared and its state reset for reuse, disposed at the end.
 */
public abstract class PageViewBase {
    protected CellBase cell;

    protected PageViewBase(CellBase cell) {
        this.cell = cell;
    }

    protected abstract void clearProperties();

    protected abstract void reset();

    public abstract void onStart();

    public void dispose() {
        clearProperties();
        this.cell = null;
    }
}
