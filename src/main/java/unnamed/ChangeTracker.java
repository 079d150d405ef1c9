package unnamed;

/** Follows changes of a document; suspended (nestable) while a reader fills it. */
public final class ChangeTracker {
    private int suspended;

    public void suspend() {
        suspended++;
    }

    public void resume() {
        if (suspended > 0) {
            suspended--;
        }
    }

    public boolean isSuspended() {
        return suspended > 0;
    }
}
