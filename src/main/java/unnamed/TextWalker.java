/*
 * Reports to a listener, in order, the runs of a shape's text body, each paragraph once its runs
 * are used up or the range end is reached, and finally the shape. With a range, it starts at the
 * run holding the range start and stops after the run holding the range end; otherwise it covers
 * the whole body.
 */
package unnamed;

public final class TextWalker extends RangeCopier {
	private TextWalkerListener listener;

	public interface TextWalkerListener {
		void onSlide(final ShapeNode slide);
		void onParagraph(final Paragraph para);
		void onRun(final TextCursor run);
	};

	private TextWalker(final TextWalkerListener a_listener) {
		super();
		this.listener = a_listener;
	}

	public static void walkRuns(final ShapeElement shape, final IndexRange range, final TextWalkerListener listener) {
		TextCursor run = null;
		Paragraph para = null;
		TextWalker walker = new TextWalker(listener);

		if (range != null && range.getStart() != null) {
			// The range start's container is a text piece, and its grandparent is the run.
			run = new TextCursor(range.getStart().getContainer().getParent().getParent());
		} else {
			Paragraph txBody = (new ShapeNode(shape)).getTextBody();
			run = (txBody != null ? txBody.getFirstRange() : null);
		}

		if (run != null)
			para = run.getParagraph();

		TextWalkerListener tmpListener = walker.listener;

		while (run != null) {
			walker.listener.onRun(run);
			if (range != null && range.getEnd() != null &&
				run.getNode() == range.getEnd().getContainer().getParent().getParent())
			{
				// The paragraph is reported before stopping so that it is not lost when the range
				// ends partway through.
				walker.emitParagraph(para);
				break;
			}
			// nextNonEmpty looks only within the current paragraph. When it gives null, the
			// paragraph is reported and the walk moves to the next paragraph's first run, which
			// may be empty.
			run = run.nextNonEmpty();
			while (para != null) {
				if (run != null)
					break;
				walker.emitParagraph(para);
				para = para.getNextParagraph();
				if (para != null)
					run = para.getFirstRange();
			}
		}

		ShapeNode slideNode = new ShapeNode(shape);

		// onSlide is called exactly once, even when no run was found.
		walker.listener.onSlide(slideNode);
		tmpListener = walker.listener;
	}

	private void emitParagraph(final Paragraph para) {
		listener.onParagraph(para);
	}

};
