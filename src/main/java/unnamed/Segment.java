package unnamed;

/**
 * A piece of a line (LineLayout): its kind (0 text, 1 replaced text, 2 a selection mark, 3 a
 * header anchor), its characters in the output buffer, its properties, where it lies in its span,
 * its revision and link marks and how it shows.
 */
final class Segment {
    int type;
    int bufferStart;
    int length;
    PropertySet props;
    TextSpan span;
    int spanOffset;
    int spanLength;
    boolean ownsText;
    boolean textVisible;
    int revAuthor = -1;
    int linkIndex = -1;
    boolean inField;
    boolean inHyperlink;
    boolean revIns;
    boolean revDel;
    boolean revMoved;
    boolean visible = true;
    boolean plainOnly;
}
