package unnamed;

/** Where a line break of a run resumes the text (key 22): 0 next line, 1 left, 2 right, 3 both margins clear. */
public final class LineBreakClear extends ColorTable {
    private LineBreakClear(int value) {
        super(value);
    }

    public static LineBreakClear fromValue(int value) {
        return new LineBreakClear(value);
    }
}
