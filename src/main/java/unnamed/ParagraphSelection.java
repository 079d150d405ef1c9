package unnamed;

/** Paragraphs of one story, in order. */
public interface ParagraphSelection extends Paragraphs {
    ParagraphTable.ParagraphEntry[] getParagraphs();
}
