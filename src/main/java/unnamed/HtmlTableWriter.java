/*
 * Writes one table as HTML. The constructor marks which rows and cells of the table cache fall
 * inside the export range. begin emits the opening table tag, possibly inside a right-aligned div,
 * and pushes the table style properties. writeSelectedRows hands each overlapping row to a
 * subclass-made RowWriter, and end closes the tags and pops the properties. Subclasses must call
 * init, which fills the selected-cell map and the column count read by RowWriter, before rows are
 * written, and must set tableStyleWriter before begin runs.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class HtmlTableWriter {
	protected TableCache tableCache;
	/**
	 * Largest total column span over the selected rows, computed by init; RowWriter pads rows that
	 * fall short of it.
	 */
	int columnCount;
	private IntRange range;
	/**
	 * Set by begin when the table is wrapped in a div, so the table's own align attribute is
	 * skipped and end closes the div after the table.
	 */
	private boolean inDivWrapper = false;
	protected ExportContext context;
	/**
	 * Maps a row's position in tableCache.rowCaches to the positions of its selected cells within
	 * that row; null until initSelectedCells runs.
	 */
	protected HashMap<Integer, HashSet<Integer>> selectedCells;
	protected HtmlWriter writer;
	protected TableStyle tableStyleWriter;
	
	public HtmlTableWriter(HtmlWriter htmlTextWriter, TableCache tableCache, IntRange rg, ExportContext context) {
		DebugAssert.assertNotNull("writer should not be null!", htmlTextWriter);
		DebugAssert.assertNotNull("context should not be null!", context);
		DebugAssert.assertNotNull("tableCache should not be null!", tableCache);
		DebugAssert.assertNotNull("rg should not be null!", rg);
		this.context = context;
		writer = htmlTextWriter;
		this.tableCache = tableCache;
		range = rg;
		// Marking happens here so the inRange flags read by begin, end and RowWriter.writeRow are
		// set before any output.
		this.tableCache.markRowsInRange(range);
	}

	final HashSet<Integer> getCellsSelected(int index) {
		DebugAssert.assertNotNull("mCellsSelected should not be null!", selectedCells);
		return selectedCells.get(index);
	}
	protected abstract RowWriter createRowWriter(TableRowCache rowCache, IntRange rg, ExportContext context);
	
	/*
	 * Write the table start tags
	 */
	public void begin() throws IOException {
		DebugAssert.assertNotNull("mTableCache should not be null!", tableCache);
		if (tableCache.inRange) {
			DebugAssert.assertNotNull("mXHtmlTextWriter should not be null!", writer);
			PropertySet propertySet = tableCache.getPropertySet();
			DebugAssert.assertNotNull("propertySet should not be null!", propertySet);
			// Only value 2 of this property, which the switch below maps to right alignment, can
			// lead to the div wrapper.
			Integer prop = (Integer)propertySet.get(303);
			if (prop != null && 2 == prop)
			{
					// right aligned tables without offsets, borders or indents are wrapped in a div
					inDivWrapper = false;
					// The four offset properties are read in order, and the first nonzero one
					// stops the chain; the div is used only when none of them is set.
					Float offset = (Float)propertySet.get(315);
					if (offset == null || 0.f == offset) {
						offset = (Float)propertySet.get(316);
						if (offset == null || 0.f == offset) {
							offset = (Float)propertySet.get(317);
							if (offset == null || 0.f == offset) {
								offset = (Float)propertySet.get(318);
							}
						}
					}
					if (offset == null || 0.f == offset) {
						BorderDescriptor borderDesc = (BorderDescriptor)propertySet.get(312);
						if ((borderDesc == null || DefaultValues.DEFAULT_BORDER == borderDesc))
						{
							Integer indent1 = (Integer)propertySet.get(313);
							if (indent1 == null || 0 == indent1) {
								Integer indent2 = (Integer)propertySet.get(314);
								if (indent2 == null || 0 == indent2) {
									writer.open(HtmlTag.Div);
									writer.addAttribute(HtmlAttr.Align, HtmlAttr.Right.toString());
									writer.write(">");
									inDivWrapper = true;
								}
							}
						}
					}
			}
			else
			{
				if (!inDivWrapper) {
					
				}
			}

			writer.open(HtmlTag.Table);
			PropertySet propertySet2 = tableCache.getPropertySet();
			DebugAssert.assertNotNull("propertySet should not be null!", propertySet2);
			PropertySet itemProperties = (new PropertyBuilder()).build();
			// A style index other than 4095 supplies the item properties and a class attribute;
			// otherwise an empty property set is used. Either way one set is pushed, which end
			// pops.
			Object obj = propertySet2.get(292);
			if (null != obj && ((Integer)obj).intValue() != 4095)
			{
				itemProperties = tableCache.document.getStyles().getStyle((Integer) obj).getProperties();
				String exportID = StyleNames.nameOf((Integer) obj, false);
				writer.addAttribute(HtmlAttr.Class.toString(), exportID);
			}
			context.state.propertyStack.add(itemProperties);
			
			writer.write(" border=1");
			obj = propertySet2.get(299);
			String strCellpadding;
			// The value is twice the default cell margin size when the margin type is 3, with the
			// size truncated to int before doubling, so 4.7 gives "8". Any other type gives 0, and
			// a missing margin property gives "0".
			if (obj != null) {
				BorderLimit defaultCellMargin = ((DefaultCellMargin)obj).getCellMargin();
				if (defaultCellMargin.getType() == 3)
					strCellpadding = Integer.toString((int)defaultCellMargin.getSize() << 1);
				else
					strCellpadding = Integer.toString(0);
			}
			else
				strCellpadding = "0";
			writer.addAttribute(HtmlAttr.Cellspacing, strCellpadding);
			writer.write(" cellpadding=0 ");
			
			// With a div wrapper the div carries the alignment, so the table itself gets no align
			// attribute.
			if (!inDivWrapper)
			{
				Integer tableJustification = (Integer)propertySet2.get(303);
				if (tableJustification != null) {
					String justificationStr;
					switch (tableJustification) {
						case 0:
							justificationStr = HtmlAttr.Left.toString();
							break;
						case 1:
							justificationStr = HtmlAttr.Center.toString();
							break;
						case 2:
							justificationStr = HtmlAttr.Right.toString();
							break;
						default:
							DebugAssert.unreachable();
							justificationStr = HtmlAttr.Left.toString();
							break;
					}
					writer.addAttribute(HtmlAttr.Align.toString(), justificationStr);
				}	
			}
			if ((propertySet2.getBoolean(343, false))) { // right-to-left table
				writer.addAttribute(HtmlAttr.Dir.toString(), "RTL");
			}
			writer.write(" ");
			// The inline style attribute is opened, filled by tableStyleWriter and closed, so
			// tableStyleWriter must already be set.
			writer.writeStyle(HtmlAttr.Style);
			tableStyleWriter.apply();
			writer.endStyleAttribute();
			writer.write(">");
			writer.writeLine();
		}
	}
	
	/**
	 * Every cell of every row starts out selected: row i maps to {0..n-1} for its n cells. The map
	 * is asserted to be null first, so it is built once.
	 */
	protected void initSelectedCells() {
		DebugAssert.assertNull("mCellsSelected should be null!", selectedCells);
		DebugAssert.assertNotNull("mTableCache should not be null!", tableCache);
		selectedCells = new HashMap<Integer, HashSet<Integer>>();
		ArrayList<TableRowCache> rows = tableCache.rowCaches;
		DebugAssert.assertNotNull("rows should not be null!", rows);
		int rowsSize = rows.size();
		for (int i = 0; i < rowsSize; i++) {
			TableRowCache rowCache = rows.get(i);
			DebugAssert.assertNotNull("rowCahce should not be null!", rowCache);
			ArrayList<CellCache> cells = rowCache.cellCaches;
			DebugAssert.assertNotNull("cells should not be null!", cells);
			int cellsSize = cells.size();
			HashSet<Integer> set = new HashSet<Integer>();
			for (int j = 0; j < cellsSize; j++) {
				set.add(j);
			}
			selectedCells.put(i, set);
		}
	}
	/**
	 * totalRows and currentRow in the shared export state are updated for every row, selected or
	 * not. A row is written only when its range overlaps the export range, and its row writer
	 * receives just the overlapping part.
	 */
	public void writeSelectedRows() throws IOException {
		DebugAssert.assertNotNull("mTableCache should not be null!", tableCache);
		ArrayList<TableRowCache> rows = tableCache.rowCaches;
		DebugAssert.assertNotNull("rows should not be null!", rows);
		int rowsSize = rows.size();
		DebugAssert.checkConsistent();
		DebugAssert.assertNotNull("mCellsSelected should not be null!", selectedCells);
		Set<Integer> rowsSelected = selectedCells.keySet();
		DebugAssert.assertNotNull("rowsSelected should not be null!", rowsSelected);
		context.state.totalRows = rowsSize;
		for (int i = 0; i < rowsSize; i++) {
			context.state.currentRow = i;
			if (rowsSelected.contains(i)) {
				TableRowCache row = rows.get(i);
				DebugAssert.assertNotNull("row should not be null!", row);
				TextSelection rg = row.getRange();
				IntRange rg2 = RangeUtils.intersectRange(rg, range);
				if (rg2 != null) {
					RowWriter rowWriter = createRowWriter(row, rg2, context);
					rowWriter.writeRow();
				}
			}
		}
	}
	/**
	 * Mirrors begin: it acts only when the table is in range and pops the property set begin
	 * pushed, so begin and end must be called as a pair.
	 */
	public void end() throws IOException {
		DebugAssert.assertNotNull("mTableCache should not be null!", tableCache);
		if (tableCache.inRange) {
			DebugAssert.assertNotNull("mXHtmlTextWriter should not be null!", writer);
			writer.close(HtmlTag.Table); //table
			context.state.propertyStack.pop();
			if (inDivWrapper)
				writer.close(HtmlTag.Div); //div
		}
	}

	/**
	 * Builds the selection map and then takes the widest row. For rows whose selected cells span
	 * 1+2=3 and 1+1+1+1=4 columns, columnCount becomes 4; a table with no rows leaves it at 0.
	 */
	protected final void init() {
		initSelectedCells();
		DebugAssert.assertNotNull("mCellsSelected should not be null!", selectedCells);
		columnCount = 0;
		Set<Integer> rowsIndex = selectedCells.keySet();
		DebugAssert.assertNotNull("rowsIndex should not be null!", rowsIndex);
		for (Integer i : rowsIndex) {
			DebugAssert.assertNotNull("i should not be null!", i);
			int columns = columnCount;
			int rowIndex = i;
			DebugAssert.assertNotNull("mTableCache should not be null!", tableCache);
			DebugAssert.assertNotNull("mCellsSelected should not be null!", selectedCells);
			ArrayList<TableRowCache> rows = tableCache.rowCaches;
			DebugAssert.assertNotNull("rows should not be null!", rows);
			TableRowCache row = rows.get(i);
			DebugAssert.assertNotNull("row should not be null!", row);
			ArrayList<CellCache> cells = row.cellCaches;
			DebugAssert.assertNotNull("cells should not be null!", cells);
			int cols = 0;
			HashSet<Integer> cellsSelected = selectedCells.get(rowIndex);
			for (Integer j : cellsSelected) {
				CellCache cell = cells.get(j);
				DebugAssert.assertNotNull("cell should not be null!", cell);
				cols += cell.getColumnSpan();
			}
			columns = Math.max(columns, cols);
			columnCount = columns;
		}
		int columns = columnCount;
		DebugAssert.checkConsistent();
	}
}
