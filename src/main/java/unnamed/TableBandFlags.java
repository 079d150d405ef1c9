/*
 * Switches that CellFormatBuilder.buildCellGrid reads to choose which style layers apply. A new
 * instance turns on row banding only and leaves every other band and edge switch off.
 */
package unnamed;

public final class TableBandFlags {
	
	public boolean applyRowBanding;

	public boolean firstRowSpecial;

	public boolean lastRowSpecial;

	public boolean applyColumnBanding;

	public boolean firstColumnSpecial;

	public boolean lastColumnSpecial;

	public TableBandFlags() {
	    applyRowBanding = true;
	    firstRowSpecial = false;
	    lastRowSpecial = false;
	    applyColumnBanding = false;
	    firstColumnSpecial = false;
	    lastColumnSpecial = false;
	}
}
