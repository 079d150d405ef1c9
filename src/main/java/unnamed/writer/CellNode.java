package unnamed.writer;

import unnamed.CellEnv;

/**
 * A merged cell as saved state keeps it: its position and merged cells (as a CellEnv) and the
 * saved first cell of its merge. The presentation's CellNode holds the name in unnamed; the writer
 * files that use this one import it.
 */
public class CellNode extends CellEnv {
    private CellNode firstMerge;

    public CellNode getFirstMerge() {
        return firstMerge;
    }

    public void setFirstMerge(CellNode firstMerge) {
        this.firstMerge = firstMerge;
    }

    /** Ready to be handed out again: no position, merge or children. */
    public void reset() {
        setPosition(-1L);
        firstMerge = null;
        getChildren().clear();
    }
}
