package unnamed;

import unnamed.writer.CellRange;
import java.util.ArrayList;

/**
 * Abstract base class for classes that edit cell ranges.
 */
public abstract class RangeEditor extends BaseEditor {
    /**
     * Builds row properties in which each column of the range is split
     * into the given number of columns.
     */
    private PropertyBuilder replicateRange(CellRange cellRange, int factor) {
        PropertySet props = cellRange.getProps();
        PropertyBuilder builder = new PropertyBuilder(props);
        
        int length = cellRange.lastIndex - cellRange.firstIndex + 1;
        ColumnModel model = (ColumnModel) props.get(306);
        MutableColumnModel columns = new MutableColumnModel();
        int n = model.count();
        int index = n + (factor - 1) * length;
        columns.setStartIndex(index);
        columns.setEndIndex(index + 1);
        int k = 0;
        for (int i = 0; i < cellRange.firstIndex; i++) {
            columns.setEntry(k++, new ColumnEntry(model.entryAt(i)));
        }
        for (int i = cellRange.firstIndex; i <= cellRange.lastIndex; i++) {
            ColumnEntry entry = new ColumnEntry(model.entryAt(i));
            entry.setWidth((entry.width / factor));
            for (int j = 0; j < factor; j++)
                columns.setEntry(k++, entry);
        }
        for (int i = cellRange.lastIndex + 1; i < n; i++) {
            columns.setEntry(k++, new ColumnEntry(model.entryAt(i)));
        }
        
        k = 0;
        int i;
        for (i = 0; i < cellRange.firstIndex; i++) {
            columns.setPosition(k++, model.positionAt(i));
        }
        for (; i <= cellRange.lastIndex; i++) {
            float left = model.positionAt(i);
            float delta = (model.positionAt(i + 1) - left) / factor;
            for (int j = 0; j < factor; j++)
                columns.setPosition(k++, j * delta + left);
        }
        for (; i <= n; i++) {
            columns.setPosition(k++, model.positionAt(i));
        }
        builder.put(306, columns);
        
        CellStyleArray styles = (CellStyleArray) props.getObject(308, null);
        if (styles != null) {
            MutableStyleArray selectedStyles = new MutableStyleArray(
                styles.mCount + (factor - 1) * length
            );
            k = 0;
            int m;
            for (m = 0; m < cellRange.firstIndex; m++)
                selectedStyles.setStyle(k++, styles.styleAt(m));
            for (; m <= cellRange.lastIndex; m++) {
                CellStyle style = styles.styleAt(m);
                for (int j = 0; j < factor; j++)
                    selectedStyles.setStyle(k++, style);
            }
            for (n = styles.mCount; m < n; m++)
                selectedStyles.setStyle(k++, styles.styleAt(m));
            builder.put(308, selectedStyles);
        }
        
        CellSpan[] spans = (CellSpan[]) builder.get(311);
        if (spans != null) {
            CellSpan[] newspans = new CellSpan[spans.length];
            for (int j = 0; j < spans.length; j++) {
                CellSpan span = spans[j];
                int start = span.first;
                int end = span.last;

                if (cellRange.firstIndex < start) {
                    int cut = Math.min(cellRange.lastIndex + 1, start) - 
                        cellRange.firstIndex;
                    start = start + cut * (factor - 1);
                }

                if (cellRange.firstIndex < end) {
                    int cut = Math.min(cellRange.lastIndex + 1, end) - 
                        cellRange.firstIndex;
                    end = end + cut * (factor - 1);
                }

                CellSpan newspan = new CellSpan();
                newspan.border = span.border;
                newspan.flags = span.flags;
                newspan.setRange(start, end);
                newspans[j] = newspan;
            }
            builder.put(311, newspans);
        }
        
        FormatAdapter adapter = new FormatAdapter(builder.snapshot());
        index = cellRange.lastIndex - cellRange.firstIndex + 1;
        adapter.listeners.add(new FormatAdapter$3(
            adapter, index, factor, cellRange
        ));
        adapter.apply(builder);
        return builder;
    }
    
