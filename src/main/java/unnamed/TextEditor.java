package unnamed;

/**
 * Types into the text of one shape of a slide: a caret or selection, and the composing run the
 * input method is still working on (the composingCount characters before the caret). Each change
 * is written to the shape (SlideShapes.setText) and the slide is drawn again.
 */
public final class TextEditor {
	private final int slide;
	private final int shape;
	private final Runnable changed;
	private final StringBuilder text;
	private int selStart;
	private int selEnd;
	private int composingCount;

	/** changed runs after each edit (the slide view draws the slide again). */
	public TextEditor(int slide, int shape, Runnable changed) {
		this.slide = slide;
		this.shape = shape;
		this.changed = changed;
		this.text = new StringBuilder(SlideShapes.getText(slide, shape));
		selStart = selEnd = text.length();
	}

	public int getSlide() {
		return slide;
	}

	public int getShape() {
		return shape;
	}

	/** The edited shape's text and body properties. */
	public SlideEditor.ShapeText getTextFrame() {
		return new SlideEditor.ShapeText(slide, shape);
	}

	/**
	 * Puts text in place of the composing run, or else of the selection. With composing set the
	 * text becomes the new composing run; otherwise it is committed.
	 */
	public void insertText(CharSequence s, boolean composing) {
		int from = composingCount > 0 ? Math.max(0, selEnd - composingCount) : selStart;
		text.replace(from, selEnd, s.toString());
		selStart = selEnd = from + s.length();
		composingCount = composing ? s.length() : 0;
		apply();
	}

	/** A new paragraph at the caret. */
	public void insertParagraph() {
		insertText("\n", false);
	}

	/** Deletes the selection, or else count characters before the caret. */
	public void deleteBefore(int count) {
		int from = selStart < selEnd ? selStart : Math.max(0, selStart - count);
		if (from == selEnd) {
			return;
		}
		text.delete(from, selEnd);
		selStart = selEnd = from;
		composingCount = 0;
		apply();
	}

	/** The composing run becomes plain text. */
	public void finishComposing(boolean commit) {
		composingCount = 0;
	}

	public int getComposingCount() {
		return composingCount;
	}

	public void setComposingCount(int count) {
		composingCount = count;
	}

	public boolean hasSelection() {
		return selStart != selEnd;
	}

	public SelectionMode getSelectionMode() {
		return SelectionMode.NORMAL;
	}

	public int getSelectionStart() {
		return selStart;
	}

	public int getSelectionEnd() {
		return selEnd;
	}

	public void setSelection(int start, int end) {
		selStart = Math.max(0, Math.min(start, text.length()));
		selEnd = Math.max(selStart, Math.min(end, text.length()));
	}

	public String getText() {
		return text.toString();
	}

	private void apply() {
		SlideShapes.setText(slide, shape, text.toString());
		if (changed != null) {
			changed.run();
		}
	}
}
