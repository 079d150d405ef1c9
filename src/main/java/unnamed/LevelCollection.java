package unnamed;

import java.util.ArrayList;

/** The levels of a list template, in order (index 0 is level 1). */
public final class LevelCollection extends ArrayList<ListLevel> implements ListLevels, ListLevelCollection {
    @Override
    public int getCount() {
        return size();
    }

    @Override
    public ListLevel getLevel(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }
}