    /**
     * Collects the character and paragraph properties of the cells of a
     * row for the row in which the range is split into the given number
     * of columns.
     */
    private CellSnapshot buildSnapshot(LayoutNode node, 
        CellRange cellRange, int factor) 
    {
        int level = node.getOwningBlock().getLevel();
        CellSnapshot snapshot;
        CellProps firstCell = node.getStartCell(cellRange.firstIndex);
        if (firstCell.size() > 0) {
            snapshot = buildRepeatedSnapshot(node, cellRange, factor);
        } else {
            StyleContext styleContext = getStyleContext(node);
            CharRunTable charRuns = document.getCharRuns();
            ParagraphTable paragraphs = document.getParagraphs();
            int startIndex = node.size() + factor - 1;
            PropertySet[] oldStyles = new PropertySet[startIndex];
            PropertySet[] newStyles = new PropertySet[startIndex];
            int k = startIndex - 1;
            int i;
            for (i = node.size() - 1; i > cellRange.firstIndex; i--) {
                CellProps cell = node.getStartCell(i);
                int startOffset = cell.getStartOffset();
                PropertySet paraProps = 
                    paragraphs.entryAt(startOffset).getProps();
                newStyles[k] = TableProps.levelProps(
                    document, level, paraProps, false
                );
                CharRunTable.CharRunIterator run = 
                    charRuns.runAt(startOffset);
                PropertySet runProps = run.getProps();
                oldStyles[k] = applyStyleContext(runProps, styleContext);
                k--;
            }
            int startOffset = firstCell.getStartOffset();
            int endOffset = firstCell.getEndOffset();
            int cellSize = 0;
            ParagraphTable.ParagraphEntry entry = 
                paragraphs.entryAt(startOffset);
            do {
                entry = entry.nextEntry();
                cellSize++;
            } while (entry.position() < endOffset);
            
            int newchunk = (cellSize + factor - 1) / factor;
            int extra1 = newchunk - 1;
            int extra2 = cellSize - factor * extra1;
            
            PropertySet ps = paragraphs.entryAt(startOffset).getProps();
            PropertySet paraProps = TableProps.levelProps(
                document, level, ps, false
            );
            CharRunTable.CharRunIterator run = charRuns.runAt(startOffset);
            PropertySet runProps = run.getProps();
            PropertySet charProps = applyStyleContext(runProps, styleContext);
            int startOffset2 = node.getEndOffset();
            if (extra1 == 0) {
                PropertySet paraProps2 = paragraphs.entryAt(
                    endOffset - 1).getProps();
                PropertySet paraProps3 = TableProps.levelProps(
                    document, level, paraProps2, false
                );
                PropertySet runProps2 = charRuns.runAt(
                    endOffset - 1).getProps();
                PropertySet charProps2 = applyStyleContext(
                    runProps2, styleContext
                );
                for (int j = factor - 1; j >= extra2; j--) {
                    TableProps.writeLevelProps(document, 
                        endOffset, charProps2, paraProps3
                    );
                    oldStyles[k] = charProps2;
                    newStyles[k] = paraProps3;
                    k--;
                    startOffset2++;
                }
                entry = paragraphs.entryAt(endOffset);
            } else {
                for (int j = factor - 1; j >= extra2; j--) {
                    applyStyleToCell(entry.advance(), level, styleContext);
                    oldStyles[k] = charProps;
                    newStyles[k] = paraProps;
                    k--;
                    for (int m = extra1; m > 0; m--) {
                        entry = entry.advance();
                    }
                }
            }
            for (int j = extra2 - 1; j >= 0; j--) {
                applyStyleToCell(entry.advance(), level, styleContext);
                oldStyles[k] = charProps;
                newStyles[k] = paraProps;
                k--;
                for (int m = newchunk; m > 0; m--) {
                    entry = entry.advance();
                }
            }
            while (--i >= 0) {
                CellProps cell = node.getStartCell(i);
                int startOffset3 = cell.getStartOffset();
                PropertySet paraProps4 = paragraphs.entryAt(
                    startOffset3).getProps();
                newStyles[k] = TableProps.levelProps(
                    document, level, paraProps4, false
                );
                oldStyles[k] = applyStyleContext(
                    charRuns.runAt(startOffset3).getProps(), styleContext
                );
                k--;
            }
            snapshot = new CellSnapshot();
            snapshot.oldStyles = oldStyles;
            snapshot.newStyles = newStyles;
            snapshot.startIndex = startOffset2;
        }
        return snapshot;
    }

    /**
     * Inserts a cell marker with the given paragraph properties at the
     * given position; the marker character depends on the nesting level.
     */
    private void setCellStyle(int pos, int level, 
        PropertySet properties, StyleContext context)
    {
        int kind = (1 == level) ? 7 : 13;
        PropertySet props = applyStyleContext(PropertySet.EMPTY, context);
        PropertyStore editLog = document.getEditLog();
        editLog.insertChar(pos, (char) kind, props, properties);
    }

    /**
     * Recomputes the positions of the given ranges from the rows that
     * start at the given position and records refresh operations for them.
     */
    private void refreshRanges(int startIndex, 
        ArrayList<CellRange> ranges, boolean extract)
    {
        TextBuffer text = document.getTextBuffer();
        LayoutNode node;
        if (extract) {
            node = document.getLayoutContext().findBlock(
                startIndex - 1, startIndex - 1
            ).getNodeAt(startIndex - 1);
            for (int i = 0, n = ranges.size(); i < n; i++) {
                CellRange range = ranges.get(i);
                long pack = node.getFlags();
                range.packedRange = pack;
                range.textPos = text.toTextPos((int) pack - 1);
                node = node.getPrevious();
            }
            applyRangeFormats(ranges, null, true);
        }
        node = document.getLayoutContext().findBlock(
            startIndex - 1, startIndex - 1).getNodeAt(startIndex - 1);
        
        for (int i = 0, n = ranges.size(); i < n; i++) {
            CellRange range = ranges.get(i);
            long pack = node.getFlags();
            range.packedRange = pack;
            range.textPos = text.toTextPos((int) pack - 1);
            if (range.firstIndex != -1) {
                CellProps cellF = node.getStartCell(range.firstIndex);
                CellProps cellL = node.getStartCell(range.lastIndex);
                range.span = PackedRange.pack(
                    cellF.getStartOffset(), cellL.getEndOffset()
                );
            }
            CommandOperation textUtils = OperationFactory.createTextOp(
                document, range.textPos, 1, 5
            );
            document.getHistory().add(textUtils);
            textUtils.execute();
            node = node.getPrevious();
        }
        
        long pack = ranges.get(0).packedRange;
        int offset = (int) (pack >>> 32);
        int end = (int) ranges.get(
            ranges.size() - 1).packedRange;
        CommandOperation actionUtils = OperationFactory.createRangeOp(
            document, offset, end - offset, 3, 18
        );
        document.getHistory().add(actionUtils);
        actionUtils.execute();
    }
    
