package unnamed;

import java.util.HashMap;

/** The level overrides of a list override (numId), by 0-based level. */
public final class ListOverride {
    private final HashMap<Integer, LfoLevel> levels;

    /** The overrides of a new list override of type. */
    public ListOverride(TextDocument document, LfoData lfoData, int type) {
        this(lfoData.getOverrideData());
    }

    public ListOverride(HashMap<Integer, LfoLevel> levels) {
        this.levels = levels;
    }

    public LfoLevel getLevel(int ilvl) {
        return levels.get(ilvl);
    }
}
