package unnamed;

/**
 * Layout block over a document range; getLevel is matched when searching nested blocks by level.
 */
public interface LayoutBlock {
	LayoutNode getStartNode(int offset);

	LayoutNode getNodeAt(int offset);

	/** The row of the block with this index (top to bottom). */
	LayoutNode getRowNode(int index);

	FlagMap getFormat();

	CellRange getRunInfo();

	TableCell getBlockList();

	ControlPoint getAnchor();

	PropertySet getAttributes();

	LayoutInfo.PaintInfo getPaintInfo();

	boolean isCollapsed();

	FormatAccessor getCellFormat();

	int getEndOffset();

	int getStartOffset();

	long getSignature();

	int getLevel();

	int getStyleId();

	boolean isComplete();

	int size();

	/** The cell a nested table lies in. */
	CellProps getOwnerCell();
}
