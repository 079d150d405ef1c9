package unnamed;

/** A run of text in the presentation tree (p:piece), held as an atom. */
public class TextPiece extends AbstractSlideNode {
	private static final long serialVersionUID = 1L;
	private String text = "";

	public TextPiece(NodeCursor at) {
		super(at, ElementType.P2006_PIECE);
	}

	public TextPiece(NodeCursor at, String text) {
		this(at);
		setText(text);
	}

	public TextPiece(String text, NodeCursor at) {
		this(at, text);
	}

	@Override
	public int getLength() {
		return text.length();
	}

	@Override
	public int getChildCount() {
		return 0;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text == null ? "" : text;
	}
}
