package unnamed;

/** A measured piece of a line: its width, its index in the output's widths, and its break class
 *  (LineBuilder: 2 plain, 5 opening, 6 closing punctuation, 11 CJK, 17 a run of spaces). */
final class Metric {
    int index;
    int code;
    float width;
    boolean segmentEnd;
}
