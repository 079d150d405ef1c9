package unnamed;

/**
 * Finds the text position under a point of the slide shown by the 001 editor: the run of text laid
 * out there (a GlyphRun whose box holds the point) and the character in it, taking the run's
 * characters as equally wide.
 */
public class TextHitTester {
	private final ActionContext context;

	public TextHitTester(ActionContext context) {
		this.context = context;
	}

	/** The position in the text under the point (slide units), or null when no text is there. */
	public NodePosition hitTest(PointInt point) {
		return find(context.getModel(), point.getX(), point.getY());
	}

	/** Same as hitTest. */
	public NodePosition findTextPosition(PointInt point) {
		return hitTest(point);
	}

	/** The innermost model node of the slide shown whose box holds the point, or null. */
	public ModelNode findPosition(PointInt point) {
		ModelNode found = null;
		for (ModelNode node = context.getModel(); node != null; ) {
			ModelNode inner = null;
			for (ModelNode child = node.getChildren().getFirst(); child != null; child = child.getNextSibling()) {
				if (child.getAbsoluteBounds(new BoundsBox()).contains(point.getX(), point.getY())) {
					inner = child;
					break;
				}
			}
			if (inner != null) found = inner;
			node = inner;
		}
		return found;
	}

	private NodePosition find(ModelNode node, float x, float y) {
		if (node == null) return null;
		ChildList children = node.getChildren();
		for (int i = 0, n = children.getItemCount(); i < n; i++) {
			ModelNode child = children.get(i);
			BoundsBox box = child.getAbsoluteBounds(new BoundsBox());
			if (!box.contains(x, y)) continue;
			if (child instanceof GlyphRun) {
				TreeNode run = child.getNode();
				TreeNode piece = run != null ? run.getChildAt(ElementType.P2006_PIECE, 0) : null;
				if (piece instanceof TextPiece) {
					TextPiece text = (TextPiece) piece;
					int length = text.getLength();
					int offset = box.width > 0 ? (int) ((x - box.getLeft()) / box.width * length) : 0;
					return new NodePosition(text, Math.max(0, Math.min(length, offset)));
				}
			}
			NodePosition inner = find(child, x, y);
			if (inner != null) return inner;
		}
		return null;
	}
}
