package unnamed;

/** How the paragraphs of one shape are built (p:bldP). */
public final class BuildParagraphNode implements TimeNode {
	private final BuildTarget target;
	private final BuildParams params;

	public BuildParagraphNode(BuildTarget target, BuildParams params) {
		this.target = target;
		this.params = params;
	}

	public BuildTarget getTarget() {
		return target;
	}

	public BuildParams getParams() {
		return params;
	}
}
