package unnamed;

/** The .doc writer's state of the text being written: the main text's length and how it ends. */
public interface TableState {
    /** Characters of the main text, its last paragraph mark included. */
    int getMainLength();

    /** Characters of the header text. */
    int getHeaderLength();

    /** Whether the main text ends with a paragraph mark. */
    boolean endsWithParagraphMark();
}
