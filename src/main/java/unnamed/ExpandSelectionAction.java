/*
 * Widens the selection without counting as a document change, since isModifying returns false.
 * With wholeDocument set, it spans from offset 0 of the first run of the shape's first paragraph
 * to the last character of the last run that has text. Otherwise, for a bare caret, it spans the
 * whole node holding the caret. The selection is set and the pending flag cleared only when both
 * ends were found.
 */
package unnamed;

public final class ExpandSelectionAction extends TextShapeEditAction {

	/**
	 * Package-visible and false by default; setWholeDocument is the other way to change it.
	 */
	boolean wholeDocument;

	public ExpandSelectionAction(ActionHost host) {
		super(host);
	}

	@Override
	public final boolean isModifying() {
		return false;
	}

	public final void setWholeDocument(boolean value) {
		this.wholeDocument = value;
	}

	@Override
	public final void execute() {
		NodePosition start = null, end = null;

		EditContext current = (EditContext) getHost();
		if (this.wholeDocument) {
			if (current != null) {
				OfficeElement partHolder = (OfficeElement) current.getPartHolder().getNode();
				if (partHolder != null) {

					ShapeNode sNode = new ShapeNode(partHolder);
					Paragraph paragraph = sNode.getTextBody();
					if (paragraph != null) {

						TextCursor first = paragraph.getFirstRange();
						AbstractSlideNode runNode = (first != null) ? first.getRunText() : null;
						if (runNode != null) {
							start = new NodePosition(runNode, 0);
						}

						// Find last paragraph
						Paragraph p1 = paragraph;
						Paragraph p2 = p1.getNextParagraph();
						while (p2 != null) {
							p1 = p2;
							p2 = p1.getNextParagraph();
						}

						// Walk back to the last paragraph that has a run
						TextCursor last = p1.getLastRange();

						// Trailing paragraphs with no run are skipped backwards; if no paragraph
						// has one, last stays null and no end is set.
						while (last == null && p1 != null) {
							p1 = p1.getPreviousParagraph();
							last = (p1 != null) ? p1.getLastRange() : null;
						}

						if (last != null) {
							// previousNonEmpty is called until a cursor with run text is reached.
							while (last.getRunText() == null) {
								last = last.previousNonEmpty();
							}
							AbstractSlideNode lastRun = last.getRunText();
							// Ends point at the last character itself: a run of length 5 ends at
							// offset 4, an empty run at offset 0.
							if (lastRun.getLength() > 0) {
								end = new NodePosition(lastRun,
										lastRun.getLength() - 1);
							} else {
								end = new NodePosition(lastRun, 0);
							}
						}
					}
				}
			}
		} else {
			if (current != null) {
				IndexRange range = current.getRange();
				// Only a caret is expanded here; a null range or an existing span leaves start and
				// end null, so nothing changes.
				if (range != null && !range.hasExtent()) {
					AbstractSlideNode node = range.getStart().getContainer();
					start = new NodePosition(node, 0);

					if (node.getLength() > 0) {
						end = new NodePosition(node, node.getLength() - 1);
					} else {
						end = new NodePosition(node, 0);
					}
				}
			}
		}
		if (end != null && start != null) {
			IndexRange range = new IndexRange(start, end);
			current.setSelection(range);
			current.setPendingFlag(false);
		}
	}
}
