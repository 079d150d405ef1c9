package unnamed;

/**
 * Typing in a shape's text: a run of characters put in at the caret (replacing what a selection
 * covers), or a key given by its code; code 127 (delete) removes the selected text.
 */
public final class TextRunItem extends OffsetAction {
	private static final int KEY_DELETE = 127;
	private final String text;
	private final boolean keyCode;
	private SetTextAction insert;

	public TextRunItem(ActionHost host, String text) {
		this(host, text, false);
	}

	public TextRunItem(ActionHost host, String text, boolean keyCode) {
		super(host);
		this.text = text;
		this.keyCode = keyCode;
	}

	@Override
	public void execute() {
		if (!keyCode) {
			insert = new SetTextAction(getHost(), text);
			insert.execute();
			return;
		}
		prepare();
		EditContext ctx = (EditContext) getHost();
		IndexRange range = ctx.getRange();
		if (Integer.parseInt(text) != KEY_DELETE || range == null || !range.hasExtent()) return;
		OfficeElement shape = (OfficeElement) ctx.getPartHolder().getNode();
		TreeNode txBody = shape.getChildAt(ElementType.P2006_TXBODY, 0);
		removeContent(txBody);
		insertContent(txBody.getEnd());
		replaceContent(RangeCopier.copyNodes(txBody, txBody.getEnd()));
		replaceContent(shape);
		TextCursor run = new TextCursor((OfficeElement) range.getStart().getContainer().findAncestor(ElementType.A2006_R));
		NodePosition start = range.getStart();
		run.getParagraph().replaceRange(start, range.getEnd());
		ctx.setTextSelection(new IndexRange(start));
		commit();
	}

	@Override
	public void undo() {
		if (insert != null) insert.undo();
		else super.undo();
	}

	@Override
	public void redo() {
		if (insert != null) insert.redo();
		else super.redo();
	}
}
