package unnamed;

/** A text selection; its hit tester finds the character at a point of a page. */
public class TextSelectionModel extends SelectionModel {
    public interface TextHitTester {
        /** The character at (x, y) in page space; precise false takes the nearest one. null when there is none. */
        SelectionPoint findPoint(int page, float x, float y, boolean precise);
    }

    private final TextHitTester hitTester;

    public TextSelectionModel(TextHitTester hitTester) {
        this.hitTester = hitTester;
    }

    public TextHitTester getTextHitTester() {
        return hitTester;
    }
}