    /**
     * Updates the array of cell styles so that the appropriate style
     * is assigned to each cell in the range. 
     */
    private static void fillStyle(PropertyBuilder builder, CellStyle style, 
        int from, int to) 
    {
        CellStyleArray styleArray = (CellStyleArray) builder.get(308);
        MutableStyleArray array = (styleArray != null) ? new 
            MutableStyleArray(styleArray) : new MutableStyleArray(to);
        for (int i = from; i < to; i++)
            array.setStyle(i, style);
        builder.put(308, array);
    }

    /**
     * Replaces the last character of the given paragraph with the given
     * marker unless it already is that marker, and moves the character
     * and paragraph properties along.
     */
    private void insertMarker(ParagraphTable.ParagraphEntry node, char type) {
        int pos = node.nextEntry().position() - 1;
        TextBuffer text = document.getTextBuffer();
        if(text.charAt(pos) == type)
            return;
        CharRunTable charRuns = document.getCharRuns();
        ParagraphTable paragraphs = document.getParagraphs();
        CharRunTable.CharRunIterator run = charRuns.runAt(pos);
        boolean startCell = (pos == node.position());
        if(!startCell)
            paragraphs.putProps(pos, PropertySet.EMPTY);
        text.removeRange(pos, pos + 1);
        text.setCharAt(pos, type);
        CharRunTable.CharRunIterator it = charRuns.runAt(pos);
        charRuns.insert(pos + 1, it.getProps());
        it.setProps(run.getProps());
        ParagraphTable.ParagraphEntry node2 = paragraphs.entryAt(pos);
        paragraphs.putProps(pos + 1, node2.getProps());
        if (startCell) {
            node2.setProps(node.getProps());
        } else {
            paragraphs.setEntry(node2);
        }
    }

    /**
     * Applies a given style and nesting level to the contents of
     * a cell, replacing the terminator of the cell with a cell marker.
     */
    private void applyStyleToCell(ParagraphTable.ParagraphEntry entry, 
        int level, StyleContext context) 
    {
        PropertySet props = entry.getProps();
        props = TableProps.levelProps(document, level, props, false);
        entry.setProps(props);

        CharRunTable charRuns = document.getCharRuns();
        CharRunTable.CharRunIterator run = 
            charRuns.runAt(entry.getEnd() - 1);
        PropertySet runProps = run.getProps();
        runProps = applyStyleContext(runProps, context);
        run.setProps(runProps);
        insertMarker(entry, (level == 1) ? '\u0007' : '\r');
    }

