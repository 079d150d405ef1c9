package unnamed;

import java.util.ArrayList;

/** A list's definition as numbering reads it: its id and its levels (0-based). */
public final class ListData {
    private final int lsid;
    /** Word's number formats: 0 decimal, 23 bullet. */
    public static final int DECIMAL = 0;
    public static final int BULLET = 23;

    private final ArrayList<ListLevel> levels = new ArrayList<>();
    private int numberFormat = DECIMAL;

    public int getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(int format) {
        numberFormat = format;
    }

    public ListData(int lsid) {
        this.lsid = lsid;
    }

    public int getListId() {
        return getLsid();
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
