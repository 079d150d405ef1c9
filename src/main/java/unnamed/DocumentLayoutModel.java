/*
 * Answers position queries over a document's layout by forwarding to a LayoutSource, a
 * LayoutSourceImpl built from the same DocContext. The private lookupBlock picks the outermost
 * block at a position; findBlockAtLevel and findBlockEndingAtOrAfter then descend from it, going
 * from block to node to cell list to nested block at that same position. findNodeAtLevel and
 * findCellsAtLevel build on findBlockAtLevel. The block queries and size synchronize on this
 * model, while hasSpanBetween holds the document's read lock instead.
 */
package unnamed;

public final class DocumentLayoutModel implements LayoutModel {
	public interface LayoutSource {

		LayoutBlock blockAt(int position);

		void invalidate(int position);

		LayoutBlock lookupBlock(int position);

		SpanScanner getScanner();

		boolean isSimple();

		int size();
	}

	DocContext document;
	LayoutSource delegate;

	public DocumentLayoutModel(DocContext doc) {
		this.document = doc;
		this.delegate = new LayoutSourceImpl(doc);
	}

	/**
	 * Returns null for a negative position. When the source is simple, a block is looked up only
	 * if the paragraph entry at the position is not a sentinel and has property 223 set.
	 */
	private LayoutBlock lookupBlock(int position) {
		LayoutBlock b = null;
		if (position >= 0)
			if (!this.delegate.isSimple()) {
				// Clamp to the last character: with document length 10, position 15 looks up 9.
				int length = Math.min(position, this.document.getLength() - 1);
				b = this.delegate.lookupBlock(length);
			} else if (position < this.document.getLength()) {
				ParagraphTable store = this.document.getParagraphs();
				ParagraphTable.ParagraphEntry e = store.entryAt(position);
				if (!(e.isSentinel())
						&& e.getProperties().getBoolean(223, false))
					b = this.delegate.lookupBlock(position);
			}
		return b;
	}

	@Override
	public final synchronized LayoutBlock blockAt(int position) {
		LayoutBlock b = this.delegate.blockAt(position);
		return b;
	}

	@Override
	public final void invalidate(int position) {
		this.delegate.invalidate(position);
	}

	@Override
	public final boolean hasSpanBetween(int startPos, int endPos, int level) {
		DocLock lock = this.document.lockRead();
		try {
			int l = this.document.getLength();
			// Order and clamp the ends to 0..length: (12, 3) with length 8 gives min 3 and max 8.
			int min = Math.min(startPos, endPos);
			int max = Math.max(startPos, endPos);
			min = Math.max(0, Math.min(min, l));
			max = Math.max(0, Math.min(max, l));
			// findBreakPosition returns max when no marked entry at this level or deeper lies in
			// range, so any smaller result means such an entry exists.
			return this.delegate.getScanner().findBreakPosition(min, max, level) < max;
		} finally {
			// Released in finally so the read lock is freed even if the scanner throws.
			lock.unlock();
		}
	}

	@Override
	public final SpanScanner getScanner() {
		return this.delegate.getScanner();
	}

	@Override
	public final TableEventSource.TableEventListener getTextSource() {
		// Each of these three getters casts the delegate, so any LayoutSource stored in delegate
		// must also implement the returned interface or the call throws ClassCastException.
		return ((TableEventSource.TableEventListener) this.delegate);
	}

	@Override
	public final ParagraphTable.Lookup getNodeSource() {
		return ((ParagraphTable.Lookup) this.delegate);
	}

	@Override
	public final EntryList.Lookup getRowSource() {
		return ((EntryList.Lookup) this.delegate);
	}

	/**
	 * Descends from the outermost block while each nested block at position ends at or after
	 * endCondition, returning the deepest such block, or the outer one if the first nested block
	 * ends earlier. Example: nested A ends at 50, B inside A ends at 40, endCondition 45 returns
	 * A.
	 */
	@Override
	public final synchronized LayoutBlock findBlockEndingAtOrAfter(int position, int endCondition) {
		LayoutBlock mContainer = lookupBlock(position), mNested;
		if (mContainer == null)
			return null;
		LayoutNode mStart = mContainer.getNodeAt(position);
		TableCell mCellList = mStart.getCellList(position);
		if (mCellList != null) {
			mNested = mCellList.findBlock(position);
			while (mNested != null && (mNested.getEndOffset() >= endCondition)) {
				mStart = mNested.getNodeAt(position);
				mCellList = mStart.getCellList(position);
				if (mCellList == null) {
					mContainer = mNested;
					break;
				}
				LayoutBlock previousNested = mNested;
				mNested = mCellList.findBlock(position);
				// mNested becomes the container only after passing the end test; the next deeper
				// block is tested on the following turn.
				mContainer = previousNested;
			}
		}
		return mContainer;
	}

	/**
	 * Level 1 is the outermost block; deeper levels are found by walking down at the same position
	 * and matching getLevel, so a level missing from that chain yields null.
	 */
	@Override
	public final synchronized LayoutBlock findBlockAtLevel(int position, int level) {
		if (level <= 0)
			return null;
		LayoutBlock mContainer = lookupBlock(position), mNested;
		if (mContainer == null)
			return null;
		if (1 == level)
			return mContainer;
		LayoutNode mStart = mContainer.getNodeAt(position);
		TableCell mCellList = mStart.getCellList(position);
		if (mCellList != null) {
			mNested = mCellList.findBlock(position);
			while (mNested != null) {
				if (level == mNested.getLevel())
					return mNested;
				mStart = mNested.getNodeAt(position);
				mCellList = mStart.getCellList(position);
				if (mCellList == null) {
					break;
				}
				mNested = mCellList.findBlock(position);
			}
		}
		// Reached when the chain of nested blocks ends without one at the requested level.
		mNested = null;
		return mNested;
	}

	@Override
	public final synchronized LayoutNode findNodeAtLevel(int position, int level) {
		LayoutBlock b = findBlockAtLevel(position, level);
		LayoutNode node = null;
		if (b != null) {
			node = b.getNodeAt(position);
		}
		return node;
	}

	/**
	 * Null when no block exists at that level; otherwise the cell list of its node at position,
	 * which may itself be null.
	 */
	@Override
	public final synchronized TableCell findCellsAtLevel(int position, int level) {
		LayoutNode node = findNodeAtLevel(position, level);
		TableCell cellList = null;
		if (node != null) {
			cellList = node.getCellList(position);
		}
		return cellList;
	}

	@Override
	public final synchronized int size() {
		return delegate.size();
	}
}
