package unnamed;

import java.util.ArrayList;

/**
 * What is saved of a laid-out view to lay it out again from there: its own cell (as a CellEnv), the
 * pass's mark, the parity of its sequence, whether it starts its section, and the lines it starts
 * and ends in (their keys, their cells, and the keys still pending).
 */
public class TableEnv extends CellEnv {
    public int state;
    private int markValue;
    public int markIndex;
    private boolean oddSequence;
    private boolean atFirstCp;
    public int startKey = -1;
    public int endKey = -1;
    public CellEnv startEnv;
    public CellEnv endEnv;
    public final ArrayList<Integer> pendingKeys = new ArrayList<>();

    public int getMarkValue() {
        return markValue;
    }

    public void setMarkValue(int markValue) {
        this.markValue = markValue;
    }

    public void setOddSequence(boolean oddSequence) {
        this.oddSequence = oddSequence;
    }

    public boolean isOddSequence() {
        return oddSequence;
    }

    public void setAtFirstCp(boolean atFirstCp) {
        this.atFirstCp = atFirstCp;
    }

    public boolean isAtFirstCp() {
        return atFirstCp;
    }
}
