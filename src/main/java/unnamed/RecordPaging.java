package unnamed;

import java.util.List;

/** Paging marks of a loaded record list. */
public final class RecordPaging {
    private RecordPaging() {
    }

    /** Time of the oldest record loaded, 0 for none. */
    public static long getLastTime(List<RoamingFileData> records) {
        long last = 0;
        for (RoamingFileData r : records) {
            if (last == 0 || r.modifyDate < last) {
                last = r.modifyDate;
            }
        }
        return last;
    }
}
