/*
 * Walks cellCount cell boundaries forward from the cell before fromEntry. It records each cell
 * that is a single entry of length 1, along with j, the number of boundaries passed since the last
 * recorded cell. end keeps the entry after the last boundary.
 */
package unnamed;

import java.util.ArrayList;

@SuppressWarnings("MagicConstant")
public final class ColumnWalker
{
    int spanCount;
    ArrayList<ParagraphTable.ParagraphEntry> cells = new ArrayList<ParagraphTable.ParagraphEntry>();
    IntArray cellLevels = new IntArray();
    int mIndex = 0;
    ParagraphTable.ParagraphEntry end;

    public ColumnWalker(DocRange range, ParagraphTable.ParagraphEntry fromEntry, int columnCount, int cellCount)
    {
        ParagraphTable.ParagraphEntry cellStart = TableCellUtils.findPreviousCellStart(range, fromEntry.getPrev(), columnCount);
        while (cellCount > 0)
        {
            ParagraphTable.ParagraphEntry cellEnd;
            for (int j = 0; cellCount > 0; j++)
            {
                cellCount--;
                cellEnd = TableCellUtils.findNextCellBoundary(range, cellStart, columnCount);
                ParagraphTable.ParagraphEntry nextStart = cellEnd.getNext();
                // A cell is recorded only when its start and end are the same entry of length 1.
                if ((cellStart != cellEnd) || (cellStart.length() != 1))
                {
                    cellStart = nextStart;
                } else
                {
                    cells.add(cellEnd);
                    // j restarts at 0 after each recorded cell. For example, with cellCount 3 and
                    // only the second cell being single, cellLevels gets [1].
                    cellLevels.add(j);
                    cellStart = nextStart;
                    break;
                }

            }
        }


        end = cellStart;
    }
}
