package unnamed;

/** Questions the text layout asks of its block nodes. */
public final class NodeUtil {
	private NodeUtil() {
	}

	/** Whether a block is shown: it has a style run that does not hide it (fallback when it says nothing). */
	public static boolean isVisible(EmbeddedNode node, boolean fallback) {
		if (node == null) return false;
		StyleRun run = node.getStyleRun();
		if (run == null || run.getVisible() == null) return fallback;
		return run.getVisible();
	}
}