    /**
     * Computes properties of cell ranges. With refresh set, the contents
     * of merged cells are deleted and the properties are written to the
     * paragraphs instead of being returned.
     */
    private PropertyBuilder[] buildFormats(LayoutBlock layoutBlock, 
        ArrayList<CellRange> cellRanges, boolean refresh) 
    {
        PropertyBuilder[] builders = null;
        if (!refresh) {
            builders = new PropertyBuilder[cellRanges.size()];
        }

        TextBuffer text = document.getTextBuffer();
        ParagraphTable paragraphs = document.getParagraphs();
        CellRange topRange = cellRanges.get(0);
        LayoutNode node = layoutBlock.getNodeAt(
            (int)(topRange.packedRange >>> 32)
        );

        int baseIndex = node.getIndex();
        FormatState formatState = new FormatState();
        CellProps leftCell = node.getStartCell(topRange.firstIndex);
        CellProps rightCell = node.getStartCell(topRange.lastIndex);
        PropertySet topProps = topRange.getProps();

        formatState.leftEdge = leftCell.getLeftEdge();
        formatState.rightEdge = rightCell.getRightEdge();

        BorderSpec left = null;
        CellBorders leftBorders = leftCell.getFormatHolder().borders;
        if (leftBorders == null) {
            left = null;
        } else {
            left = leftBorders.leftBorder;
        }
        if (EdgeStyleResolver.isVisible(left)) {
            formatState.leftBorder = EdgeStyleResolver.applyColor(left, 
                topRange.firstIndex, (int[]) topProps.get(324));
        }

        BorderSpec right = null;
        CellBorders rightBorders = rightCell.getFormatHolder().borders;
        if (rightBorders == null) {
            right = null;
        } else {
            right = rightBorders.rightBorder;
        }
        if (EdgeStyleResolver.isVisible(right)) {
            formatState.rightBorder = EdgeStyleResolver.applyColor(
                right, topRange.lastIndex, (int[]) topProps.get(326));
        }

        CellSpan[] spans = (CellSpan[]) topProps.get(311);
        if (spans != null) {
            for(int span = 0; span < spans.length; span++) {
                CellSpan spanCell = spans[span];
                int spanKind = spanCell.flags;
                int spanStart = spanCell.first;
                int spanEnd = spanCell.last;

                if (spanStart <= topRange.firstIndex && 
                    topRange.firstIndex < spanEnd) {
                    if (spanKind == 16) {
                        formatState.topBorder = spanCell.border;
                    } else if (spanKind == 32) {
                        formatState.bottomBorder = spanCell.border;
                    }
                }
            }
        }
        
        for (int i = cellRanges.size() - 1; i >= 0; i--) {
            CellRange range = cellRanges.get(i);
            node = layoutBlock.getRowNode(baseIndex + i);
            
            if (refresh) {
                if (range.firstIndex != range.lastIndex) {
                    int lc1 = node.getStartCell(range.firstIndex + 1).
                        getStartOffset();
                    int lc2 = node.getStartCell(range.lastIndex).
                        getEndOffset();
                    deleteRange(lc1, lc2);
                }
                if (i != 0) {
                    long cellRange = node.getStartCell(
                        range.firstIndex).getFlags();
                    if (PackedRange.lengthOf(cellRange) > 1)  {
                        deleteRange((int) (cellRange >>> 32), 
                            (int) cellRange - 1);
                    }
                }
            }

            PropertyBuilder builder = new PropertyBuilder(range.getCopy());
            ColumnModel model = (ColumnModel) builder.get(306);

            if (range.firstIndex == range.lastIndex) {
                builder.put(306, new MutableColumnModel(model));
            } else {
                float left2 = formatState.leftEdge;
                float right2 = formatState.rightEdge;
                MutableColumnModel columns = new MutableColumnModel();
                int n = model.count();
                int index = n - (range.lastIndex - range.firstIndex);
                columns.setStartIndex(index);
                columns.setEndIndex(index + 1);
                int k = 0;
                for (int j = 0; j <= range.firstIndex; j++)
                    columns.setEntry(k++, new ColumnEntry(model.entryAt(j)));
                for (int j = range.lastIndex + 1; j < n; j++)
                    columns.setEntry(k++, new ColumnEntry(model.entryAt(j)));
                
                k = 0;
                int m;
                for (m = 0; m < range.firstIndex; m++) {
                    columns.setPosition(k++, model.positionAt(m));
                }
                columns.setPosition(k++, left2);
                columns.setPosition(k++, right2);
                for (m = range.lastIndex + 2; m <= n; m++) {
                    columns.setPosition(k++, model.positionAt(m));
                }
                
                TableFrameRows.applyWidth(range.getProps(), 
                    columns, range.firstIndex);
                builder.put(306, columns);

                CellStyleArray styles = (CellStyleArray) 
                    builder.getObject(308, null);
                if (styles != null) {
                    n = model.count();
                    MutableStyleArray array = new MutableStyleArray(
                        n - (range.lastIndex - range.firstIndex)
                    );
                    m = 0;
                    k = 0;
                    for (; m <= range.firstIndex; m++) {
                        array.setStyle(k++, styles.styleAt(m));
                    }
                    for (m = range.lastIndex + 1; m < styles.mCount; m++) {
                        array.setStyle(k++, styles.styleAt(m));
                    }
                    builder.put(308, array);
                }

                CellSpan[] rowSpans = (CellSpan[]) builder.get(311);
                if (rowSpans != null) {
                    BorderSpec bottom = formatState.bottomBorder;
                    BorderSpec top = formatState.topBorder;
                    ArrayList<CellSpan> cellSpans = new ArrayList<CellSpan>();
                    for (int j = 0; j < rowSpans.length; j++) {
                        CellSpan cellSpan = rowSpans[j];
                        int start = cellSpan.first;
                        int end = cellSpan.last;
                        long range2 = PackedRange.pack(start, end);
                        range2 = PackedRange.subtract(range2, 
                            range.firstIndex + 1, range.lastIndex + 1);
                        if (PackedRange.isEmpty(range2)) {
                            continue;
                        }
                        RangeList rangeList = new RangeList();
                        rangeList.add((int) (range2 >>> 32), (int) range2);
                        rangeList.excludeRange(range.firstIndex, 
                            range.firstIndex + 1);
                        for (Range aRange : rangeList) {
                            CellSpan newSpan = new CellSpan();
                            newSpan.border = cellSpan.border;
                            newSpan.flags = cellSpan.flags;
                            newSpan.setRange(aRange.getStart(), aRange.getEnd());
                            cellSpans.add(newSpan);
                        }
                    }
                    if (bottom != null) {
                        CellSpan newSpan = new CellSpan();
                        newSpan.border = bottom;
                        newSpan.flags = 32;
                        newSpan.setRange(range.firstIndex, range.firstIndex + 1);
                        cellSpans.add(newSpan);
                    }
                    if(top != null) {
                        CellSpan newSpan = new CellSpan();
                        newSpan.border = top;
                        newSpan.flags = 16;
                        newSpan.setRange(range.firstIndex, range.firstIndex + 1);
                        cellSpans.add(newSpan);
                    }
                    CellSpan[] newSpans;
                    if (cellSpans.size() == 0) {
                        newSpans = null;
                    } else {
                        newSpans = new CellSpan[cellSpans.size()];
                        cellSpans.toArray(newSpans);
                    }
                    builder.put(311, newSpans);
                }
            }
    
            CellRange cellRange = cellRanges.get(i);
            MutableColumnModel columns = (MutableColumnModel) 
                builder.getObject(306);
            ColumnEntry col = columns.mutableEntryAt(cellRange.firstIndex);

            if(i == 0) {
                col.setMergeFlags(((cellRanges.size() <= 1) ? 0 : 3));
            }
            else {
                col.setMergeFlags(1);
            }

            ColumnEntry col2 = columns.mutableEntryAt(cellRange.firstIndex - 1);
            col.setLeftBorder(formatState.leftBorder);
            if (col2 != null) {
                col2.setRightBorder(formatState.leftBorder);
            }

            col2 = columns.mutableEntryAt(cellRange.firstIndex + 1);
            col.setRightBorder(formatState.rightBorder);
            if (col2 != null) {
                col2.setLeftBorder(formatState.rightBorder);
            }

            FormatAdapter editor = new FormatAdapter(builder.snapshot());
            editor.setRange(cellRange.firstIndex + 1, cellRange.lastIndex + 1);
            BorderSpec leftBorder = formatState.leftBorder;
            BorderSpec rightBorder = formatState.rightBorder;
            int cellIndex = cellRanges.get(i).firstIndex;
            int borderColor = 0xFF000000;
            if(leftBorder != null) {
                borderColor = leftBorder.getColor();
            }
            editor.setEdgeColor(324, cellIndex, borderColor);
            editor.setEdgeColor(326, cellIndex - 1, borderColor);
            borderColor = 0xFF000000;
            if(rightBorder != null) {
                borderColor = rightBorder.getColor();
            }
            editor.setEdgeColor(326, cellIndex, borderColor);
            editor.setEdgeColor(324, cellIndex + 1, borderColor);
            editor.apply(builder);

            if(refresh) {
                int pos = text.toLayoutPos(range.textPos);
                paragraphs.entryAt(pos).setProps(builder.build());
            }
            else {
                builders[i] = builder;
            }
        }

        return builders;
    }

