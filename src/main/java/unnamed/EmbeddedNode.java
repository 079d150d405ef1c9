package unnamed;

/**
 * Layout model of a block in a text flow (a paragraph, a table held in text): its paragraph style
 * run, whether it flows right to left, and what it holds.
 */
public class EmbeddedNode extends ModelNode {
	private StyleRun styleRun;
	private boolean flipped;
	private Object content;

	public final StyleRun getStyleRun() {
		return styleRun;
	}

	public final void setStyleRun(StyleRun run) {
		styleRun = run;
	}

	/** Whether the block flows right to left. */
	public final boolean isFlipped() {
		return flipped;
	}

	public final Object getContent() {
		return content;
	}

	public final void setContent(Object content) {
		this.content = content;
	}

	/** Splits this block's parent before it: this block and the ones after it move to a new sibling of the parent. */
	public final void splitBefore(ModelNode parent) {
		ModelNode grand = parent.getParent();
		if (grand == null) return;
		ModelNode rest = new ModelNode();
		grand.getChildren().insertAfter(parent, rest);
		parent.getChildren().splice(rest.getChildren(), this);
	}
}
