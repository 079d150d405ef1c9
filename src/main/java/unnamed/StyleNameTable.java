package unnamed;

import java.util.List;

/** The revision authors of a .doc by the index its sprms name them with. */
public final class StyleNameTable {
    private final List<String> names;

    public StyleNameTable(List<String> names) {
        this.names = names;
    }

    /** The name at index, or null. */
    public String getName(int index) {
        return index >= 0 && index < names.size() ? names.get(index) : null;
    }
}
