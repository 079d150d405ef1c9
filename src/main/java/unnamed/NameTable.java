package unnamed;

import java.util.HashMap;

/** Element names mapped to their indexes; a name not in the table has index -1. */
public final class NameTable {
    private final HashMap<String, Integer> indexes;

    public NameTable(int capacity) {
        indexes = new HashMap<>(capacity * 2);
    }

    public void put(String name, int index) {
        indexes.put(name, index);
    }

    /** Adds name at the next index unless it is there already. */
    public void addName(String name) {
        if (!indexes.containsKey(name)) {
            indexes.put(name, indexes.size());
        }
    }

    public int indexOf(String name) {
        Integer index = indexes.get(name);
        return index == null ? -1 : index;
    }
}
