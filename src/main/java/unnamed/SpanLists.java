/*
 * Builds nested span trees from circular, doubly linked child lists, each closed by a sentinel
 * node. A node's mOffset is stored relative to its parent, so getStart adds offsets up the parent
 * chain. SpanEnd and SpanStart alternate by level: each makes a node of the other kind as its
 * sentinel, and SpanScanner appends SpanStart spans to a SpanEnd and nested SpanEnd results to a
 * SpanStart.
 */
package unnamed;

public final class SpanLists {
	public static abstract class SpanNode {
		public boolean found = false;

		public DocContext document;

		SpanNode parent;

		SpanNode prev;
		SpanNode next;

		SpanNode sentinel;

		int mOffset;

		int mLength;

		protected abstract SpanNode createSentinel();

		SpanNode() {
			this(true);
		}

		/**
		 * Sentinels are built with createSentinel false, so they have no sentinel of their own and
		 * append, clear or isEmpty on them would throw NullPointerException; -1234 is written
		 * after construction because the subclass constructor first stores its own argument in
		 * mOffset.
		 */
		SpanNode(boolean createSentinel) {
			if (createSentinel) {
				this.sentinel = this.createSentinel();
				this.sentinel.mOffset = -1234;
				this.sentinel.prev = this.sentinel;
				this.sentinel.next = this.sentinel;
			}
		}

		public final void append(int start, SpanNode textRange) {
			SpanNode sentinel = this.sentinel;
			// this.mOffset is taken as this node's absolute start, which holds only while this
			// node has no parent, so children must be appended before the node itself is appended.
			// Example: this at 100, start 130 gives a relative offset of 30.
			textRange.mOffset = start - this.mOffset;
			textRange.parent = this;
			// Links textRange just before the sentinel, that is at the tail of the list.
			textRange.prev = sentinel.prev;
			textRange.next = sentinel;
			textRange.prev.next = textRange;
			textRange.next.prev = textRange;
		}

		/**
		 * Only the sentinel's links are reset; the dropped children keep their own links and
		 * parent.
		 */
		public final void clear() {
			this.sentinel.prev = this.sentinel;
			this.sentinel.next = this.sentinel;
		}

		public final int getEnd() {
			@SuppressWarnings("unused")
			int oldValue = this.mLength;
			AssertionUtils.verifyIntegrity();
			return (this.getStart() + this.mLength);
		}

		public final int getStart() {
			@SuppressWarnings("unused")
			boolean isSentinel = this.isSentinel();
			AssertionUtils.verifyConsistency();
			// Example: a parent at 100 and mOffset 30 give 130; a node without a parent returns
			// its mOffset unchanged.
			return (this.parent == null ? this.mOffset : this.parent.getStart() + this.mOffset);
		}

		final boolean isSentinel() {
			int mOffset;
			return ((mOffset = this.mOffset) == (-1234));
		}

		public final boolean isEmpty() {
			return this.sentinel.next == this.sentinel;
		}

		SpanNode getNext() {
			return this.next;
		}

		SpanNode getPrev() {
			return prev;
		}

		SpanNode getSentinel() {
			return sentinel;
		}

		SpanNode getFirst() {
			return this.sentinel.next;
		}

		@Override
		public String toString() {
			return super.toString();
		}
	}

	public static final class SpanEnd extends SpanNode implements SpanView.End {
		SpanEnd(int length) {
			this(length, true);
		}

		SpanEnd(int length, boolean createSentinel) {
			super(createSentinel);
			// The argument is stored as mOffset and serves as the absolute start until append
			// makes it relative.
			this.mOffset = length;
		}

		@Override
		public final SpanView.End getNextEnd() {
			// After the last entry of a SpanStart's list this returns that list's sentinel, which
			// is also a SpanEnd; isValid tells them apart.
			return (SpanEnd) this.getNext();
		}

		@Override
		public final SpanView.End getPreviousEnd() {
			return ((SpanEnd) this.getPrev());
		}

		@Override
		public final SpanView.Start getFirstStart() {
			return (SpanStart) this.getFirst();
		}

		@Override
		protected final SpanNode createSentinel() {
			SpanNode createSentinel = new SpanStart(0, false);
			return createSentinel;
		}

		public final SpanEnd getPrevEnd() {
			return (SpanEnd) this.getPrev();
		}

		@Override
		public final boolean isValid() {
			return !this.isSentinel();
		}
	}

	public static final class SpanStart extends SpanNode implements SpanView.Start {
		public SpanStart(int end) {
			this(end, true);
		}

		SpanStart(int end, boolean createSentinel) {
			super(createSentinel);
			this.mOffset = end;
		}

		@Override
		public final SpanView.Start getNextStart() {
			return ((SpanStart) super.getNext());
		}

		@Override
		public final SpanView.End getFirstEnd() {
			return (SpanEnd) super.getFirst();
		}

		public final SpanEnd getFirstEndNode() {
			return (SpanEnd) super.getFirst();
		}

		public final SpanEnd getSentinelEnd() {
			return (SpanEnd) super.getSentinel();
		}

		@Override
		protected final SpanNode createSentinel() {
			SpanNode createSentinel = new SpanEnd(0, false);
			return createSentinel;
		}

		@Override
		public final boolean isValid() {
			return (!this.isSentinel());
		}
	}
}
