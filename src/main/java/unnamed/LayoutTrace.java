package unnamed;

/** Counts the passes of line layout that scan for wrap marks. */
final class LayoutTrace {
    static int marks;

    private LayoutTrace() {
    }

    static void mark() {
        marks++;
    }
}
