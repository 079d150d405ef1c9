package unnamed;

import java.util.HashMap;

/** The list overrides of a document by numId. */
public class ListOverrideTable {
    public final HashMap<Integer, LfoData> lfoDataMap = new HashMap<>();
    private boolean modified;

    public void markModified() {
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }
}
