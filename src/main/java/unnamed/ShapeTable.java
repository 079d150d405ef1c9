package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Character positions of the shapes anchored in the text, in document order. */
public final class ShapeTable {
    private final List<Integer> cps = new ArrayList<>();

    public int indexOfCp(int cp) {
        return cps.indexOf(cp);
    }

    public int cpOfIndex(int index) {
        return index >= 0 && index < cps.size() ? cps.get(index) : -1;
    }
}
