package unnamed;

/** A run of text in the presentation tree (p:piece), held as an atom. */
public class TextPiece extends TreeNode {
	private static final long serialVersionUID = 1L;
	private String text = "";

	public TextPiece(NodeCursor at) {
		super(at, ElementType.P2006_PIECE);
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text == null ? "" : text;
	}
}
