package unnamed;

/** The list overrides of a document by numId (property 235 of a paragraph). */
public class LfoTable extends ListOverrideTable {

    public LfoData getLfo(int numId) {
        return get(numId);
    }

    public LfoData get(int numId) {
        return lfoDataMap.get(numId);
    }

    public void put(Integer numId, LfoData data) {
        lfoDataMap.put(numId, data);
        markModified();
    }

    /** The 1-based place of numId among the overrides (in numId order), as a .doc's sprmPIlfo counts; -1 if absent. */
    public int getIndex(Integer numId) {
        if (!lfoDataMap.containsKey(numId)) {
            return -1;
        }
        return new java.util.TreeSet<>(lfoDataMap.keySet()).headSet(numId).size() + 1;
    }
}
