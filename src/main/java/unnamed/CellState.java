package unnamed;

import java.util.ArrayList;

/** The nested rows a row's open cell holds: the [start, end) of each, in order. */
public final class CellState {
    final ParseContext2 context;
    final ArrayList<int[]> nested = new ArrayList<>();

    public CellState(ParseContext2 context) {
        this.context = context;
    }

    public void reset() {
        nested.clear();
    }

    /** Records a nested row [start, end); rows recorded from start on are replaced by it. */
    public void update(int start, int end) {
        for (int i = nested.size() - 1; i >= 0 && nested.get(i)[0] >= start; i--) {
            nested.remove(i);
        }
        nested.add(new int[] {start, end});
    }
}
