/*
 * Writes one table row. writeRow opens the row tags when the row is in range and creates a
 * subclass-made CellWriter for each selected cell overlapping the row's range. It then pads the
 * row with a placeholder cell up to the parent's column count and closes the tags. It relies on
 * the parent HtmlTableWriter having run init, since it reads the parent's column count and
 * selected-cell map, and on the subclass setting rowStyleWriter before writeRow.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/*
 * Writes a table row
 */
public abstract class RowWriter {
	private HtmlTableWriter parent;
	/**
	 * Recorded while the opening tags are written, so the closing part knows whether to close the
	 * thead.
	 */
	private boolean hasHeader;
	/**
	 * Part of the row's text that lies inside the export range; each cell's range is intersected
	 * with it.
	 */
	private IntRange range;
	protected ExportContext context;
	protected HtmlWriter writer;
	protected TableRowCache rowCache;
	protected RowStyle rowStyleWriter;
	
	public RowWriter(HtmlTableWriter tablWriter, HtmlWriter xHtmlTextWriter, TableRowCache rowCache, IntRange rg, ExportContext context) {
		DebugAssert.assertNotNull("parent should not be null!", tablWriter);
		DebugAssert.assertNotNull("parent should not be null!", context);
		DebugAssert.assertNotNull("writer should not be null!", xHtmlTextWriter);
		DebugAssert.assertNotNull("rowCache should not be null!", rowCache);
		DebugAssert.assertNotNull("rg should not be null!", rg);

		this.context = context;
		parent = tablWriter;
		writer = xHtmlTextWriter;
		this.rowCache = rowCache;
		range = rg;
	}
	protected abstract CellWriter createCellWriter(CellCache cell, IntRange rg2, ExportContext context);
	
	public final void writeRow() throws IOException {
		DebugAssert.assertNotNull("mRowInfo should not be null!", rowCache);
		
		DebugAssert.assertNotNull("mRowCache should not be null!", rowCache);
		if (rowCache.inRange) {
			DebugAssert.assertNotNull("mXHtmlTextWriter should not be null!", writer);
			DebugAssert.assertNotNull("mRowCache should not be null!", rowCache);
			DebugAssert.assertNotNull("mXHtmlTextWriter should not be null!", writer);
	
			PropertySet props = rowCache.getPropertySet();
			DebugAssert.assertNotNull("props should not be null!", props);
			hasHeader = props.getBoolean(320, false);	// header row
			// A header row gets its own thead element wrapped around the tr.
			if (hasHeader) {
				writer.open(HtmlTag.Thead);
				writer.write(">");
			}

			writer.open(HtmlTag.Tr);
			writer.write(" ");
			writer.writeStyle(HtmlAttr.Style);
			rowStyleWriter.apply();
			writer.endStyleAttribute();
			writer.write(">");
			writer.writeLine();
		}
		
		DebugAssert.assertNotNull("mRowCache should not be null!", rowCache);
		DebugAssert.assertNotNull("mParent should not be null!", parent);
		ArrayList<CellCache> cells = rowCache.cellCaches;	
		DebugAssert.assertNotNull("cells should not be null!", cells);	
		int columnCount = parent.columnCount;
		int cellsSize = cells.size();
		// The map is looked up by the row's position in its table's row list, as found by
		// getIndex.
		HashSet<Integer> cellsSelected = parent.getCellsSelected(rowCache.getIndex());
		DebugAssert.assertNotNull("cellsSelected should not be null!", cellsSelected);
		boolean contentWritten = false;
		for (int i = 0; i < cellsSize; i++) {
			if (cellsSelected.contains(i)) {
				CellCache cell = cells.get(i);
				DebugAssert.assertNotNull("cell should not be null!", cell);
				TextSelection rg = cell.getRange();
				IntRange rg2 = RangeUtils.intersectRange(rg, range);
				if (rg2 != null) {
					CellBorders border = cell.getFormat();
					// Cells with merge state 1 get no cell writer, but their span is still
					// subtracted, so the padding below counts them as occupied.
					if (1 != border.mergeState) { 
						CellWriter cellWriter = createCellWriter(cell, rg2, context);
						// This records whether any cell writer created so far has content.
						contentWritten |= cellWriter.hasContent();
					}
					// columnCount counts down the columns still unfilled: a parent count of 5 with
					// cells spanning 2 and 1 leaves 2 for the placeholder.
					columnCount -= cell.getColumnSpan();
				}
			}
		}
		// The placeholder is added only when at least one cell writer reported content and columns
		// remain; it has no border or padding and spans all remaining columns.
		if (contentWritten) {
			DebugAssert.checkConsistent();
			if (columnCount != 0) {
				//dummy cell
				DebugAssert.assertNotNull("mXHtmlTextWriter should not be null!", writer);
				CssWriter cssWriter = writer.getCssWriter();
				DebugAssert.assertNotNull("cssTextWriter should not be null!", cssWriter);
				writer.open(HtmlTag.Td);
				writer.write(" ");
				writer.addAttribute(HtmlAttr.Colspan, Integer.toString(columnCount));
				writer.write(" ");
				writer.writeStyle(HtmlAttr.Style);
				cssWriter.put(CssProperty.MsoCellSpecial, "placeholder");
				cssWriter.put(CssProperty.Border, "none");
				cssWriter.put(CssProperty.Padding, "0pt 0pt 0pt 0pt");
				writer.endStyleAttribute();
				writer.write(">");
				writer.close(HtmlTag.Td);
			}
		}

		DebugAssert.assertNotNull("mRowCache should not be null!", rowCache);
		// Closing mirrors opening: the tr is closed first, then the thead if this is a header row.
		if (rowCache.inRange) {
			DebugAssert.assertNotNull("mXHtmlTextWriter should not be null!", writer);
			writer.close(HtmlTag.Tr);
			DebugAssert.assertNotNull("mXHtmlTextWriter should not be null!", writer);
			if (hasHeader) {
				writer.close(HtmlTag.Thead);
			}
			writer.writeLine();
		}
	}
}