    /**
     * Creates a cell snapshot for a row in which every cell of the range
     * is repeated the given number of times.
     */
    private CellSnapshot buildRepeatedSnapshot(LayoutNode layoutNode, 
        CellRange cellRange, int factor) 
    {
        int level = layoutNode.getOwningBlock().getLevel();
        int length = cellRange.lastIndex - cellRange.firstIndex + 1;
        int side = layoutNode.size() + (factor - 1) * length;
        int startIndex = layoutNode.getEndOffset() + length * (factor - 1);
        PropertySet[] oldStyles = new PropertySet[side];
        PropertySet[] newStyles = new PropertySet[side];
        CellProps cellProps;
        StyleContext styleContext = getStyleContext(layoutNode);

        int index2 = side - 1;
        for (int i = layoutNode.size() - 1; i >= 0; i--) {
            cellProps = layoutNode.getStartCell(i);
            int startOffset = cellProps.getStartOffset();
            int endOffset = cellProps.getEndOffset();
            PropertySet cs = document.getParagraphs().
                entryAt(startOffset).getProps();
            PropertySet paraProps = TableProps.levelProps(
                document, level, cs, false
            );
            cs = document.getCharRuns().runAt(startOffset).getProps();
            PropertySet charProps = applyStyleContext(cs, styleContext);
            if (i >= cellRange.firstIndex && i <= cellRange.lastIndex) {
                for (int j = 0; j < factor - 1; j++) {
                    TableProps.writeLevelProps(document, 
                        endOffset, charProps, paraProps);
                    oldStyles[index2] = charProps;
                    newStyles[index2] = paraProps;
                    index2--;
                }
            }
            oldStyles[index2] = charProps;
            newStyles[index2] = paraProps;
            index2--;
        }
        CellSnapshot snapshot = new CellSnapshot();
        snapshot.oldStyles = oldStyles;
        snapshot.newStyles = newStyles;
        snapshot.startIndex = startIndex;
        return snapshot;
    }

    /**
     * Compares two positions with a tolerance of 0.3.
     */
    private static boolean equals(float a1, float a2) {
        return Math.abs(a1 - a2) < 0.3f;
    }

    /**
     * Widens every range by the given number of columns per cell
     * [used by splitCells()]
     */
    private ParagraphMark extendSelection(int size, int rowIndex, boolean extra) {
        ranges.get(0);
        int n = ranges.size();
        ArrayList<CellRange> ranges2 = new ArrayList<CellRange>(n);
        for (int i = 0; i < n; i++) {
            CellRange cellRange = ranges.get(i);
            int length = cellRange.lastIndex - cellRange.firstIndex + 1;

            CellRange aRange = new CellRange(document, null);
            aRange.firstIndex = cellRange.firstIndex;
            aRange.lastIndex = cellRange.lastIndex + length * (size - 1);
            ranges2.add(aRange);
        }
        refreshRanges(rowIndex, ranges2, true);
        return new ParagraphMark(document, ranges2);
    }

    /**
     * Returns -1 for a single cell or a whole row, the number of ranges
     * for a vertically merged cell and 1 otherwise.
     */
    public final int stepCount(RangeKind kind, boolean isTable) {
        switch(kind) {
            case CELL:
            case ROW:
                return -1;
            case VCELL:
                return ranges.size();
            default:
                return 1;
        }    
    }

