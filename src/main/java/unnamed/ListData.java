package unnamed;

import java.util.ArrayList;

/** A list's definition as numbering reads it: its id and its levels (0-based). */
public final class ListData {
    private final int lsid;
    private final ArrayList<ListLevel> levels = new ArrayList<>();

    public ListData(int lsid) {
        this.lsid = lsid;
    }

    public int getLsid() {
        return lsid;
    }

    public ArrayList<ListLevel> getLevels() {
        return levels;
    }

    /** The level ilvl, or null. */
    public ListLevel getLevel(int ilvl) {
        return ilvl >= 0 && ilvl < levels.size() ? levels.get(ilvl) : null;
    }
}
