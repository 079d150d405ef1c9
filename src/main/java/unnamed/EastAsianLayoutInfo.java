package unnamed;

/**
 * East Asian typography of a run (w:eastAsianLayout): its id; layout 1 vertical in horizontal text
 * (with vertCompress), 2 two lines in one (with combineBrackets: 0 none, 1 round, 2 square, 3 angle,
 * 4 curly).
 */
public final class EastAsianLayoutInfo {
    public int id;
    public int layoutType;
    public int vertCompress;
    public int combineBrackets;
}
