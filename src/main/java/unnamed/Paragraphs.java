package unnamed;

/** Some paragraphs of a story. */
public interface Paragraphs {
    int size();

    /**
     * The laid-out paragraph at y (units) of a note's page, or null; paragraphs that are not laid
     * out on a page (a story's range) have none.
     */
    default Page2 paragraphAt(float y) {
        return null;
    }
}
