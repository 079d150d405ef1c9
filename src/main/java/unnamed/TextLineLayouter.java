package unnamed;

import unnamed.writer.LayoutBlock;

/**
 * Lays out the line box around one character position using a frame's layout blocks. lineRect and
 * needsRetry are instance state shared between calls, so one instance serves one call at a time.
 */
public final class TextLineLayouter
{
    /**
     * Set by layoutLine when the found line's geometry is not final. It is cleared at the start of
     * every layoutAtPosition call.
     */
    private boolean needsRetry;
    /**
     * layoutLine and setLineVerticalBounds write into it, and layoutAtPosition ends by copying it
     * into the returned line box.
     */
    private Bounds lineRect;   // reused between calls

    /**
     * Constructor
     * @param selectionState selection state info
     */
    public TextLineLayouter(SelectionState selectionState)
    {
        // selectionState is not kept.
        lineRect = new Bounds();
    }

    /**
     * Return 0 if one of the block's ranges ends right after the given position; otherwise the smallest distance from the
     * position after it to a range end beyond it, or MAX_VALUE if there is none
     * @param block block
     * @param pos character position
     * @param ranges editable ranges
     * @return smallest gap from the position to a following range end
     */
    private static int minGapAfter(LayoutBlock block, int pos, IndexRanges ranges)
    {
        // Example: pos 10 with range ends 14 and 12 gives gaps 3 and 1, so the result is 1. An end
        // of 11 gives 0 and stops the walk. Ends at or before 10 are ignored.
        int g = Integer.MAX_VALUE;
        final int posPlus1 = pos + 1;
        // Walks the block's chain of ranges from startIndex until next returns -1.
        for (int n = block.startIndex; -1 != n; n = ranges.next(n))
        {
            int end = ranges.getEnd(n);
            if (end == posPlus1)
            {
                g = 0;
                break;
            }
            if (end > posPlus1)
            {
                g = Math.min(end - posPlus1, g);
            }
        }
        return g;
    }

    /**
     * Lay out the line containing a position within a given block
     * @param block layout block
     * @param frame layout frame
     * @param pos position for which to lay out
     * @param startCp first position handled by the frame
     * @param pg page holding the position data
     * @param params layout parameters
     * @return the line box
     */
    private LineBox layoutLine(LayoutBlock block, LayoutFrame frame, int pos, int startCp, Page2 pg, LayoutParams params)
    {
        final int type = block.type;
        LineBox lineBox = new LineBox();

        lineRect.left = pg.leftPositions.get(pos);
        // The sign of the stored width is dropped, so the line always extends rightward from left.
        lineRect.setWidth(Math.abs(pg.widths.get(pos)));
        // Type 7 blocks may carry section shape geometry that moves the line horizontally.
        if (7 == type)
        {
            final int frameType = params.source.getType();
            final SectionProperties sectionProperties;
            if (2 == frameType || 6 == frameType)
            {
                // these frame types use the alternate section properties
                sectionProperties = pg.altProps.get(pos);
            }
            else
            {
                sectionProperties = pg.props.get(pos);
            }
            if (null != sectionProperties && sectionProperties.hasShape())
            {
                final ShapeGeometry shapeGeometry = sectionProperties.shape;
                if (null != shapeGeometry && shapeGeometry.hasGeometry())
                {
                    // shift the line by the leftmost shape segment
                    float deltaLeft = Float.MAX_VALUE;
                    ObjectList.Cursor<ShapeSegment> segmentCursor = shapeGeometry.getSegments().cursor();
                    segmentCursor.rewind();
                    while (true)
                    {
                        ShapeSegment segment = segmentCursor.nextOrNull();
                        if (null == segment)
                        {
                            break;
                        }
                        deltaLeft = Math.min(deltaLeft, segment.getLeft());
                    }
                    // The cursor goes back to its pool and must not be used after this.
                    segmentCursor.recycle();
                    lineRect.left = deltaLeft + lineRect.left;
                    lineRect.right = deltaLeft + lineRect.right;
                }
            }
        }

        // Horizontal extent is set above, so lineRect is complete once this fills in the vertical
        // extent.
        setLineVerticalBounds(frame, block, lineBox);

        final IndexRanges ranges = pg.ranges;

        // set left origin
        if (block.rightAligned)
        {
            if (params.rtl)
            {
                lineBox.bounds.left = lineRect.left;
            }
            else
            {
                lineBox.bounds.left = lineRect.right;
            }
            lineBox.bounds.right = lineBox.bounds.left;
            lineBox.rightAligned = true;
        }
        else
        {
            if (params.rtl)
            {
                lineBox.bounds.left = lineRect.right;
            }
            else
            {
                lineBox.bounds.left = lineRect.left;
            }
            lineBox.bounds.right = lineBox.bounds.left;
            lineBox.rightAligned = false;
        }

        // Type 7 lines take the whole lineRect. They always request a retry so that a neighbouring
        // block's metrics can replace their vertical bounds.
        if (block.type == 7)
        {
            lineBox.applyBounds(lineRect);
            needsRetry = true;
        }
        else
        {
            // startCp is the frame limit passed by the caller, so there is no check when pos is
            // the first position handled.
            if (pos > startCp)
            {
                // retry if the block does not cover the position before pos (not checked for RTL)
                if (!block.covers(pos - 1, ranges) && !params.rtl)
                {
                    needsRetry = true;
                }
            }

            // This happens when the block's ascent plus descent is 0.
            if (0.0F == lineBox.bounds.height())
            {
                // zero-height line
                needsRetry = true;
            }
        }

        return lineBox;
    }

