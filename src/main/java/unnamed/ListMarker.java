package unnamed;

/** A list number laid in a line: where it stands, its marker node and its text. */
final class ListMarker {
    int start;
    AnnotationTable.AnnotationNode node;
    String text;
}
