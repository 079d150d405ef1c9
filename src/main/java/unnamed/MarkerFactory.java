package unnamed;

import java.util.HashMap;

/** The texts of markers laid in lines: list and note markers, and the number of a note story. */
public final class MarkerFactory {
    final HashMap<DocRange, String> noteNumbers = new HashMap<>();

    String annotationText(AnnotationTable.AnnotationNode node) {
        return node.text;
    }

    String numberingText(AnnotationTable.AnnotationNode node) {
        return node.text;
    }

    /** The number of the note whose story this is, shown at its reference mark. */
    String fieldText(DocRange story) {
        return noteNumbers.get(story);
    }
}