    /**
     * Set line box vertical bounds from line metrics
     * @param frame frame
     * @param block block
     * @param lineBox lineBox
     */
    private void setLineVerticalBounds(LayoutFrame frame, LayoutBlock block, LineBox lineBox)
    {
        LineMetrics metrics = block.metrics;
        // Example: frame top 100, block.top 20 and ascent 12 give top 108. With descent 4 the
        // height is 16.
        lineRect.top = frame.getTop() + block.top - metrics.ascent;
        lineRect.setHeight(metrics.descent + metrics.ascent);
        lineBox.bounds.top = lineRect.top;
        lineBox.bounds.bottom = lineRect.bottom;
    }

    /**
     * Return 0 if one of the block's ranges starts at the given position; otherwise the smallest distance back to a range
     * start before it, or MAX_VALUE if there is none
     * @param block block
     * @param pos character position
     * @param ranges editable ranges
     * @return smallest gap from the position to a preceding range start
     */
    private static int minGapBefore(LayoutBlock block, int pos, IndexRanges ranges)
    {
        // Example: pos 10 with range starts 4 and 7 gives gaps 6 and 3, so the result is 3. A
        // start of 10 gives 0 and stops the walk. Starts after 10 are ignored.
        int g = Integer.MAX_VALUE;
        for (int n = block.startIndex; -1 != n; n = ranges.next(n))
        {
            int start = ranges.getStart(n);
            if (start == pos)
            {
                g = 0;
                break;
            }
            if (start < pos)
            {
                g = Math.min(g, pos - start);
            }
        }
        return g;
    }

