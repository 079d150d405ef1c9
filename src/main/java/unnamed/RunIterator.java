package unnamed;

/** Goes through the packed ranges of an IntList in order. */
public final class RunIterator {
    private final IntList runs;
    private int next;

    RunIterator(IntList runs) {
        this.runs = runs;
    }

    public boolean hasNext() {
        return next < runs.size();
    }

    public Long nextRun() {
        return runs.get(next++);
    }
}
