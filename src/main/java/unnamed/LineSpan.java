package unnamed;

/** A range of laid-out text: from an offset of a first line to an offset of a last line. */
public class LineSpan {
    public int firstLine;
    public int firstOffset;
    public int lastLine;
    public int lastOffset;
}
