/*
 * Wraps another state node. Its cp, children, merge cell and rs offset all come from baseNode,
 * while the note fields are its own public state. Whoever builds the node fills those fields, and
 * the getters return them unchanged. The two reference cps hold -1 until they are set.
 */
package unnamed;

import java.util.ArrayList;

/** A range state with the foot note and end note it shows: baseNode is the range itself. */
public final class NotesStateNode extends StateNode {
    /**
     * Must be set before any forwarding getter is called; otherwise those getters throw
     * NullPointerException.
     */
    public StateNode baseNode;
    public int footNoteRefCp = -1;
    public StateNode footNoteState;
    /**
     * getFootNoteRefs returns this same list, so a caller that adds to it changes this node.
     */
    public final ArrayList<Integer> footNoteRefs = new ArrayList<>();
    public int endNoteRefCp = -1;
    public StateNode endNoteState;

    @Override
    public int getCp() {
        return baseNode.getCp();
    }

    @Override
    public ObjectList.Cursor<StateNode> getChildren() {
        return baseNode.getChildren();
    }

    @Override
    public StateNode getMergeCell() {
        return baseNode.getMergeCell();
    }

    @Override
    public int getRsOffset() {
        return baseNode.getRsOffset();
    }

    @Override
    public int getFootNoteRefCp() {
        return footNoteRefCp;
    }

    @Override
    public StateNode getFootNoteState() {
        return footNoteState;
    }

    @Override
    public ArrayList<Integer> getFootNoteRefs() {
        return footNoteRefs;
    }

    @Override
    public int getEndNoteRefCp() {
        return endNoteRefCp;
    }

    @Override
    public StateNode getEndNoteState() {
        return endNoteState;
    }
}
