package unnamed;

import java.util.ArrayList;
import unnamed.writer.CellRange;

/** The cells a merge or split leaves selected, as a range editor over them. */
public final class ParagraphMark extends RangeEditor {
    public ParagraphMark(DocContext document, ArrayList<CellRange> ranges) {
        this.document = document;
        this.ranges.addAll(ranges);
    }
}