    /**
     * Splits the first range into the given number of columns and, for
     * more than one row, repeats the row below it.
     */
    public final ParagraphMark repeatCellsAcross(int rows, int count, int[] newLen) {
        CellRange cellRange = ranges.get(0);
        ColumnModel model = (ColumnModel) 
            cellRange.getProps().get(306);
        AssertionUtils2.assertEquals(0, 
            model.entryAt(cellRange.firstIndex).mergeState);
        LayoutBlock block = getLayoutBlock();
        LayoutNode node = block.getNodeAt(
            (int) (cellRange.packedRange >>> 32)
        );
        count = Math.min(count, 63 - node.size() + 1);
        newLen[0] = count;
        int level = block.getLevel();
        boolean unmerge = (rows > 1);
        StyleContext styleContext = getStyleContext(node);
        CellStyle style = node.getStartCell(
            cellRange.firstIndex).getRunInfo();
        CellSnapshot snapshot = buildSnapshot(node, cellRange, count);
        PropertyBuilder builder = replicateRange(cellRange, count);
        MutableColumnModel oldColumns = (MutableColumnModel) 
            builder.get(306);     
        int n = oldColumns.count();      
        if(unmerge) {
            for (int i = 0; i < n; i++) {
                if (i == cellRange.firstIndex) {
                    i += count - 1;
                } else {
                    ColumnEntry entry = oldColumns.mutableEntryAt(i);
                    if(entry.mergeState == 0) {
                        entry.setMergeFlags(3);
                    }
                }
            }
        }
        document.getParagraphs().entryAt(snapshot.startIndex - 1).
            setProps(builder.build());
        if(unmerge) {
            MutableColumnModel columns = new MutableColumnModel(oldColumns);
            for(int i = 0; i < n; i++) {
                if(i == cellRange.firstIndex) {
                    i += count - 1;
                } else {
                    columns.mutableEntryAt(i).setMergeFlags(1);
                }
            }
            builder = new PropertyBuilder(builder);
            builder.put(306, columns);
            fillStyle(builder, style, cellRange.firstIndex, 
                cellRange.firstIndex + count);
            PropertySet props = builder.build();
            int startIndex = snapshot.startIndex;
            for(int i = 1; i < rows; i++) {
                int j = 0;
                int k;
                for(k = startIndex; j < n; ++j, ++k) {
                    TableProps.writeLevelProps(document,
                        k, snapshot.oldStyles[j], 
                        snapshot.newStyles[j]);
                }
                startIndex = k + 1;
                setCellStyle(k, level, props, styleContext);
            }
        }
        
        int startIndex = snapshot.startIndex;
        CellRange cellRange2 = ranges.get(0);
        int offset = cellRange2.lastIndex - 
            cellRange2.firstIndex + 1;
        offset = (count - 1) * offset;
        ArrayList<CellRange> ranges2 = 
            new ArrayList<CellRange>(rows);
        for(int i = 0; i < rows; i++) {
            CellRange newRange = new CellRange(document, null);
            newRange.firstIndex = cellRange2.firstIndex;
            newRange.lastIndex = cellRange2.lastIndex + offset;
            ranges2.add(newRange);
        }

        refreshRanges(startIndex, ranges2, false);
        return new ParagraphMark(document, ranges2);
    }

