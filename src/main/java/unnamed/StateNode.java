package unnamed;

import java.util.ArrayList;

/**
 * The saved state of a laid-out range (a page's first range, a table's cells, a merged cell, a
 * note's text), from its first character position. Notes' reference positions are -1 when absent.
 */
public abstract class StateNode extends ObjectList.Pooled {
    public abstract int getCp();

    public ObjectList.Cursor<StateNode> getChildren() {
        return null;
    }

    public StateNode getMergeCell() {
        return null;
    }

    public int getRsOffset() {
        return 0;
    }

    public int getFootNoteRefCp() {
        return -1;
    }

    public StateNode getFootNoteState() {
        return null;
    }

    public ArrayList<Integer> getFootNoteRefs() {
        return null;
    }

    public int getEndNoteRefCp() {
        return -1;
    }

    public StateNode getEndNoteState() {
        return null;
    }
}
