package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The structure faults found in a document: where each is and of what kind. */
public final class ErrorTracker {
    public enum Category {
        /** A table whose rows, cells or marks do not fit together. */
        TABLE,
        /** A table nested deeper than its rows allow. */
        TABLE_NOPOP,
        /** A story's entries that do not start on paragraph bounds, or end inside a table. */
        PLCRANGE
    }

    private final List<int[]> reports = new ArrayList<>();

    public void report(int position, Category category) {
        reports.add(new int[] {position, category.ordinal()});
    }

    /** The number of faults of category reported. */
    public int count(Category category) {
        int n = 0;
        for (int[] r : reports) {
            if (r[1] == category.ordinal()) {
                n++;
            }
        }
        return n;
    }
}
