/*
 * Ordered list of footnotes taken from and returned to an owner's pool. addFootnote fills a pooled
 * footnote from a reference and appends it. adjustPositions reorders entries by the top of each
 * anchor line's bounds. removeAnchoredTo hands footnotes back to the owner, and clear hands back
 * the whole list, instead of discarding them.
 */
package unnamed;

public final class FootnoteList extends ObjectList<Footnote> {
	
	
	private Owner manager;

	
	
	public FootnoteList(Owner manager) {
		this.manager = manager;
	}
	
	
	public final void addFootnote(FootnoteReference info, LayoutLine anchorLine) {
		// Bounds stay as the pool reset them until adjustPositions reads them from the anchor
		// line.
		Footnote f = this.manager.footnotePool.obtain();
		f.controlPoint = info.controlPoint;
		f.number = info.number;
		f.numberStyle = info.numberStyle;
		f.anchorLine = anchorLine;
		append(f);
	}
	
	
	@Override
	public final void clear() {
		this.manager.releaseFootnoteList(this);
	}
	
	
	// Moves each footnote in front of preceding ones on other lines whose bounds lie lower; returns whether anything moved
	public final boolean adjustPositions() {
		Cursor<Footnote> iterator = cursor();
		iterator.rewind();
		Footnote item = iterator.next();
		// The first footnote's bounds are read before the loop because later items compare against
		// them.
		item.anchorLine.getBounds(item.bounds);
		boolean result = false;
		Footnote footnote;
		while (!iterator.isAtEnd()) {
			item = iterator.next();
			item.anchorLine.getBounds(item.bounds);
			Footnote target = getPrevious(item);
			LayoutLine anchorLine = item.anchorLine;
			Footnote minimum = null;
			// Footnotes on the same anchor line never pass one another.
			if (target.anchorLine == anchorLine) {
				minimum = item;
			} else {
				float top = item.bounds.getTop();
				if (top >= target.bounds.getTop()) {
					minimum = item;
				} else {
					// Example: tops 100, 300 and 200 on three lines. The third has 200 < 300,
					// walks back, and stops at the footnote at 100. It is reinserted after that
					// one, giving 100, 200, 300.
					while (true) {
						footnote = getPrevious(target);
						if ((footnote == null) || (footnote.anchorLine == anchorLine) || (top >= footnote.bounds.getTop())) {
							break;
						}
						target = footnote;
					}
					minimum = target;
				}
			}
			
			if (minimum != item) {
				unlink(item);
				footnote = getPrevious(minimum);
				if (footnote != null) {
					insertAfter(footnote, item);
				} else {
					prepend(item);
				}
				result = true;
			}
		}
		iterator.recycle();
		return result;
	}
	
	
	@Override
	public final void dispose() {
		this.manager = null;
		super.dispose();
	}
	
	
	public final void removeAnchoredTo(LayoutLine line) {
		if (!isEmpty()) {
			Cursor<Footnote> iterator = cursor();
			for (iterator.rewind(); !iterator.isAtEnd();) {
				Footnote item = iterator.next();
				if (item.anchorLine == line) {
					this.manager.releaseFootnote(unlink(item));
				}
			}
			iterator.recycle();
		}
	}
	
} // end public final class FootnoteList extends ObjectList<Footnote>
