package unnamed;

/**
 * A span queued for line layout: type 0 a range of a story, 3 a generated run (its text and the
 * story position whose style it takes), others a fixed text; its story, range, direction and kind
 * (0 body, 2 a tracked-change view), whether it drops raised/lowered and emphasis marks.
 */
final class TextSpan {
    int type;
    DocRange doc;
    int start;
    int length;
    boolean rightToLeft;
    int spanKind;
    boolean stripFlags;
    PropertySet props;
    String text;
    int skipStart;
}