    /**
     * Lay out the line containing the start position of the given parameters
     * @param frame layout frame
     * @param params layout parameters
     * @return line box if successful, null otherwise
     */
    public final LineBox layoutAtPosition(LayoutFrame frame, LayoutParams params)
    {
        // Returns null when there is no page context, no page, or no block covering
        // params.startCp.
        LineBox lineBox = null;
        final PageContext pageContext = frame.getPageContext();
        if (null != pageContext)
        {
            final Page2 pg = pageContext.getPage();
            if (null != pg)
            {
                final IndexRanges ranges = pg.ranges;   // editable ranges

                needsRetry = false;
                final int pos = params.startCp;
                final ObjectList.Cursor<LayoutBlock> cursor = frame.getBlocks().cursor();
                LayoutBlock before = null;
                LayoutBlock after = null;
                int g0 = Integer.MAX_VALUE;  // min gap before
                int g1 = Integer.MAX_VALUE;  // min gap after
                final int startLimit = frame.getStartLimit();
                final int endLimit = frame.getEndLimit();
                // Blocks whose first range ends before this limit are skipped. It is also passed
                // to layoutLine as the first position handled.
                final int endLimit1 = Math.max(startLimit, endLimit);  // largest of startLimit, endLimit
                while (true)
                {
                    final LayoutBlock block = cursor.next();
                    if (null == block)
                    {
                        break;
                    }
                    // Only the block's first range is tested against the limit.
                    if (ranges.getEnd(block.startIndex) < endLimit1)
                    {
                        // skip a block that ends before the limit
                        continue;
                    }
                    // Only the first covering block produces the line. Later blocks only compete
                    // as nearest neighbours before or after pos.
                    if (null == lineBox)
                    {
                        if (block.covers(pos, ranges))
                        {
                            // layout the line
                            lineBox = layoutLine(block, frame, pos, endLimit1, pg, params);
                            if (!needsRetry)
                            {
                                break;
                            }
                            if (0 == g0)
                            {
                                // a block starting at pos is already known
                                break;
                            }
                        }
                    }
                    // Type 7 blocks never serve as neighbours for vertical metrics.
                    if (block.type != 7)
                    {
                        if (0 != g0)
                        {
                            // find the closest previous block
                            int g = minGapBefore(block, pos, ranges);
                            if (g < g0)
                            {
                                g0 = g;
                                before = block;

                                // An exact start has been found and the line exists, so the search
                                // for a following block stops too.
                                if (0 == g && null != lineBox)
                                {
                                    // got what we can, let's go back
                                    break;
                                }
                            }
                        }
                        if (0 != g1)
                        {
                            // find the closest next block
                            int g = minGapAfter(block, pos, ranges);
                            if (g < g1)
                            {
                                g1 = g;
                                after = block;
                            }
                        }
                    }
                }

                cursor.recycle();
                // Fallback blocks are searched when no line was found, or when a retry is needed
                // and no block starts exactly at pos. g0, g1, before and after carry over, so a
                // fallback block replaces a neighbour only when it is strictly closer.
                if (null == lineBox || (0 != g0 && needsRetry))
                {
                    // search the fallback blocks
                    final ObjectList.Cursor<LayoutBlock> fallbackCursor = frame.getFallbackBlocks().cursor();
                    while (true)
                    {
                        final LayoutBlock block = fallbackCursor.next();
                        if (null == block)
                        {
                            break;
                        }
                        if (ranges.getEnd(block.startIndex) < endLimit1)
                        {
                            // skip a block that ends before the limit
                            continue;
                        }
                        if (null == lineBox)
                        {
                            if (block.covers(pos, ranges))
                            {
                                // layout the line
                                lineBox = layoutLine(block, frame, pos, endLimit1, pg, params);
                                if (!needsRetry)
                                {
                                    break;
                                }
                                if (0 == g0)
                                {
                                    // a block starting at pos is already known
                                    break;
                                }
                            }
                        }
                        if (block.type != 7)
                        {
                            if (0 != g0)
                            {
                                // find the closest previous block
                                int g = minGapBefore(block, pos, ranges);
                                if (g < g0)
                                {
                                    g0 = g;
                                    before = block;

                                    if (0 == g && null != lineBox)
                                    {
                                        // got what we can, let's go back
                                        break;
                                    }
                                }
                            }
                            if (0 != g1)
                            {
                                // find the closest next block
                                int g = minGapAfter(block, pos, ranges);
                                if (g < g1)
                                {
                                    g1 = g;
                                    after = block;
                                }
                            }
                        }
                    }
                    fallbackCursor.recycle();
                }

                // needsRetry is set only inside layoutLine, so lineBox is non-null here. The
                // preceding block wins even when the following one is closer. With neither, the
                // bounds from layoutLine stay.
                if (needsRetry)
                {
                    if (null != before)
                    {
                        // adjust text line size to geometry of the closest block
                        setLineVerticalBounds(frame, before, lineBox);
                    }
                    else if (null != after)
                    {
                        setLineVerticalBounds(frame, after, lineBox);
                    }
                }

                if (null != lineBox)
                {
                    // we found a line with pos in it: fill in the page mark
                    Bounds frameBounds = Bounds.obtain();
                    frame.fillBounds(frameBounds);
                    // Frame bounds are applied after any neighbour adjustment.
                    lineBox.applyBounds(frameBounds);
                    lineBox.frame = frame;

                    // make sure line bounds have top assigned
                    if (Float.isNaN(lineBox.bounds.top))
                    {
                        lineBox.applyVerticalDefaults(frameBounds);
                    }
                    frameBounds.recycle();

                    lineRect.copyFrom(lineBox.bounds);

                    pageContext.setBounds(lineRect);
                    // The line box takes whatever lineRect holds after setBounds.
                    lineBox.bounds.copyFrom(lineRect);
                    lineBox.mark = pageContext.getMark();
                }
            }
        }
        return lineBox;
    }
}
