package unnamed;

/** The list markers and note numbers of a story. */
public final class AnnotationTable {
    /** A marker or number's style. */
    public static class AnnotationNode {
    }
}
