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

    /** Time of the newest record loaded, 0 for none. */
    public static long getFirstTime(List<RoamingFileData> records) {
        long first = 0;
        for (RoamingFileData r : records) {
            first = Math.max(first, r.modifyDate);
        }
        return first;
    }

    /** Records that name a file (those with an id). */
    public static int countItems(List<RoamingFileData> records) {
        int n = 0;
        for (RoamingFileData r : records) {
            if (r.fileId != null) {
                n++;
            }
        }
        return n;
    }
}
