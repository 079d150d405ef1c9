package unnamed;

import unnamed.writer.CellRange;

import java.util.ArrayList;

import unnamed.ParagraphTable.ParagraphEntry;

/**
 * Utility class with functions for manipulating and obtaining table elements.
 * These functions take a level parameter which indicates the table depth from
 * which to extract information.
 */
public final class TableCellUtils {

    /**
     * Checks whether the paragraph at pos has the table flag (223) set
     *
     * @param doc
     * @param pos
     * @returns false for the sentinel entry, else the value of the flag
     */
    public static boolean isHiddenCell(DocRange doc, int pos) {
        ParagraphEntry entry = doc.getParagraphTable().findEntry(pos);
        return entry.isSentinel() ? false : entry.getProperties().getBoolean(223, false);
    }

    /**
     * Checks whether the end of table or cell marker is at the specified
     * position.
     *
     * @param doc      The DocRange in which to check
     * @param position The position to check
     * @return True if such a marker is found at the position
     */
    public static boolean isTableMarkerWithFlag(DocRange doc, int position) {
        boolean result = false;
        PropertySet entry = doc.getParagraphTable().findEntry(position).getProperties();

        final boolean isInTable = entry.getBoolean(223, false);
        final boolean isTable_cell_end = entry.getBoolean(225, false);

        if (isInTable || isTable_cell_end) {
            int nTableLevel = entry.getInt(224, 1);
            char ch = doc.charAt(position);

            if (ch == '\u0007' && nTableLevel == 1 && isTable_cell_end == true) {
                result = true;
            } else if (ch == '\r' && isTable_cell_end == true) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Check if the cell marks occur at the position.
     *
     * @param doc
     * @param pos
     * @return
     */
    public static boolean isCellOrRowEnd(DocRange doc, int pos) {
        boolean result = false;

        PropertySet entry = doc.getParagraphTable().findEntry(pos).getProperties();

        final boolean isInTable = entry.getBoolean(223, false);
        final boolean isTableRowEnd = entry.getBoolean(226, false);
        final boolean isTableCellEnd = entry.getBoolean(225, false);

        if ((isInTable || isTableRowEnd) && !isTableCellEnd) {
            int nTableLevel = entry.getInt(224, 1);
            char ch = doc.charAt(pos);

            if (ch == '\u0007' && nTableLevel == 1) {
                result = true;
            } else if (ch == '\r' && isTableRowEnd) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Check if the end marks occur at the position.
     *
     * @param doc
     * @param pos
     * @return
     */
    public static boolean isEndMark(DocRange doc, int pos) {
        boolean result = false;

        PropertySet entry = doc.getParagraphTable().findEntry(pos).getProperties();

        final boolean isInTable = entry.getBoolean(223, false);
        final boolean isTableRowEnd = entry.getBoolean(226, false);
        final boolean isTableCellEnd = entry.getBoolean(225, false);

        if (isInTable || isTableRowEnd || isTableCellEnd) {
            int nTableLevel = entry.getInt(224, 1);
            char ch = doc.charAt(pos);

            if (ch == '\u0007' && nTableLevel == 1) {
                result = true;
            } else if (ch == '\r' && isTableRowEnd) {
                result = true;
            } else if (ch == '\r' && isTableCellEnd) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Fetch a list of all cell ranges in a document
     *
     * @param doc
     * @param editor
     * @returns An ArrayList of packed cell ranges, with null for rows
     * without a start cell.
     */
    public static ArrayList<Long> getCellRanges(DocRange doc, BaseEditor editor) {

        ArrayList<Long> result = new ArrayList<Long>();

        if (editor == null) {
            return result;
        }

        ArrayList<CellRange> rows = editor.getRowSpecs();

        // Add start and end position to dest vector

        for (int i = 0; i < rows.size(); i++) {

            long lRangePack = rows.get(i).packedRange;

            int startPos = (int) (lRangePack >>> 32);
            int endPos = (int) lRangePack;

            LayoutNode table = doc.getLayout().findNodes(
                    startPos, endPos).getNodeAt(startPos);

            // Cell range must be contiguous
            int startcell = rows.get(i).startCell;
            int lastcell = rows.get(i).endCell;

            if (startcell != -1) {
                startPos = table.getStartCell(startcell).getStartOffset();
                endPos = table.getStartCell(lastcell).getEndOffset();

                result.add(Long.valueOf(PackedRange.pack(startPos, endPos)));
            } else {
                result.add(null);
            }
        }

        return result;
    }

    public static void checkTableState(ParagraphEntry entry, int minimumLevel) {

        PropertySet props = entry.getProperties();

        if (!props.getBoolean(223, false) ||
                props.getInt(224, 1) < minimumLevel) {
            throw new RuntimeException("You must call the caller of check_table() after some check");
        }
    }

    /**
     * Find cell boundary.
     */
    public static ParagraphEntry findNextCellBoundary(
            DocRange doc, ParagraphEntry entry, int level) {

        checkTableState(entry, level);

        while (true) {
            if (isCellEndAt(doc, entry.getEnd() - 1, level)) {
                return entry;
            }

            entry = entry.next();
            if (entry.isSentinel()) {
                throw new TableException("Invalid table: no cell end");
            }
        }
    }


    public static ParagraphEntry findPreviousCellStart(DocRange doc, ParagraphEntry entry, int level) {
        checkTableState(entry, level);

        ParagraphEntry previous;
        while (true) {
            previous = entry.previous();
            if (previous.isBoundary()) {
                return entry;
            }

            int position = previous.getEnd();
            if (!isMatchingLevel(previous.getProperties(), level)) {
                break;
            }

            // Stop at a row end mark of this level.
            if (isRowEndMarkAt(doc, position - 1, level)) {
                break;
            }

            entry = previous;
        }
        return previous.next();
    }

    public static ParagraphEntry findNextRowEnd(DocRange doc, ParagraphEntry entry, int level) {
        checkTableState(entry, level);

        while (true) {
            if (isRowEndMarkAt(doc, entry.getEnd() - 1, level)) {
                return entry;
            }

            entry = entry.next();
            if (entry.isBoundary()) {
                throw new TableException("");
            }
        }
    }

    public static boolean isMatchingLevel(PropertySet props, int level) {
        return props.getBoolean(223, false) &&
                props.getInt(224, 1) >= level;
    }

    public static int getLevel(ParagraphEntry entry) {
        return entry.getProperties().getInt(224, 0);
    }

    public static boolean isCellEndAt(DocRange doc, int position, int level) {
        ParagraphEntry entry = doc.getParagraphTable().findEntry(position);
        PropertySet props = entry.getProperties();

        if (props == null) {
            props = PropertySet.EMPTY;
        }

        boolean isMatch;
        if (props.getInt(224, 1) != level) {
            isMatch = false;
        } else {
            if (props.getBoolean(225, false)) {
                isMatch = false;
            } else {
                char ch = doc.charAt(position);

                if (level == 1) {
                    isMatch = (ch == '\u0007');
                } else {
                    isMatch = (ch == '\r')
                            && props.getBoolean(226, false);
                }
            }
        }

        return isMatch;
    }

    public static boolean isRowEndMarkAt(DocRange doc, int position, int level) {
        boolean result = false;

        PropertySet entry = doc.getParagraphTable()
                .findEntry(position).getProperties();
        if (entry.getInt(224, 1) == level) {
            char ch = doc.charAt(position);

            if (level == 1) {
                if ((ch == '\u0007') &&
                        entry.getBoolean(225, false)) {
                    result = true;
                }
            } else if ((ch == '\r') &&
                    entry.getBoolean(225, false)) {
                result = true;
            }

        }

        return result;
    }

    /**
     * @param doc
     * @param position
     * @param level
     * @returns Packed long range, or null if level is not positive
     */
    public static Long getCellRange(DocRange doc, int position, int level) {

        if (level > 0) {
            // Find the cell boundaries
            ParagraphEntry firstEntry = doc.getParagraphTable().findEntry(position);

            // Make sure we are actually in a table
            checkTableState(firstEntry, level);

            int startPos;
            ParagraphEntry curEntry = firstEntry;

            // Find cell start
            while (true) {
                ParagraphEntry prevEntry = curEntry.previous();

                if (prevEntry.isBoundary()) {
                    // Hit start of document
                    startPos = curEntry.position();
                    break;
                }

                int i = prevEntry.getEnd();

                // Step back while the previous paragraph belongs to the same cell
                if (isMatchingLevel(prevEntry.getProperties(), level) &&
                        !isRowEndMarkAt(doc, i - 1, level) &&
                        !isCellEndAt(doc, i - 1, level)) {
                    curEntry = prevEntry;
                } else {
                    curEntry = prevEntry.next();
                    startPos = curEntry.position();
                    break;
                }
            }

            int startPara = startPos;
            curEntry = firstEntry;

            while (true) {
                int endPos = curEntry.getEnd();

                if (isCellEndAt(doc, endPos - 1, level)) {
                    return PackedRange.packLong(startPara, endPos);
                }

                curEntry = curEntry.next();
                if (curEntry.isSentinel()) {
                    throw new TableException("Invalid table: no cell end");
                }
            }
        }

        return null;
    }

}
