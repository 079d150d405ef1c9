/*
 * Position queries over a document's layout, with levels counting nesting from 1 for the outermost
 * block; DocumentLayoutModel implements it by forwarding to a layout source.
 */
package unnamed;

public interface LayoutModel {
	LayoutBlock blockAt(int offset);

	void invalidate(int offset);

	boolean hasSpanBetween(int startOffset, int endOffset, int level);

	SpanScanner getScanner();

	TableEventSource.TableEventListener getTextSource();

	ParagraphTable.Lookup getNodeSource();

	EntryList.Lookup getRowSource();

	LayoutBlock findBlockEndingAtOrAfter(int offset, int endCondition);

	LayoutBlock findBlockAtLevel(int offset, int level);

	LayoutNode findNodeAtLevel(int offset, int level);

	TableCell findCellsAtLevel(int offset, int level);

	int size();
}
