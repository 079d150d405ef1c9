/*
 * Keeps open table rows as a chain through TableRow.parent, with current on top and mSize counting
 * pushed rows. The root row, made in the constructor with level 0, is not counted. Rows come from
 * a pool; obtainRow resets every field except cellState, which callers reset before recycling. pop
 * hands each row's span and properties to its parent. finish unwinds the whole chain and applies
 * the column models gathered in the pending map of the shared ParseContext2 to their paragraphs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

public final class RowStack {
	private ArrayList<TableRow> pool = new ArrayList<TableRow>();
	int mSize;
	TableRow current;
	DocRange document;
	private ParseContext2 context;

	public RowStack(DocRange doc) {
		this.document = doc;
		this.context = new ParseContext2(doc);
		// The root row makes the first pushed row level 1; it is never popped, only released by
		// finish.
		this.current = obtainRow();
	}

	private TableRow obtainRow() {
		TableRow row;
		synchronized (this.pool) {
			int size = this.pool.size();
			if (size > 0) {
				row = this.pool.remove(size - 1);
			} else {
				row = new TableRow(this.context);
			}
			row.position = 0;
			row.parent = null;
			row.lastPosition = -1;
			row.level = 0;
			row.cellCount = 0;
			row.hasPending = false;
			row.hasChild = false;
			row.cellEnded = false;
			row.props = PropertySet.EMPTY;
			row.pendingCells = null;
			row.rowProps = null;
		}
		return row;
	}

	public final TableRow push(int position) {
		TableRow row = obtainRow();

		row.position = position;
		row.level = (this.current.level + 1);
		row.parent = this.current;
		this.current.hasChild = true;
		// lastPosition is set by pop. A child starting exactly where the previous child ended
		// keeps the parent's rowProps and cellState; any gap discards them.
		if (this.current.lastPosition != position) {
			this.current.rowProps = null;
			this.current.cellState.reset();
		}
		this.current = row;
		this.mSize += 1;
		return row;
	}

	void recycle(TableRow row) {
		synchronized (this.pool) {
			this.pool.add(row);
		}
	}

	public final void finish() {
		// The root is also released, so current is null afterwards and a new RowStack is needed
		// before reuse.
		while (this.current != null) {
			TableRow parent = this.current.parent;
			this.current.cellState.reset();
			recycle(this.current);
			this.current = parent;
		}

		ParseContext2 context = this.context;
		IndexMap indexMap = context.document.getTextMap();
		ParagraphTable paragraphTable = context.document.getParagraphs();
		for (Map.Entry<Integer, ColumnModel> entry : context.pending
				.entrySet()) {
			ColumnModel table = entry.getValue();

			// Keys are text positions mapped to paragraph indexes; positions with no index, which
			// give -1, are skipped.
			int index = indexMap.findIndex(entry.getKey()
					.intValue());
			if (index == -1) {
				continue;
			}

			ParagraphTable.ParagraphEntry paragraph = paragraphTable.getEntry(index);

			PropertySet props = paragraph.getProps();
			props = TableParseState.applyDefTable(props, table);
			paragraph.setProps(props);
		}
		context.pending.clear();
		this.pool.clear();
	}

	public final void pop(ParagraphTable.ParagraphEntry paragraph, int position) {
		TableRow parent = this.current.parent;
		// A row with pending data attaches its column model through RowCache, creating a cache if
		// none exists; otherwise any existing cache is flushed with that model.
		if (this.current.hasPending) {
			MutableColumnModel t = (MutableColumnModel) TableProps
					.getPropOrDefault(paragraph.getProps(), 306);

			RowCache cache = this.current.pendingCells;
			if (cache == null) {
				cache = new RowCache();
			}

			cache.columns = t;
			RowCache.attach(this, cache, paragraph);
		} else if (this.current.pendingCells != null) {
			MutableColumnModel t = (MutableColumnModel) TableProps
					.getPropOrDefault(paragraph.getProps(), 306);

			this.current.pendingCells.columns = t;
			this.current.pendingCells.flush();
		}
		// The parent caches these properties only when nothing is pending; push clears them again
		// when the rows are not adjacent.
		if (!this.current.hasPending) {
			parent.rowProps = paragraph.getProps();
		}

		this.current.cellState.reset();
		// The parent's cellState records the span from this row's start to its end position.
		parent.cellState.update(this.current.position, position);
		recycle(this.current);
		parent.lastPosition = position;
		this.current = parent;
		this.mSize -= 1;
	}

}
