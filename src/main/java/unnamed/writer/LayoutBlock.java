package unnamed.writer;

import unnamed.IndexRanges;
import unnamed.LineMetrics;
import unnamed.ObjectList;

/**
 * A pooled block of a layout frame (TextLineLayouter): its kind (7 a block drawn over a section's
 * shape), the first of its chain of character ranges in the page's IndexRanges, whether its lines
 * align right, its top in the frame and its line metrics. The first commit's unnamed.LayoutBlock
 * (a laid-out table) holds that name in unnamed.
 */
public class LayoutBlock extends ObjectList.Pooled {
    public int type;
    public int startIndex = -1;
    public boolean rightAligned;
    public float top;
    public final LineMetrics metrics = new LineMetrics();

    /** Whether one of the block's ranges holds the character pos. */
    public boolean covers(int pos, IndexRanges ranges) {
        for (int n = startIndex; n != -1; n = ranges.next(n)) {
            if (ranges.getStart(n) <= pos && pos < ranges.getEnd(n)) {
                return true;
            }
        }
        return false;
    }
}
