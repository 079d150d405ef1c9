/*
 * Moves the active cell of the sheet view for arrow, Tab and Enter keys and for page-style moves,
 * and scrolls the grid so that a cell, a range or the selected shape comes into view. onKey sends
 * each key to a move method. Each move method starts from currentCursor, steps over skipped rows
 * and columns and cells that cannot be selected, and ends in selectCell, which selects one cell
 * and scrolls with MIN_SCROLL. Inside a multi-cell selection, Tab and Enter instead cycle the
 * active cell through the range and leave the selection unchanged. The fields lastRow, lastCol,
 * anchorPending, rangeStartCol and rangeEndRow carry the line to return to between consecutive
 * moves. resetAnchor and setLast reset these fields.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;

import cn.norvavio.moffice.R;
import unnamed.SheetEditor.SelectionModel;

public final class GridNavigator {

    /**
     * Reused on every shape scroll. FontStyle.measure fills it with the selected shape's left,
     * top, width and height, and scrollToSelection reads those values to find the scroll target.
     */
    public ChangeSet shapeBounds;
    /**
     * Source of the metrics, grid view, tool state and view that every method here reads through.
     */
    public GridViewHost host;
    /** 公式编辑栏高度 */
    int editLayoutHeight = 0;
    /** 虚线以下部分露出的高度 */
    int unreachedHeight = 0;
    /** 如果anchorPending为true，则当前选中的范围还没有相关联的范围开始列 */
    private boolean anchorPending = true; // anchor highlight range for ENTER/TAB
    /**
     * -1 means unset. It is recorded on the first moveRight(true) after resetAnchor, and the
     * forward merged-area branch of moveEnter returns to this column.
     */
    private int rangeStartCol = -1; // multi cell range after highlighting
    /**
     * -1 means unset. The forward merged-area branch of moveEnter jumps down to at least this row,
     * then stores the row it selected, so repeated Enter keeps going down.
     */
    private int rangeEndRow = -1; // multi cell range after highlighting
    /**
     * -1 means unset. It is written by selectCell, setLast and resetAnchor, and horizontal moves
     * keep this row so a pass through a tall merged block does not shift the line.
     */
    private int lastRow = -1;
    /**
     * -1 means unset. Vertical moves and Enter keep this column, so stepping past a wide merged
     * block returns to the column the user was travelling in.
     */
    private int lastCol = -1;

    /**
     * selectCell reuses this one object on every call and passes it to sheet.select.
     */
    public CellRange2 selection = new CellRange2(); // current selection
    public CellCursor cursor = new CellCursor(); // highlighting cursor

    public GridNavigator(GridViewHost host) {
        this.host = host;
        // These listener instances are not kept in a field. Their onEvent writes into this
        // navigator's editLayoutHeight and unreachedHeight.
        new EditLayoutHeightListener();
        new UnreachedHeightListener();
        shapeBounds = new ChangeSet();
    }

    /**
     * True when r2 is null, meaning no merged block at that position, or when r2 lies wholly
     * inside r1. Example: r1 rows 2..5 and r2 rows 4..6 gives false, because 6 is greater than 5.
     */
    private static boolean isInRange(CellRange2 r1, CellRange2 r2) {
        return r2 == null || (
                r2.start.row >= r1.start.row && r2.end.row <= r1.end.row &&
                        r2.start.col >= r1.start.col && r2.end.col <= r1.end.col
        );
    }

    /**
     * 不停向上移动直到找到可选中的单元格为止
     */
    private void moveUp() {
        // The cursor is built from the current selection, or from the merged block at the
        // selection's start.
        final CellCursor cursor = currentCursor();
        // Keeps the column of earlier moves, so leaving a wide merged block upward lands back in
        // that column.
        if (lastCol != -1) {
            cursor.col = lastCol;
        }
        // Columns run from 0 to 255. The cursor advances past skipped columns, and if every column
        // from here to the end is skipped it wraps to column 0.
        while (isColSkipped(cursor.col) && cursor.col < 256) {
            ++cursor.col;
        }
        if (cursor.col == 256) {
            cursor.col = 0;
        }
        // At row 0 there is no row above, so the current cell is reselected. This collapses any
        // range to one cell and scrolls to it.
        if (cursor.row == 0) {
            selectCell(cursor);
        }
        // move up
        while (cursor.row > 0) {
            --cursor.row;
            if (!isRowSkipped(cursor.row)) {
                // selectable cell ?
                if (isEditable(cursor.row, cursor.col)) {
                    selectCell(cursor);
                    break;
                }
            }
        }
    }

    /**
     * Mirror of moveUp on columns. It keeps lastRow, steps past skipped rows (rows run from 0 to
     * 65535), reselects at column 0, and otherwise walks left to the nearest column that is not
     * skipped and is selectable.
     */
    private void moveLeft() {
        final CellCursor cursor = currentCursor();
        if (lastRow != -1) {
            cursor.row = lastRow;
        }
        while (isRowSkipped(cursor.row) && cursor.row < 65536) {
            ++cursor.row;
        }
        if (cursor.row == 65536) {
            cursor.row = 0;
        }
        if (cursor.col == 0) {
            selectCell(cursor);
        }
        // move left
        while (cursor.col > 0) {
            --cursor.col;
            if (!isColSkipped(cursor.col)) {
                // selectable cell ?
                if (isEditable(cursor.row, cursor.col)) {
                    selectCell(cursor);
                    break;
                }
            }
        }
    }

    /**
     * Collapses the selection to the single cursor cell, makes it active, and records it as
     * lastRow and lastCol for the next move.
     */
    private void selectCell(final CellCursor cursor) {
        SheetEditor sheet = host.metrics().sheets.activeEditor();
        // compute cell rectangle
        selection.set(cursor.row, cursor.col, cursor.row, cursor.col);
        sheet.select(selection, selection.start.row, selection.start.col);
        lastCol = selection.start.col;
        lastRow = selection.start.row;
        // scroll
        scrollToRange(sheet.selection(), ScrollMode.MIN_SCROLL);
    }

    /**
     * The check is made against whichever sheet editor is active at call time.
     */
    private boolean isEditable(int row, int col) {
        return CellUtil.isSelectable(host.metrics().sheets.activeEditor(), row, col);
    }

    /**
     * Fill mode 1 posts Drag_fill_end and fill mode 0 resets the fill state before the cursor is
     * built. A merged block at the selection start makes the cursor span that whole block, so
     * moves step out of the block as a unit.
     */
    private CellCursor currentCursor() {
        FillState fillState = host.view().fillState();
        int mode = fillState.mode();
        if (mode == 1) {
            AppMessenger.getInstance().post(AppMessenger.Event.Drag_fill_end, new Object[0]);
        }
        if (mode == 0) {
            fillState.reset();
        }
        SheetEditor sheet = host.metrics().sheets.activeEditor();
        final CellRange2 selection = sheet.selection();
        CellRange2 merged = sheet.rangeAt(selection.start.row, selection.start.col);
        if (merged != null) {
            return CellCursor.fromRange(merged);
        } else {
            return CellCursor.fromRange(selection);
        }
    }

    /**
     * shift is true only when moveTab moves forward on a merged area. The first such call after
     * resetAnchor records the selection's start column and end row, which moveEnter later uses to
     * drop below the block.
     */
    private void moveRight(boolean shift) {
        if (shift && anchorPending) {
            CellRange2 selection = host.metrics().sheets.activeEditor().selection();
            rangeStartCol = selection.start.col;
            rangeEndRow = selection.end.row;
            anchorPending = false;
        }
        final CellCursor cursor = currentCursor();
        if (lastRow != -1) {
            cursor.row = lastRow;
        }
        while (isRowSkipped(cursor.row) && cursor.row < 65536) {
            ++cursor.row;
        }
        if (cursor.row == 65536) {
            cursor.row = 0;
        }
        // Stepping starts from anchorCol rather than from col, so the next column is looked up
        // from the cursor's anchor column.
        cursor.col = cursor.anchorCol;
        // Column 255 is the last column, so the cell is reselected in place. The loop below then
        // stops at 256 without selecting anything.
        if (cursor.col == 255) {
            selectCell(cursor);
        }
        while (cursor.col < 256) {
            ++cursor.col;
            if (cursor.col >= 256) {
                break;
            }
            if (!isColSkipped(cursor.col)) {
                if (isEditable(cursor.row, cursor.col)) {
                    selectCell(cursor);
                    break;
                }
            }
        }
    }

    /**
     * With no active editor, no row counts as skipped.
     */
    private boolean isRowSkipped(int row) {
        SheetEditor sheet = host.metrics().sheets.activeEditor();
        return sheet != null && sheet.isRowSkipped(row);
    }

    /**
     * Every return yields true. With a merged-area selection, Enter goes down (or up via moveUp).
     * Otherwise the active cell cycles inside the selection in column order: forward goes down a
     * column, wraps to the top of the next column, and wraps from the last column back to the
     * first.
     */
    private boolean moveEnter(boolean reverse) {
        SheetEditor sheet = host.metrics().sheets.activeEditor();
        SelectionModel sModel = sheet.selectionModel();
        CellRange2 selRange = sModel.range();
        boolean merged = sheet.isMergedArea(
                selRange.start.row, selRange.end.row,
                selRange.start.col, selRange.end.col
        );
        //如果是选中的单元格为合并单元格，向上或者向下一行一行移动，直到所有的数据挪完。
        if (merged) {
            if (!reverse) {
                //最后一行往下挪一行
                CellCursor cursor = currentCursor();
                // Starts from the cursor's anchor row. If an earlier Enter or Tab recorded
                // rangeEndRow further down, the cursor jumps there. Example: after Tab across a
                // merged block in rows 3..5 starting at column 2, rangeStartCol is 2 and
                // rangeEndRow is 5, so Enter goes to row 6 in column 2 if that cell is usable.
                cursor.row = cursor.anchorRow;
                if (rangeEndRow != -1 && cursor.row < rangeEndRow) {
                    cursor.row = rangeEndRow;
                }
                //如果存在行数据，那么按照行数据移动
                if (rangeStartCol != -1) {
                    cursor.col = rangeStartCol;
                } else if (lastCol != -1) {
                    cursor.col = lastCol;
                }
                // 如果都没有那么回起始开始
                while (isColSkipped(cursor.col) && cursor.col < 256) {
                    ++cursor.col;
                }
                if (cursor.col == 256) {
                    cursor.col = 0;
                }
                //向下移动一行
                while (cursor.row < 65536) {
                    ++cursor.row;
                    if (cursor.row >= 65536) {
                        //如果到达最后一行，那么就保持
                        return true;
                    }
                    if (!isRowSkipped(cursor.row)) {
                        if (isEditable(cursor.row, cursor.col)) {
                            rangeEndRow = cursor.row;
                            selectCell(cursor);
                            return true;
                        }
                    }
                }
            } else {
                moveUp();
            }
        } else if (!this.allRowsSkipped(selRange) && !this.allColsSkipped(selRange)) {
            int row = sModel.activeRow();
            int col = sModel.activeCol();
            // The merged block holding the active cell, or null when the cell is not merged.
            CellRange2 range = sheet.rangeAt(row, col);
            CellRange2 next;
            int r;
            if (reverse) {
                // Reverse starts from the top row of the active block, so the next decrement
                // leaves the block instead of landing inside it.
                r = range != null ? range.start.row : row;
                while (true) {
                    // At the top row, col moves left, wrapping from the first column to the last,
                    // until a column is found that is not skipped and whose block at r fits in the
                    // selection. A single-column selection stops after one wrap.
                    if (r == selRange.start.row) {
                        // wrap to the previous column
                        do {
                            if (--col < selRange.start.col) {
                                col = selRange.end.col;
                                if (1 == selRange.width()) {
                                    break;
                                }
                            }
                            next = sheet.rangeAt(r, col);
                        } while (this.isColSkipped(col) || !isInRange(selRange, next));
                        // r is set one past the bottom row, so the --r below lands on the last row
                        // of the selection.
                        r = selRange.end.row + 1;
                    }
                    if (!this.isRowSkipped(--r)) {
                        next = sheet.rangeAt(r, col);
                        // A plain cell is accepted. A merged block is accepted only at its left
                        // column and only when it lies inside the selection. select keeps selRange
                        // and only moves the active cell.
                        if (next == null || col == next.start.col && isInRange(selRange, next)) {
                            sheet.select(selRange, r, col);
                            scrollToCell(r, col, r, col, ScrollMode.MIN_SCROLL);
                            return true;
                        }
                        // Otherwise r jumps to the block's top row, so the next decrement steps
                        // above the block.
                        r = next.start.row;
                    }
                }
            } else {
                // Forward starts from the bottom row of the active block. Example: selection rows
                // 1..3, columns 0..1, no merges, active at (3,0): r equals the end row, so col
                // becomes 1, r becomes 0, the next step gives r = 1, and (1,1) is selected.
                r = range != null ? range.end.row : row;
                while (true) {
                    if (r == selRange.end.row) {
                        // wrap to the next column
                        do {
                            if (++col > selRange.end.col) {
                                col = selRange.start.col;
                                if (1 == selRange.width()) {
                                    break;
                                }
                            }
                            next = sheet.rangeAt(r, col);
                        } while (this.isColSkipped(col) || !isInRange(selRange, next));
                        // r is set one above the first row, so the ++r below lands on the
                        // selection's first row.
                        r = selRange.start.row - 1;
                    }
                    if (!this.isRowSkipped(++r)) {
                        next = sheet.rangeAt(r, col);
                        if (next == null || col == next.start.col && isInRange(selRange, next)) {
                            sheet.select(selRange, r, col);
                            this.scrollToCell(r, col, r, col, ScrollMode.MIN_SCROLL);
                            return true;
                        }
                        // r skips to the bottom row of the block, so the next increment steps
                        // below it.
                        r = next.end.row;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same scheme as moveEnter with rows and columns swapped: within a selection, Tab walks across
     * a row and wraps to the next row, or to the previous row when reversed. Every return yields
     * true.
     */
    private boolean moveTab(boolean reverse) {
        SheetEditor sheet = host.metrics().sheets.activeEditor();
        SelectionModel sModel = sheet.selectionModel();
        CellRange2 selRange = sModel.range();
        boolean merged = sheet.isMergedArea(
                selRange.start.row, selRange.end.row,
                selRange.start.col, selRange.end.col
        );
        //如果是选中的单元格为合并单元格，向左或者向右一列一列移动，知道所有的数据挪完。
        if (merged) {
            // A merged-area selection moves by whole cells. Forward passes shift = true, so the
            // first Tab records the anchor that Enter later uses.
            if (reverse) {
                this.moveLeft();
            } else {
                this.moveRight(true);
            }
        } else if (!allColsSkipped(selRange) && !allRowsSkipped(selRange)) {
            int row = sModel.activeRow();
            int col = sModel.activeCol();
            // merged cell at the active position
            CellRange2 range = sheet.rangeAt(row, col);
            CellRange2 next;
            int c;
            if (reverse) {
                // Reverse starts from the block's left column, so the decrement below leaves the
                // block.
                c = range != null ? range.start.col : col;
                while (true) {
                    // At the first column, row moves up, wrapping from the top row to the bottom,
                    // until a row is found that is not skipped and whose block fits in the
                    // selection. The column index then restarts past the right edge.
                    if (c == selRange.start.col) {
                        // wrap to the previous row
                        do {
                            if (--row < selRange.start.row) {
                                row = selRange.end.row;
                                if (1 == selRange.height()) {
                                    break;
                                }
                            }
                            next = sheet.rangeAt(row, c);
                        } while (this.isRowSkipped(row) || !isInRange(selRange, next));
                        c = selRange.end.col + 1;
                    }
                    if (!this.isColSkipped(--c)) {
                        next = sheet.rangeAt(row, c);
                        // Only a plain cell, or the top row of a merged block inside the
                        // selection, can become the active cell.
                        if (next == null || row == next.start.row && isInRange(selRange, next)) {
                            sheet.select(selRange, row, c);
                            this.scrollToCell(row, c, row, c, ScrollMode.MIN_SCROLL);
                            return true;
                        }
                        // The next decrement then steps left of the block.
                        c = next.start.col;
                    }
                }
            } else {
                // Forward starts from the block's right column and wraps to the next row after the
                // selection's last column.
                c = range != null ? range.end.col : col;
                while (true) {
                    if (c == selRange.end.col) {
                        // wrap to the next row
                        do {
                            if (++row > selRange.end.row) {
                                row = selRange.start.row;
                                if (1 == selRange.height()) {
                                    break;
                                }
                            }
                            next = sheet.rangeAt(row, c);
                        } while (this.isRowSkipped(row) || !isInRange(selRange, next));
                        // c is set one left of the first column, so ++c lands on the selection's
                        // first column.
                        c = selRange.start.col - 1;
                    }
                    if (!this.isColSkipped(++c)) {
                        next = sheet.rangeAt(row, c);
                        if (next == null || row == next.start.row && isInRange(selRange, next)) {
                            sheet.select(selRange, row, c);
                            this.scrollToCell(row, c, row, c, ScrollMode.MIN_SCROLL);
                            return true;
                        }
                        // The next increment then steps right of the block.
                        c = next.end.col;
                    }
                }
            }
        }
        return true;
    }

    /**
     * With no active editor, no column counts as skipped.
     */
    private boolean isColSkipped(int col) {
        SheetEditor sheet = host.metrics().sheets.activeEditor();
        return sheet != null && sheet.isColSkipped(col);
    }

    /**
     * An empty span, where start is after end, also returns true.
     */
    private boolean allColsSkipped(CellRange2 range) {
        for (int col = range.start.col; col <= range.end.col; ++col) {
            if (!isColSkipped(col)) {
                return false;
            }
        }
        return true;
    }

    private boolean allRowsSkipped(CellRange2 range) {
        for (int row = range.start.row; row <= range.end.row; ++row)
            if (!isRowSkipped(row)) {
                return false;
            }
        return true;
    }

    /**
     * Finds a scroll position that shows the span from (row,col) to (row2,col2) according to the
     * mode, ends any cell edit, scrolls, and posts EditText_to_auto_scroll when the position
     * changed.
     */
    public void scrollToCell(int row, int col, int row2, int col2, ScrollMode mode) {
        GridMetrics metrics = host.metrics();
        ViewContext.Snapshot context = host.gridView().snapshot();
        final int rawX = metrics.colToX(col);
        final int rawY = metrics.rowToY(row);
        // compute the mapped coordinates
        int viewX = rawX - host.gridView().origin().x;
        int viewY = rawY - host.gridView().origin().y;
        // A cell whose start lies inside the header and inset area keeps the current scroll on
        // that axis; this is applied just before scrollTo.
        boolean outLeft = (viewX < metrics.headerWidth + metrics.leftInset);
        boolean outTop = (viewY < metrics.headerHeight + metrics.topInset);
        // compute actual rowspan and colspan
        int rowheight = 0;
        // Adds up the heights of every row in the span. If row2 is before row, the total is zero.
        for (int r = row; r <= row2; ++r) {
            rowheight += metrics.rowHeight(r);
        }
        int colwidth = 0;
        for (int c = col; c <= col2; ++c) {
            colwidth += metrics.colWidth(c);
        }
        // scroll position by alignment
        switch (mode) {
            case CENTER: {
                // The header is subtracted unless the cell is out on that axis. The remaining
                // space is then split in half, so a span smaller than the content area sits in the
                // middle.
                viewY -= outTop ? 0 : metrics.headerHeight;
                viewX -= outLeft ? 0 : metrics.headerWidth;
                // only center the small-sized elements
                if (context.contentRect.height() > rowheight) {
                    viewY -= (context.contentRect.height() - rowheight) / 2;
                }
                if (context.contentRect.width() > colwidth) {
                    viewX -= (context.contentRect.width() - colwidth) / 2;
                }
            }
            break;
            case TOP: {
                // Keeps the horizontal scroll and places the row just below the header.
                viewX = metrics.scrollX;
                viewY -= metrics.headerHeight;
            }
            break;
            case TOP_LEFT:
                // No adjustment: the cell's start becomes the scroll position, unless outLeft or
                // outTop applies.
                break;
            case MIN_SCROLL: {
                // The edit bar and the unreached strip are counted as covered space, together with
                // the footer, when testing the bottom edge.
                int realheight = editLayoutHeight + unreachedHeight;
                int boundLeft = metrics.scrollX + metrics.headerWidth; // visible left boundary
                if (boundLeft > viewX) { // crossed the left boundary
                    viewX -= metrics.headerWidth;
                } else if (viewX + colwidth > boundLeft + context.contentRect.width()
                        && colwidth < context.contentRect.width()) {
                    // crossed the right boundary, and the content width can fit into the screen
                    viewX += colwidth - context.contentRect.width() + MathUtils.dp(50) - metrics.headerWidth;
                } else if (colwidth <= context.contentRect.width()) {
                    // not crossing any boundary, so no need to scroll
                    viewX = metrics.scrollX;
                }
                // ensure the cell is fully inside the rect boundary
                int boundTop = metrics.scrollY + metrics.headerHeight;
                if (boundTop > viewY) { // crossed the top boundary
                    viewY -= metrics.headerHeight;
                } else if (viewY + rowheight + realheight + metrics.footerHeight > boundTop + context.contentRect.height()
                        && rowheight + realheight + metrics.footerHeight < context.contentRect.height()) {
                    // crossed the bottom boundary, and the content height can fit into the screen
                    viewY += rowheight - context.contentRect.height() + realheight + metrics.footerHeight - metrics.headerHeight;
                } else if (rowheight + realheight + metrics.footerHeight <= context.contentRect.height()) {
                    // not crossing any boundary, so no need to scroll
                    viewY = metrics.scrollY;
                }
            }
            break;
        }
        // stop editing before auto-scrolling
        host.view().commitEdit();
        // update new scroll position
        int mappedX = outLeft ? metrics.scrollX : viewX;
        int mappedY = outTop ? metrics.scrollY : viewY;
        viewX = mappedX;
        viewY = mappedY;
        int scrollX0 = metrics.scrollX;
        int scrollY0 = metrics.scrollY;
        int scrollX = viewX;
        int scrollY = viewY;
        host.view().scrollTo(scrollX, scrollY);
        // The event is posted only when scrollTo changed at least one coordinate.
        if (scrollX != scrollX0 || scrollY != scrollY0) {
            AppMessenger.getInstance().post(AppMessenger.Event.EditText_to_auto_scroll, new Object());
        }
    }

    //当前选择项为画布对象时，滚动使对象可见；否则滚动到选中区域
    public void scrollToSelection(ScrollMode mode) {
        // When the tool state's mode equals 8192, the view scrolls to the shape held by the
        // rotation state. Any other mode scrolls to the active sheet's selection.
        int touchMode = host.toolState().mode();
        if (touchMode == 8192) {
            host.view().commitEdit();
            Shape selection = host.toolState().rotation.shape();
            //计算对象边界
            FontStyle.measure(shapeBounds, selection, host.metrics());
            //获得调整当前位置
            int rawX = (int) (shapeBounds.left - host.gridView().origin().x);
            int rawY = (int) (shapeBounds.top - host.gridView().origin().y);
            //获得当前grid信息
            GridMetrics metrics = host.metrics();
            ViewContext.Snapshot vcontext = host.gridView().snapshot();
            float deltaWidth = shapeBounds.width();
            float deltaHeight = shapeBounds.height();
            //公式编辑高度
            int realHeigth = editLayoutHeight + unreachedHeight;
            // 是否需要滚动
            int deltaX = 0;
            int deltaY = 0;
            //是否落在表头区域内
            boolean isLeft = rawX < metrics.headerWidth + metrics.leftInset;
            boolean isTop = rawY < metrics.headerHeight + metrics.topInset;
            // Scrolls on this axis only when the shape starts before the visible area or ends
            // after it. An overflow on the far side that fits in view aligns the shape's far edge.
            // Otherwise the view scrolls to its near edge.
            if (metrics.scrollX > rawX || rawX + deltaWidth > metrics.scrollX + vcontext.contentRect.width()) {
                deltaX = 1;
                if (rawX + deltaWidth > metrics.scrollX + vcontext.contentRect.width() && deltaWidth < vcontext.contentRect.width()) {
                    rawX += deltaWidth - vcontext.contentRect.width();
                }
            }
            // Same test on the vertical axis, with the edit bar and the unreached strip counted as
            // covered space at the bottom.
            if (metrics.scrollY > rawY || rawY + deltaHeight + realHeigth > metrics.scrollY + vcontext.contentRect.height()) {
                deltaY = 1;
                if (rawY + deltaHeight + realHeigth > metrics.scrollY + vcontext.contentRect.height() && realHeigth + deltaHeight < vcontext.contentRect.height()) {
                    rawY += deltaHeight - vcontext.contentRect.height() + realHeigth;
                }
            }
            // update new scroll position
            int scrollY = deltaY == 0 ? metrics.scrollY : rawY;
            scrollY -= isTop == false ? metrics.headerHeight : 0;
            int scrollX = deltaX == 0 ? metrics.scrollX : rawX;
            scrollX -= isLeft == false ? metrics.headerWidth : 0;
            scrollX = scrollX < 0 ? 0 : scrollX;
            scrollY = scrollY < 0 ? 0 : scrollY;
            host.view().scrollTo(scrollX, scrollY);
        } else {
            SheetEditor sheet = host.metrics().sheets.activeEditor();
            if (sheet != null) {
                scrollToRange(sheet.selection(), mode);
            }
        }
    }

    /**
     * 左右上下移动选择单元格
     */
    public void moveByDirection(Direction direct) {

        SelectionModel model = host.metrics().sheets.activeEditor().selectionModel();
        int col = model.activeCol();
        int row = model.activeRow();

        // frequently used coordinates
        GridMetrics cnt = host.metrics();
        GridView viewport = host.gridView();
        int rawY = cnt.rowToY(row);
        int rawX = cnt.colToX(col);
        // The active cell's offset inside the view. It is used to place the new cell at the same
        // spot after scrolling, and to map that spot back to a cell.
        int scrollOffsetX = cnt.colStart(col) - viewport.origin().x; // x offset inside scroll view
        int scrollOffsetY = cnt.rowStart(row) - viewport.origin().y; // y offset inside scroll view
        int scrollX = cnt.scrollX;
        int scrollY = cnt.scrollY;
        Rect vbound = viewport.bounds();

        int barHeight = host.view().getResources().getDimensionPixelOffset(R.dimen.et_main_tabhost_tab_btn_height);
        // The height of the tab bar is taken from the visible height.
        int height = vbound.height() - barHeight; // visible height without the tab bar
        int width = vbound.width();
        boolean moveScroll = false;

        int prevCol = col;
        int prevRow = row;

        if (direct == Direction.UP) {
            int moveY = rawY - (height << 1) / 3;
            // Moves only when the view is not already at the top. Near the top, less than one step
            // from zero, moveScroll defers the choice of cell until after the scroll.
            if (scrollY > 0) {

                if (scrollY < (height << 1) / 3) {
                    moveScroll = true;
                }

                prevRow = cnt.yToRow(moveY);
                // Makes sure at least one row is moved even when the step lands in the same row.
                if (prevRow == row && prevRow > 0) {
                    --prevRow;
                }
            }
        } else if (direct == Direction.DOWN) {
            int moveY = (height << 1) / 3 + rawY;
            // Moves only while the view can still scroll down. Row 65535 is the last row.
            if (scrollY < cnt.maxScrollY()) {
                prevRow = cnt.yToRow(moveY);
                if (prevRow == row && prevRow < 65535) {
                    ++prevRow;
                }
            }
        } else if (direct == Direction.LEFT) {
            int moveX = rawX - (width << 1) / 3;
            // Horizontal mirror of UP, using the width.
            if (scrollX > 0) {
                if (scrollX < (width << 1) / 3) {
                    moveScroll = true;
                }
                prevCol = cnt.xToCol(moveX);
                if (prevCol == col && prevCol > 0) {
                    --prevCol;
                }
            }
        } else if (direct == Direction.RIGHT) {
            int moveX = rawX + (width << 1) / 3;
            // Moves only while the view can still scroll right. Column 255 is the last column.
            if (scrollX < cnt.maxScrollX()) {
                prevCol = cnt.xToCol(moveX);

                if (prevCol == col && prevCol < 255) {
                    ++prevCol;
                }
            }
        }

        // In the normal case the target is selected now, and the anchor and last position move to
        // it.
        if (!moveScroll) {
            host.metrics().sheets.activeEditor().select(
                    new CellRange2(prevRow, prevCol, prevRow, prevCol),
                    prevRow, prevCol
            );
            resetAnchor();
            setLast(prevRow, prevCol);
        }

        // scroll inner view
        rawX = cnt.colToX(prevCol) - cnt.originX(); // delta
        rawY = cnt.rowToY(prevRow) - cnt.originY(); // delta

        switch (direct) {
            case UP:
                // fall through
            case DOWN: {
                host.view().scrollTo(scrollX, rawY - scrollOffsetY);
            }
            break;
            case RIGHT:
                // fall through
            case LEFT: {
                host.view().scrollTo(rawX - scrollOffsetX, scrollY);
            }
            break;
        }
        // scroll the workbook start position
        if (moveScroll) {
            Point pt = GridView.newPoint(0, 0);
            viewport.mapPoint(viewport.origin().x + scrollOffsetX, viewport.origin().y + scrollOffsetY, pt);
            prevCol = cnt.xToCol(pt.x - cnt.originX());
            prevRow = cnt.yToRow(pt.y - cnt.originY());
        }
        // Selects the final target, which in the moveScroll case is the cell found above, and
        // resets the anchor and last position before redrawing.
        cnt.sheets.activeEditor().select(
                new CellRange2(prevRow, prevCol, prevRow, prevCol),
                prevRow, prevCol
        );
        resetAnchor();
        setLast(prevRow, prevCol);
        host.view().redraw();
    }

    public void onKey(KeyAction key) {
        // pass middle state
        if (ViewUpdater.instance().fillState().mode() == 1 ||
                ViewUpdater.instance().fillState().mode() == 0) {
            return;
        }
        switch (key) {
            case LEFT:
                moveLeft();
                break;
            case RIGHT:
                moveRight(false);
                break;
            case UP:
                moveUp();
                break;
            case DOWN: {
                // Down arrow, the mirror of moveUp: start from the anchor row, keep lastCol,
                // reselect at row 65535, and otherwise walk down to the next row that is not
                // skipped and is selectable.
                final CellCursor cursor = currentCursor();
                cursor.row = cursor.anchorRow;
                if (lastCol != -1) {
                    cursor.col = lastCol;
                }
                while (isColSkipped(cursor.col) && cursor.col < 256) {
                    ++cursor.col;
                }
                if (cursor.col == 256) {
                    cursor.col = 0;
                }
                if (cursor.row == 65535) {
                    selectCell(cursor);
                }
                while (cursor.row < 65536) {
                    ++cursor.row;
                    if (cursor.row >= 65536) {
                        break;
                    }
                    if (!isRowSkipped(cursor.row)) {
                        if (isEditable(cursor.row, cursor.col)) {
                            selectCell(cursor);
                            break;
                        }
                    }
                }
            }
            break;
            case TAB:
                moveTab(false);
                break;
            case STAB:
                moveTab(true);
                break;
            case ENTER: {
                // The anchor is kept, so consecutive Enter presses continue under the column
                // recorded by Tab.
                moveEnter(false);
                break;
            }
            case SENTER:
                moveEnter(true);
                // Reverse Enter clears the Enter/Tab anchor and moves lastRow and lastCol to the
                // new active cell.
                resetAnchor();
                break;
        }
        // After every key, the selector is told the active cell.
        SelectionModel model = host.metrics().sheets.activeEditor().selectionModel();
        ViewUpdater.instance().selector().select(model.activeRow(), model.activeCol(), false);
    }

    public void scrollToRange(CellRange2 range, ScrollMode mode) {
        // The range's corners are passed as the span that scrollToCell sums heights and widths
        // over.
        scrollToCell(range.start.row, range.start.col, range.end.row, range.end.col, mode);
    }

    /**
     * Clears the Enter/Tab anchor and makes the active cell the last position. With no active
     * editor, lastRow and lastCol keep their values.
     */
    public void resetAnchor() {
        anchorPending = true;
        rangeStartCol = -1;
        rangeEndRow = -1; // reset merged range
        SheetEditor sheet = host.metrics().sheets.activeEditor();
        if (sheet != null) {
            setLast(sheet.selectionModel().activeRow(), sheet.selectionModel().activeCol());
        }
    }

    public void setLast(int row, int col) {
        lastRow = row;
        lastCol = col;
    }

    /**
     * Scrolls vertically by moving the snapshot cursor's row by rows. The row is clamped to
     * 0..65535 and the column to 0..255. An axis whose target lies in the header keeps its current
     * scroll.
     */
    public void scrollIntoView(int rows, int cols) {
        GridMetrics cnt = host.metrics();
        ViewContext.Snapshot context = host.gridView().snapshot();
        int row = context.cursor.row;
        int col = context.cursor.col;
        row += rows; // move the visible rect
        if (row < 0) {
            row = 0;
        }
        if (col < 0) {
            col = 0;
        }
        if (row >= 65536) {
            row = 65535;
        }
        if (col >= 256) {
            col = 255;
        }
        int rawX = cnt.colToX(col);
        int rawY = cnt.rowToY(row); // compute the mapped coordinates
        Rect vbound = host.gridView().visibleRect();
        int viewX = rawX - vbound.left;
        int viewY = rawY - vbound.top;
        boolean outLeft = (viewX < cnt.headerWidth);
        boolean outTop = (viewY < cnt.headerHeight);
        // The scroll target is the cell's position relative to the snapshot origin.
        int left = rawX - context.origin.x;
        int top = rawY - context.origin.y;
        int xx = outTop ? cnt.scrollY : top;
        top = xx;
        int yy = outLeft ? cnt.scrollX : left;
        left = yy;
        host.view().scrollTo(left, top);
    }

    /**
     * Navigation keys
     */
    public enum KeyAction {
        /**
         * STAB and SENTER make onKey run moveTab and moveEnter in reverse.
         */
        LEFT, RIGHT, UP, DOWN,

        TAB, ENTER, STAB, SENTER
    }

    /**
     * Interpreted by scrollToCell. MIN_SCROLL is the mode that counts the edit bar, unreached
     * strip and footer at the bottom.
     */
    public enum ScrollMode {
        TOP_LEFT, MIN_SCROLL, CENTER, TOP
    }

    /**
     * page movement direction
     */
    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    /**
     * Keeps editLayoutHeight current. scrollToCell's MIN_SCROLL and scrollToSelection add this
     * value to unreachedHeight as covered space at the bottom.
     */
    final class EditLayoutHeightListener extends MessageListener {
        @Override
        public AppMessenger.Event eventType() {
            return AppMessenger.Event.Edit_layout_height_change;
        }

        @Override
        public void onEvent(Object[] args) {
            // A first argument that is not an Integer throws ClassCastException, and a null throws
            // NullPointerException on unboxing.
            editLayoutHeight = (Integer) args[0];
        }
    }

    /**
     * Keeps unreachedHeight current for the same bottom-space calculations.
     */
    final class UnreachedHeightListener extends MessageListener {
        @Override
        public AppMessenger.Event eventType() {
            return AppMessenger.Event.Unreached_height_changed;
        }

        @Override
        public void onEvent(Object[] args) {
            // Needs an Integer as the first argument. A null fails on unboxing.
            unreachedHeight = (Integer) args[0];
        }
    }
}
