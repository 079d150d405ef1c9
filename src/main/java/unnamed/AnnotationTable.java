package unnamed;

/** The list markers and note numbers of a story. */
public final class AnnotationTable extends NodeList {
    /** A marker or number's style, at its cp; text is the marker as its list or note gives it. */
    public static class AnnotationNode extends NodeList.Node {
        public String text;

        public AnnotationNode() {
            super(-1);
        }
    }
}