    /**
     * Splits cells into the given number of rows and columns.
     */
    public final ParagraphMark splitCells(int count, int rowIndex, int[] leftIndex) {
        RangeEditor editor = this;
        while (editor.ranges.size() < count) {
            int size = editor.ranges.size();
            int factor = (count + size - 1) / size;
            
            LayoutBlock layoutBlock = editor.getLayoutBlock();
            int level = layoutBlock.getLevel();
            for (int n = editor.ranges.size() - 1; n >= 0; n--) {
                CellRange range = editor.ranges.get(n);
                PropertySet props = range.getProps();
                ColumnModel oldColumns = 
                    (ColumnModel) props.get(306);
                MutableColumnModel columns = new MutableColumnModel(oldColumns);
                int i;
                int mergeFlags;
                for(i = 0, mergeFlags = columns.count(); i < mergeFlags; i++) {
                    ColumnEntry entry = columns.mutableEntryAt(i);
                    if(entry.mergeState == 0) {
                        entry.setMergeFlags(3);
                    }
                }
    
                PropertyBuilder builder = new PropertyBuilder(props);
                builder.put(306, columns);
                editor.document.getParagraphs().entryAt((int) range.packedRange - 1).
                    setProps(builder.build());

                columns = new MutableColumnModel(columns);
                for(int j = 0; j < mergeFlags; j++) {
                    ColumnEntry entry = columns.mutableEntryAt(j);
                    entry.setMergeFlags(1);
                }

                builder = new PropertyBuilder(builder);
                builder.put(306, columns);
                PropertySet props2 = builder.build();
    
                LayoutNode node = layoutBlock.getNodeAt(
                    (int) (range.packedRange >>> 32)
                );
                StyleContext styleContext = getStyleContext(node);
                CellSnapshot snapshot = editor.buildRepeatedSnapshot(node, range, 1);
                int startIndex = (int) range.packedRange;

                for (int j = 1; j < factor; j++) {
                    for (i = 0; i < mergeFlags; ++i, ++startIndex) {
                        TableProps.writeLevelProps(editor.document, 
                            startIndex, snapshot.oldStyles[i], 
                            snapshot.newStyles[i]);
                    }
                    editor.setCellStyle(startIndex, level, props2, styleContext);
                    startIndex++;
                }
            }

            editor.ranges.get(0);
            ArrayList<CellRange> ranges2 = new ArrayList<CellRange>(factor);
            int k = 0;
            for (int n = editor.ranges.size(); k < n; k++) {
                CellRange range = editor.ranges.get(k);
                int i = 0;
                for (int j = factor; i < j; i++) {
                    CellRange r = new CellRange(editor.document, null);
                    r.firstIndex = range.firstIndex;
                    r.lastIndex = range.lastIndex;
                    ranges2.add(r);
                }
            }

            editor.refreshRanges((int) editor.ranges.get(0).packedRange, ranges2, false);
            editor = new ParagraphMark(editor.document, ranges2);
        }
        
        int factor = editor.ranges.size() / count;
        int n = count - ((editor.ranges.size()) % count);
        LayoutBlock layoutBlock = editor.getLayoutBlock();
        CellRange range = editor.ranges.get(0);
        CellStyleArray styles = 
            (CellStyleArray) range.getProps().get(308);
        CellStyle style = (styles == null) ? null : styles.styleAt(range.firstIndex);
        int end = editor.findSpanEnd(rowIndex - 1);
        int count2 = end + 1;
        leftIndex[0] = count2;
        
        CellSnapshot snapshot = null;
        int k = factor;
        for (int rangeIndex = editor.ranges.size() - 1; rangeIndex >= 0; rangeIndex--) {
            range = editor.ranges.get(rangeIndex);
            snapshot = editor.buildSnapshot(
                layoutBlock.getNodeAt((int) (range.packedRange >>> 32)), 
                range, count2);
            
            PropertyBuilder builder = editor.replicateRange(range, count2);

            if(--k == 0 && rangeIndex > 0) {
                MutableColumnModel columns = (MutableColumnModel) builder.get(306);
                int flag = (factor > 1) || n <= 0 ? 3 : 0;
                for (int i = 0; i < count2; i++) {
                    columns.mutableEntryAt(range.firstIndex + i).setMergeFlags(flag);
                }
                fillStyle(builder, style, range.firstIndex, 
                    range.firstIndex + count2);
            }
            
            if (k == 0) {
                --n;
                k = (n > 0) ? factor : factor + 1;
            }
            
            editor.document.getParagraphs().entryAt(
                snapshot.startIndex - 1).setProps(builder.build());
        }

        return editor.extendSelection(count2, snapshot.startIndex, true);
    }

    public enum RangeKind {
        CELL,
        ROW,
        VCELL,
        RECT,
        REGULAR,
        NOTREGULAR
    }

    private RangeKind cachedKind;
    
    /**
     * Determines the shape of the selection by inspecting all cells in
     * the range; the result is cached.
     */
    public final RangeKind getKind() {
        if (cachedKind != null) {
            return cachedKind;
        }    
        cachedKind = RangeKind.NOTREGULAR;
        DocLock docLock = getDocumentModel().getLock();
        try {
            LayoutBlock layoutBlock = getLayoutBlock();
            boolean isHidden = false;
            for (int j = 0, n = ranges.size(); j < n; ++j) {
                CellRange range = ranges.get(j);
                LayoutNode node = layoutBlock.getNodeAt(
                    (int) (range.packedRange >>> 32)
                );
                if (node.isHidden()) {
                    isHidden = true;
                    break;
                }
            }
            if (isHidden) {
                return RangeKind.NOTREGULAR;
            }
            if (ranges.size() == 1) {
                boolean mergedCells = false;
                CellRange range = ranges.get(0);
                LayoutNode node2 = layoutBlock.getNodeAt(
                    (int) (range.packedRange >>> 32)
                );
                if (range.firstIndex == range.lastIndex) {
                    if (!node2.getStartCell(
                        range.firstIndex).isMerged()) {
                        cachedKind = RangeKind.CELL;
                    }
                    return cachedKind;
                } 

                for (int i = range.firstIndex;
                    !mergedCells && i <= range.lastIndex; i++) {
                    mergedCells = node2.getStartCell(i).isMerged();
                }
                if (mergedCells) {
                    return cachedKind;
                }
                if (range.firstIndex == 0 && range.lastIndex == node2.size() - 1) {
                    cachedKind = RangeKind.ROW;
                    return cachedKind;
                }
                    
                cachedKind = RangeKind.RECT;
                return cachedKind;
            } else {
                CellRange range = ranges.get(0);
                if (range.firstIndex == range.lastIndex) {
                    CellRange range2 = ranges.get(0);
                    LayoutNode node = layoutBlock.getNodeAt(
                        (int) (range2.packedRange >>> 32)
                    );
                    CellProps cell = node.getStartCell(range2.firstIndex);
                    if (cell.isVerticallyMerged()) {
                        cell = cell.getNext();
                        int i;
                        for(i = 1; 
                            cell != null && i < ranges.size(); i++, cell = cell.getNext()) {
                            CellRange aRange = ranges.get(i);
                            if (aRange.firstIndex != aRange.lastIndex || 
                                aRange.firstIndex != cell.getIndex()) {
                                    break;
                            }
                        }
                        if (cell == null && i == ranges.size()) {
                            cachedKind = RangeKind.VCELL;
                            return cachedKind;
                        } 
                    }
                }
                if (isRegularLayout(layoutBlock)) {
                    int n = ranges.size();
                    CellRange lastRange = ranges.get(n - 1);
                    LayoutNode node3 = layoutBlock.getNodeAt(
                        (int) (lastRange.packedRange >>> 32)
                    );
                    float x0 = node3.measureAt(lastRange.firstIndex);
                    float x1 = node3.measureAt(lastRange.lastIndex + 1);
                    
                    range = ranges.get(0);
                    LayoutNode node4 = layoutBlock.getNodeAt(
                        (int) (range.packedRange >>> 32)
                    );
                    int baseIndex = node4.getIndex();
                    boolean regular = true;
                    for (int i = n - 2; regular && i >= 0; --i) {
                        range = ranges.get(i);
                        LayoutNode rowNode = layoutBlock.getRowNode(baseIndex + i);
                        regular = (range.firstIndex != -1) && 
                            equals(rowNode.measureAt(range.firstIndex), x0) &&
                            equals(rowNode.measureAt(range.lastIndex + 1), x1);
                    }
                    if (regular) {
                        cachedKind = RangeKind.RECT;
                    } else {
                        cachedKind = RangeKind.REGULAR;
                    }
                }
                return cachedKind;
            }
        } finally {
            docLock.unlock();
        }
    }

