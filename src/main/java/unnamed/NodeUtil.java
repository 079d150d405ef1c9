package unnamed;

/** Questions the text layout asks of its block nodes. */
public final class NodeUtil {
	private NodeUtil() {
	}

	/** The node itself or its nearest ancestor of the given class, or null. */
	public static ModelNode findEnclosing(ModelNode node, Class<? extends ModelNode> type) {
		for (ModelNode n = node; n != null; n = n.getParent()) {
			if (type.isInstance(n)) return n;
		}
		return null;
	}

	/**
	 * Whether a click on the block runs an action: one of its runs carries a click hyperlink
	 * (a:hlinkClick), or, with withShape, the shape holding it does.
	 */
	public static boolean isButton(EmbeddedNode node, boolean withShape) {
		return findClick(node, withShape) != null;
	}

	/** The click hyperlink element of the block's runs, else (withShape) of its shape; null when none. */
	public static TreeNode findClick(EmbeddedNode node, boolean withShape) {
		TreeNode block = node == null ? null : node.getNode();
		if (block == null) return null;
		for (TreeNode n = block.getNext(); n != null && n != block.getEnd(); n = n.getNext()) {
			if (n.getKind() == ElementType.A2006_HLINKCLICK) return n;
		}
		TreeNode shape = withShape ? block.findAncestor(ElementType.P2006_SP) : null;
		TreeNode nv = shape == null ? null : shape.getChildAt(ElementType.P2006_NVSPPR, 0);
		TreeNode props = nv == null ? null : nv.getChildAt(ElementType.P2006_CNVPR, 0);
		return props == null ? null : props.getChildAt(ElementType.A2006_HLINKCLICK, 0);
	}

	/** Whether a block is shown: it has a style run that does not hide it (fallback when it says nothing). */
	public static boolean isVisible(EmbeddedNode node, boolean fallback) {
		if (node == null) return false;
		StyleRun run = node.getStyleRun();
		if (run == null || run.getVisible() == null) return fallback;
		return run.getVisible();
	}
}
