package unnamed;

/** Takes a slide's time node list (p:tnLst) into the layout model: the timing tree keeps its node. */
public final class TimingBuilder {
	private TimingBuilder() {
	}

	/** From the cursor on p:tnLst: binds the node to the tree and steps past it. */
	public static void build(FormatContext context, TimingTree tree) {
		tree.setNode(context.formatNode.getNode());
		context.formatNode.moveToNextSibling();
		context.formatNode.moveNext();
	}
}