    /**
     * Moves the contents of the selected cells into the first cell and
     * merges the cells.
     */
    public final ParagraphMark mergeCellRuns() {
        LayoutBlock layoutBlock = getLayoutBlock();
        int level = layoutBlock.getLevel();
        int startOffset = layoutBlock.getStartOffset();
        int paraLevel = layoutBlock.getLevel();
        ArrayList<IntList> list = getRunLists();
        long pack = list.get(0).get(0);
        int pos1 = (int) (pack >>> 32);
        int pos2 = (int) pack;
        StyleContext styleContext = getStyleContext(
            layoutBlock.getNodeAt(pos1));
        int startIndex = 0;
        
        for (int j = 0, n = list.size(); j < n; ++j) {
            IntList runList = list.get(j);
            for (int k = (j == 0) ? 1 : 0, m = runList.size(); k < m; k++) {
                long runPack = runList.get(k);
                int len = PackedRange.lengthOf(runPack);
                if (len > 1) {
                    int startIndex2 = (int) (runPack >>> 32);
                    ((DocumentBase) document).insertRun(
                        startIndex2 + startIndex, pos2, len);
                    ParagraphTable.ParagraphEntry entry = document.
                        getParagraphs().entryAt(pos2 - 1);
                    PropertyBuilder paraBuilder = new PropertyBuilder();
                    PropertySet props = RevisionPropertyUtils.
                        stripSpecialProps(entry.getProps());
                    paraBuilder.putAll(props);
                    paraBuilder.put(223, true);
                    paraBuilder.put(224, paraLevel);
                    entry.setProps(paraBuilder.build());
                    insertMarker(entry, '\r');
                    startIndex += len;
                    pos2 += len;
                }
            }
        }
        
        CharRunTable charRuns = document.getCharRuns();
        CharRunTable.CharRunIterator runIterator = 
            charRuns.runAt(pos2 - 1);
        PropertySet props = runIterator.getProps();
        props = applyStyleContext(props, styleContext);
        runIterator.setProps(props);
        if (PackedRange.lengthOf(pack) == 1) {
            if(pos2 - pos1 > 1) {
                deleteRange(pos1, pos1 + 1);
            }
        }

        buildFormats(document.getLayoutContext().findRowStart(startOffset, level),
            ranges, true);
        int rowStart = (int) (ranges.get(0).packedRange >>> 32);
        pack = document.getLayoutContext().findNode(rowStart, level).getFlags();
        
        CellRange aRange = new CellRange(document, pack);
        aRange.lastIndex = ranges.get(0).firstIndex;
        aRange.firstIndex = aRange.lastIndex;
        ArrayList<CellRange> ranges2 = new ArrayList<CellRange>(1);
        ranges2.add(aRange);
        ranges2 = replicateRanges(document, ranges2);
        refreshRanges((int) pack, ranges2, true);
        return new ParagraphMark(document, ranges2);
    }

    public final void commit() {
        document.getEditLog().endTransaction();
        getTextDocument().endUndoGroup("merge or spilit cells");
    }

    public final void start() {
        getTextDocument().start();
        document.getEditLog().beginTransaction();
        ParagraphTable paragraphs = document.getParagraphs();
        int i;
        for(i = ranges.size() - 1; i >= 0; --i) {
            CellRange range = ranges.get(i);
            PropertySet props = paragraphs.entryAt(
                (int) range.packedRange - 1).getProps();
            RevisionInfo ri = (RevisionInfo) props.get(363);
            if (ri != null) {
                props = range.getCopy();
                paragraphs.entryAt(
                    (int) range.packedRange - 1).setProps(props);
            }
        }
    }

    static final class CellSnapshot {
        public int startIndex;
        public PropertySet[] oldStyles;
        public PropertySet[] newStyles;
    }

    static final class FormatState {
        public float leftEdge;
        public float rightEdge;
        public BorderSpec leftBorder;
        public BorderSpec rightBorder;
        public BorderSpec bottomBorder;
        public BorderSpec topBorder;
    }
}
