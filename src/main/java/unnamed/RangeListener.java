/*
 * Callbacks for an observer of a cell range: removal, content change, move.
 */
package unnamed;

public interface RangeListener {

	void onRemoved();

	void onContentChanged();

	void onMoved(SheetEditor editor, CellRange2 range);
}
