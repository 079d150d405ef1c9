package unnamed;

/** Walks the packed ranges of an IntList in order. */
public final class RunIterator {
    private final IntList list;
    private int next;

    RunIterator(IntList list) {
        this.list = list;
    }

    public boolean hasNext() {
        return next < list.size();
    }

    public Long nextRun() {
        return list.get(next++);
    }
}
