package unnamed;

import java.util.LinkedList;

/**
 * Mutable per-line layout record; controlPoint and lastIndex use -1 for unset.
 */
public final class LayoutState {
	
	public int controlPoint = -1;
	public int lineWidth;
	public int lineHeight;
	public int baseline;
	public int ascent;
	public int descent;
	public boolean wrapped;
	public SubEnvelope startNode;
	public SubEnvelope endNode;
	public int startIndex;
	public int endIndex;
	public LinkedList<Integer> pendingIndices = new LinkedList<Integer>();
	public int lastIndex = -1;
	
	public boolean dirty = false;
	public boolean valid;
	
	
	
	public LayoutState() {}

	/** What the layout keeps of a table cell: its borders from the row definition, its shading, its
	 *  edge lines (0 top, 1 left, 2 bottom, 3 right, 4 and 5 the diagonals) and its margins in points. */
	public static class CellState {
		public CellBorders borders;
		public CellStyle cellStyle;
		public BorderSpec[] borderSpecs = new BorderSpec[6];
		public float marginTop;
		public float marginLeft;
		public float marginBottom;
		public float marginRight;
	}

	/** What the layout keeps of a table row: its height (exact or at least), its cell boundaries
	 *  and whether it is a tracked insertion, deletion or property change. */
	public static class RowState {
		public float rowHeight;
		public float[] columnPositions;
		public boolean exactHeight;
		public boolean insertedMark;
		public boolean deletedMark;
		public boolean hasRevision;
	}

	/** What the layout keeps of a table: its positioned-frame format, shading, outer edges, style
	 *  and look flags, and whether it runs right to left. */
	public static class TableState {
		public FormatAccessor cellFormat;
		public CellStyle cellStyle;
		public BorderSpec[] borderSpecs = new BorderSpec[4];
		public int styleId = 4095;
		public FlagMap lookFlags;
		public boolean bidirectional;
	}

	
	
} // end public final class LayoutState
