/*
 * One node of a layout block, spanning getStartOffset to getEndOffset and chained to neighbours by
 * getPrevious and getNext; DocumentLayoutModel reaches nested blocks through getCellList at a
 * position.
 */
package unnamed;

public interface LayoutNode {
	float measureAt(int offset);

	TableCell getStartCell(int offset);

	TableCell getCellList(int pos);

	PropertySet getStyleAttributes();

	LayoutBlock getOwningBlock();

	LayoutNode getPrevious();

	LayoutNode getNext();

	float getWidth();

	int getDepth();

	PropertySet getCharacterAttributes();

	LayoutInfo.RenderInfo getRenderInfo();

	int getEndOffset();

	int getStartOffset();

	boolean isHidden();

	boolean isMarked();

	boolean isBreak();

	boolean isMerged();

	long getFlags();

	PropertySet getParagraphAttributes();

	int getIndex();

	int size();
}
