package unnamed;

/** Some paragraphs of a story. */
public interface Paragraphs {
    int size();
}
