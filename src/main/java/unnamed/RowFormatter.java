/*
 * Formats a table row. prepareNode appends a new RowNode to the last child of the cursor's part
 * holder. applyLayoutRect inherits vertical direction and marks which children wrap. onFormat maps
 * the parent context's state to the row's state. applyOffset reverses the placement of consecutive
 * glyph runs in bidi rows. The wrap rules depend on the grandparent EmbeddedNode's flipped flag
 * and on the row's bidi flag.
 */
package unnamed;

public final class RowFormatter extends BaseFormatter {
	@Override
	public final FormatContext prepareNode(FormatDocument documentContext, TreeNode cursor) {
		RowNode row = new RowNode();
		ChildList grid = cursor.getPartHolder().getChildren();
		// The part holder's child list must be non-empty; the row is added under its last child.
		grid.getLast().getChildren().addChild(row);

		return FormatContext.create(documentContext, row, null);
	}

	@Override
	public final void applyLayoutRect(FormatContext formatContext) {
		// The base layout rect is applied first. Only VERT_UTD is copied from the parent; other
		// parent directions leave the row's own direction.
		super.applyLayoutRect(formatContext);
		RowNode row = (RowNode) formatContext.layoutNode;
		ModelNode parent = row.getParent();
		if (parent.getTextDirection() == TextDirection.VERT_UTD)
			row.setTextDirection(TextDirection.VERT_UTD);

		row = (RowNode) formatContext.layoutNode;
		ModelNode parent1 = parent.getParent();
		// Assumes the row's grandparent is an EmbeddedNode.
		EmbeddedNode table_child = (EmbeddedNode) parent1;
		ModelNode current_child = row.getChildren().getFirst();
		// In a flipped table whose row has more than one child, each CellNode whose parent has
		// several children is marked to wrap, except the first, which is explicitly unwrapped. For
		// example, cells A, B and C get false, true and true.
		if (table_child.isFlipped())
			if (row.getChildren().getItemCount() > 1) {
				while (current_child != null) {
					if (current_child instanceof CellNode) {
						ModelNode parent2 = current_child.getParent();
						if (parent2.getChildren().getItemCount() > 1) {
							if (current_child.getPrevious() != null)
								current_child.getParent().setWrap(current_child, true);
							else
								current_child.getParent().setWrap(current_child, false);
						}
					}
					current_child = current_child.getNext();
				}
			}

		// A trailing line or cell in a multi-child row wraps when the table is flipped, or when
		// the flipped flag differs from bidi. So an unflipped bidi row also wraps its last child.
		if ((row.getChildren().getLast() instanceof LineNode || (row.getChildren().getLast() instanceof CellNode))
				&& row.getChildren().getItemCount() > 1) {
			if (table_child.isFlipped() || (table_child.isFlipped() != row.isBidi()))
				row.setWrap(row.getChildren().getLast(), true);
		}
	}

	@Override
	public final void onFormat(FormatContext formatContext) {
		ModelNode block_node = formatContext.layoutNode;
		// parentContext must be set, because its state decides the row's. OK passes straight
		// through, the two failure states split when possible, and any other state leaves this
		// state unchanged.
		FormatStateType state = formatContext.parentContext.state;
		if (FormatStateType.FormatStateType_OK == state) {
			formatContext.state = FormatStateType.FormatStateType_OK;
			return;
		}

		if (FormatStateType.FormatStateType_NeedPutOutside == state) {
			ModelNode parent_node = formatContext.parentContext.layoutNode;
			ModelNode prev_node = parent_node.getPrevious();
			boolean is_splitted = prev_node != null;
			if (is_splitted)
			{
				// A previous sibling means earlier content exists. The row wraps at the parent
				// node and reports OK, not Splitted; without a sibling its width is capped and
				// NotFit is passed on.
				block_node.setWrap(parent_node, is_splitted);
				formatContext.state = FormatStateType.FormatStateType_OK;
			} else {
				formatContext.layoutNode.setMaxWidth(formatContext.layoutRect.getWidth());
				formatContext.state = FormatStateType.FormatStateType_NotFit;
			}
			return;
		}

		if (FormatStateType.FormatStateType_NotFit == state) {
			ModelNode parent_node = formatContext.parentContext.layoutNode;
			ModelNode prev_node = parent_node.getPrevious();
			boolean is_splitted = prev_node != null;
			if (is_splitted)
			{
				block_node.setWrap(parent_node, is_splitted);
				formatContext.state = FormatStateType.FormatStateType_Splitted;
			} else {
				formatContext.layoutNode.setMaxWidth(formatContext.layoutRect.getWidth());
				formatContext.state = FormatStateType.FormatStateType_NotFit;
			}
			return;
		}
	}

	@Override
	public final void applyOffset(FormatContext formatContext) {
		super.applyOffset(formatContext);
		RowNode row = (RowNode) formatContext.layoutNode;
		TextDirection direction = row.getTextDirection();
		// Rows in RTL or in either vertical direction keep the base offsets. Only other directions
		// go on to bidi placement.
		switch (direction) {
		case HORZ_RTL:
		case VERT_UTD:
		case VERT_DTU:
			return;

		default: {
			break;
		}
		}

		row.getParent().getParent();
		if (row.isBidi()) {
			// lay out each run of consecutive glyph runs right to left, starting at the right edge of its last run
			ModelNode child = row.getChildren().getFirst();
			ModelNode li = null;
			ModelNode ri = null;
			while (child != null) {
				if (child instanceof GlyphRun) {
					// li marks the first glyph run of a streak, and ri marks its last, which is
					// set only when the next sibling is not a glyph run. Any other child resets
					// both, so a lone glyph run is never moved.
					if (li == null) {
						li = child;
					} else {
						ModelNode next_node = child.getNext();
						if (!(next_node instanceof GlyphRun))
							ri = child;
					}
				} else {
					if (li != null)
						li = null;
					if (ri != null)
						ri = null;
				}

				if (li != null && ri != null) {
					ModelNode next_node = ri.getNext();
					// Walks from li to ri, placing each run to the left of a running x. For
					// example, runs of widths 10 and 20 whose last run ends at 100 are placed at
					// 90 and 70, which reverses their visual order.
					float current_x = ri.getRight();
					while (li != next_node) {
						current_x -= li.getWidth();
						li.setX(current_x);
						li = li.getNext();
					}
					ri = null;
					li = null;
				}
				child = child.getNext();
			}
		}
	}
}
