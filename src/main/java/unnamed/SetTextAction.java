/*
 * Replaces or inserts text in the host's shape. With no range in the context, the shape's text is
 * rebuilt: content is registered, model links inside the shape are detached, one run is ensured,
 * and the text is written as a first piece plus further lines. With null text, an empty piece is
 * given a caret and passed to applyRange instead. With a range, applyRange pastes the paste
 * helper's content at the caret, relinks paragraph end markers, and moves the caret and pending
 * flag. redo restores the pending flag and refreshes layout through the active host's view or its
 * own.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SetTextAction extends TextShapeEditAction {

	// Text to be assigned to shape
	private String text;
	/**
	 * Set to the caret's character offset by the first keepFormat paste. When non-zero, later
	 * applyRange calls rebuild a caret at that offset instead of using the context's range.
	 */
	private int startIndex = 0;

	// -1 skips preparation on the first execution
	private int state;

	public SetTextAction(ActionHost host) {
		super(host);

		this.text = null;
		// Only this constructor sets -1; the text constructor leaves state at 0, so its first
		// execute also calls prepare and findTargetShape.
		state = -1;
	}

	public SetTextAction(ActionHost host, String text) {
		super(host);
		this.text = text;
	}

	/**
	 * Returns the first child of the given type, or creates it. A new node goes right after the
	 * container's opening, past a leading child whose kind is in excluded. The list is checked in
	 * order, one entry per step. The new node gets an ENDNODE bound to it.
	 */
	private static TreeNode findOrCreateNode(TreeNode container, ElementType type, List<ElementType> excluded) {
		TreeNode node = container.getChildAt(type, 0);
		if (node == null) {
			NodeCursor cursor = new NodeCursor(container);
			cursor.moveNext();
			if (excluded != null) {
				for (int index = 0; index < excluded.size(); ++index) {
					if (cursor.getNode().getKind().equals(excluded.get(index))) {
						cursor = new NodeCursor(cursor.getNode().getEnd());
						cursor.moveNext();
					}
				}
			}
			node = NodeFactory.obtainNode(cursor, type, null);
			NodeFactory.obtainNode(cursor, ElementType.ENDNODE, (OfficeElement) node);
		}
		return node;
	}

	/**
	 * Taken from the context on a keepFormat paste, then flipped to match where the caret lands;
	 * redo writes it back to the context as the pending flag.
	 */
	private boolean savedFlag;

	private NodePosition applyRange(IndexRange range, OfficeElement partHolder, EditContext editContext, boolean keepFormat) {
		// targetEnd only feeds the caret set at the end, and the method returns null on every
		// path, so callers get nothing back.
		NodePosition targetEnd = null;
		if (range != null) {
			PresentationDocument document = (PresentationDocument) partHolder.getDocument();
			PasteHelper pasteHelper = document.getFontSet().getPasteHelper();

			OfficeElement shapeTxBody = partHolder;
			if (shapeTxBody != null) {

				{
					// A stored startIndex overrides the passed range with a caret at that
					// character offset in the shape.
					if (this.startIndex != 0) {
						ShapeNode sNode = new ShapeNode(shapeTxBody);
						NodePosition segment = sNode.getPositionAt(this.startIndex);
						range = new IndexRange(segment);
					}
					// Only a caret is handled; a range with extent leaves the document as it is.
					if (!range.hasExtent()) {
						NodePosition startPosition = range.getStart();
						NodePosition endPosition = range.getEnd();

						// clear the contents
						TreeNode txBody = shapeTxBody.getChild(ElementType.P2006_TXBODY);
						// keepFormat is true only on the path with an existing range. There the
						// body is registered, the caret's offsets are stored, and the context's
						// saved flag is kept.
						if (keepFormat) {
							ShapeNode sNode = new ShapeNode(shapeTxBody);
							replaceContent(RangeCopier.copyNodes(txBody, txBody.getEnd()));
							replaceContent(shapeTxBody);
							startOffset = sNode.getCharOffset(startPosition);
							endOffset = sNode.getCharOffset(endPosition);
							startIndex = startOffset;
							savedFlag = editContext.getSavedFlag();
						}

						removeContent(txBody);
						insertContent(txBody.getEnd());

						// The caret offset, less one when the flag is false. For example, offset 3
						// with the flag false gives 2, so a run of length 5 is split by tail(3).
						// With the flag true the split is at 4.
						int position = startPosition.getOffset();
						if (!savedFlag) {
							position -= 1;
						}

						TextCursor runCursor = new TextCursor((OfficeElement) findRunNode(startPosition));
						int runLength = runCursor.getTextLength();

						TreeNode exclusiveEnd = null;
						// An empty run is itself the insertion point. Otherwise the run is split
						// after position when position + 1 falls inside it, else the node after
						// the run's end marker is used. For example, with length 5 and position 4,
						// 5 is not below 5, so the next node is taken.
						if (runLength <= 0) {
							exclusiveEnd = runCursor.getNode();
						} else {
							if (position + 1 < runLength) {
								exclusiveEnd = runCursor.tail(position + 1).getNode();
							} else {
								NodeCursor nextCursor = new NodeCursor(runCursor.getNode().getEnd());
								nextCursor.moveNext();
								exclusiveEnd = nextCursor.getNode();
								if (runCursor.getTextLength() == 0) {
									runCursor.toContainer();
								}
							}
						}

						// The paste helper's content is copied in at exclusiveEnd; the returned
						// node marks the start of the pasted block for the relinking below.
						TreeNode nodes = PasteHelper.copyNodes(pasteHelper.getContent(), exclusiveEnd);

						NodeCursor nodeCursor = new NodeCursor(exclusiveEnd);
						nodeCursor.movePrev();
						// beforeEnd is the first paragraph end marker between the pasted start and
						// the node before exclusiveEnd; without one, no end markers are relinked.
						EndNode beforeEnd = findRunBefore(nodes, nodeCursor.getNode());

						if (beforeEnd != null) {
							// Relink the paragraph end markers around the inserted content
							NodeCursor cursorBefore = new NodeCursor(nodes);
							cursorBefore.movePrev();
							// The paragraph opened before the paste takes beforeEnd as its cached
							// end, with the marker's parent pointed back at it.
							OfficeElement firstParagraph = findParagraphBefore(nodes.getTree().getFirstNode(), cursorBefore.getNode());
							if (firstParagraph != null) {
								firstParagraph.cachedRef = beforeEnd;
								beforeEnd.parent = firstParagraph;
							}

							cursorBefore = new NodeCursor(exclusiveEnd);
							cursorBefore.movePrev();
							// The last paragraph started inside the pasted block is paired with
							// the first paragraph end found from exclusiveEnd onward.
							final OfficeElement lastParagraph = findParagraphBefore(nodes, cursorBefore.getNode());
							EndNode afterEnd = findRunBefore(exclusiveEnd, nodes.getTree().getLastNode());
							if (lastParagraph != null && afterEnd != null) {
								lastParagraph.cachedRef = afterEnd;
								afterEnd.parent = lastParagraph;
							}
						}

						// When the paste ends before a run, the caret goes to that run's start if
						// it has text, and a set flag is cleared. An empty run sends the caret to
						// the last character of the nearest earlier run with text and sets the
						// flag. For example, an earlier run "abc" puts the caret at offset 2.
						if (exclusiveEnd.getKind().equals(ElementType.A2006_R)) {
							runCursor = new TextCursor((OfficeElement) exclusiveEnd);
							targetEnd = new NodePosition(runCursor.getRunText(), 0);
							if (runCursor.getTextLength() > 0) {
								if (savedFlag) {
									savedFlag = false;
									editContext.setPendingFlag(savedFlag);
								}
							} else {
								AbstractSlideNode sib = findTextAt(exclusiveEnd);
								if (sib != null) {
									targetEnd = new NodePosition(sib, sib.getLength() - 1);
									if (!savedFlag) {
										savedFlag = true;
										editContext.setPendingFlag(savedFlag);
									}
								}
								runCursor.toContainer();
							}
						} else {
							// For a node that is not a run, the same search backward for text
							// decides the caret and sets the flag.
							AbstractSlideNode sib = findTextAt(exclusiveEnd);
							if (sib != null) {
								targetEnd = new NodePosition(sib, sib.getLength() - 1);
								if (!savedFlag) {
									savedFlag = true;
									editContext.setPendingFlag(savedFlag);
								}
							}
						}

						// Only the range path moves the context's caret.
						if (keepFormat) {
							editContext.setRange(new IndexRange(targetEnd));
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Scans forward from startNode and returns the first end marker whose parent is a paragraph.
	 * It stops with null on reaching endNode or the cursor's last position.
	 */
	private static EndNode findRunBefore(TreeNode startNode, TreeNode endNode) {
		NodeCursor cursor = new NodeCursor(startNode);
		TreeNode node = cursor.getNode();
		while (!cursor.isLast() && !node.equals(endNode)) {
			if (node.isEnd()) {
				if (node.parent.getKind().equals(ElementType.A2006_P)) {
					return (EndNode) node;
				}
			}

			cursor.moveNext();
			node = cursor.getNode();
		}

		return null;
	}

	/**
	 * Reduces the shape's first paragraph to one run target and returns that run node; the shape
	 * must have a first paragraph. With several runs, the nodes after the first and last run ends
	 * are passed to insertBefore with a cursor on a new DocumentTree. With no run, one is found or
	 * created past any paragraph properties and given a text piece.
	 */
	private TreeNode ensureTextNode(OfficeElement shapeTxBody) {

		ShapeNode sNode =  new ShapeNode(shapeTxBody);
		Paragraph firstParagraph = sNode.getTextBody();

		TextCursor firstRange, lastRange;
		firstRange = firstParagraph.getFirstRange();
		TreeNode textNode = null;
		if (firstRange != null) {
			lastRange = firstParagraph.getLastRange();
			if (!lastRange.getNode().equals(firstRange.getNode())) {
				TreeNode startMarker = firstRange.getNode().getEnd();
				TreeNode endMarker = lastRange.getNode().getEnd();

				NodeCursor startCursor = new NodeCursor(startMarker);
				NodeCursor endCursor = new NodeCursor(endMarker);
				NodeCursor cursor = new NodeCursor(new DocumentTree());
				startMarker.getTree().insertBefore(cursor, startCursor.moveNext().getNode(), endCursor.moveNext().getNode());
			}

			Paragraph extra;
			extra = firstParagraph.getNextParagraph();
			// The loop ends only when extractContent leaves firstParagraph with no next paragraph.
			while (extra != null) {
				extra.extractContent();
				extra = firstParagraph.getNextParagraph();
			}
			textNode = firstRange.getNode();
		} else {
			List<ElementType> excluded = new ArrayList<ElementType>();
			excluded.add(ElementType.A2006_PPR);

			TreeNode paragraph = firstParagraph.getNode();

			textNode = findOrCreateNode(paragraph, ElementType.A2006_R, excluded);

			getPieceNode(textNode);
		}
		return textNode;
	}

	/**
	 * Walks backward from endNode and returns the first paragraph start node met, skipping end
	 * markers. It returns null on reaching startNode or when the cursor reports isLast.
	 */
	private static OfficeElement findParagraphBefore(TreeNode startNode, TreeNode endNode) {
		NodeCursor cursor = new NodeCursor(endNode);
		TreeNode node = cursor.getNode();
		while (!cursor.isLast() && !node.equals(startNode)) {
			if (!node.isEnd() && node.getKind().equals(ElementType.A2006_P)) {
				return (OfficeElement)node;
			}

			cursor.movePrev();
			node = cursor.getNode();
		}

		return null;
	}

	/**
	 * Steps backward from the position's container, counting the container itself, until a run
	 * element is found; nothing else stops the loop.
	 */
	private static TreeNode findRunNode(NodePosition startPosition) {
		NodeCursor cursor = new NodeCursor(startPosition.getContainer());
		while (!cursor.getNode().getKind().equals(ElementType.A2006_R)) {
			cursor.movePrev();
		}
		return cursor.getNode();
	}

	/**
	 * Steps backward from the node before the given one and returns the run text of the first run
	 * with text. It stops with null at the enclosing shape element.
	 */
	private static AbstractSlideNode findTextAt(TreeNode startPosition) {
		NodeCursor cursor = new NodeCursor(startPosition);
		cursor.movePrev();
		while (!cursor.getNode().getKind().equals(ElementType.P2006_SP)) {
			if (cursor.getNode().getKind().equals(ElementType.A2006_R)) {
				TextCursor rCursor = new TextCursor((OfficeElement)cursor.getNode());
				if (rCursor.getTextLength() > 0) {
					return rCursor.getRunText();
				}
			}
			cursor.movePrev();
		}
		return null;
	}

	/**
	 * Finds or creates the run's text element and returns the node right after it. If that node is
	 * not a piece, a new empty TextPiece is created at that cursor.
	 */
	private TextPiece getPieceNode(TreeNode textNode) {
		TreeNode child = textNode.getChildAt(ElementType.A2006_T, 0);
		if (child == null) {
			child = findOrCreateNode(textNode, ElementType.A2006_T, null);
		}

		NodeCursor textCursor = new NodeCursor(child);
		textCursor.moveNext();

		TextPiece piece = null;
		if (!textCursor.getNode().getKind().equals(ElementType.P2006_PIECE)) {
			piece = new TextPiece(textCursor);
			piece.setText("");
		} else {
			piece = (TextPiece) textCursor.getNode();
		}
		return piece;
	}

	@Override
	public final boolean isModifying() {
		return true;
	}

	@Override
	public final boolean isRepeatable() {
		return true;
	}

	@Override
	public final void execute() {
		// Only the constructor without text starts at -1, so that action's first execution skips
		// preparation and later ones do not.
		if (state != -1) {
			prepare();
			findTargetShape();
		} else {
			state = 0;
		}

		// Check if this action is being executed on the original shape (if current host
		// is saved in the pending state)

		EditContext current = (EditContext) getHost();
		// An active host that differs from this action's host and is an edit context is kept as
		// pendingHost.
		ActionHost editHost = getHost().getView().getActiveHost();
		if (current != editHost && (editHost instanceof EditContext)) {
			pendingHost = editHost;
		}

		if (current != null) {
			IndexRange range = current.getRange();
			OfficeElement partHolder = (OfficeElement) current.getPartHolder().getNode();
			if (range == null) {
				// Without a range the whole text of the shape is replaced

				ShapeNode sNode = new ShapeNode(partHolder);

				// Remove text
				{
					// Clear the text
					{
						// The text body and shape are registered, the shape's model children are
						// cleared, and every node between the shape's start and end has its model
						// link set to null.
						TreeNode child = partHolder.getChild(ElementType.P2006_TXBODY);
						// Forget our content
						replaceContent(RangeCopier.copyNodes(child, child.getEnd()));
						replaceContent(partHolder);
						partHolder.getPartHolder().getChildList().clear();

						// Ensure complete removal of data
						NodeCursor cursor = new NodeCursor(partHolder);
						cursor.moveNext();
						NodeCursor endCursor = new NodeCursor(partHolder.getEnd());
						while(!cursor.isSameNode(endCursor)) {
							if (cursor.getNode().getPartHolder() != null) {
								cursor.getNode().setPartHolder((ModelNode) null);
							}
							cursor.moveNext();
						}
					}

					if (this.text != null) {
						TreeNode textNode = ensureTextNode(partHolder);
						TextPiece piece = getPieceNode(textNode);

						// A carriage return, alone or with its line feed, becomes one line break, so
						// "a\r\nb" turns into "a\nb": the first line is "a", and the rest is "b".
						String localText = this.text.replaceAll("\r\n?", "\n");
						
						// Leading line breaks are dropped, so "\n\nab" becomes "ab".
						while (localText.startsWith("\n") && localText.length() > 0) {
							localText = localText.substring(1);
						}

						int lineIndex = localText.indexOf("\n");
						// Text with a break after its first character fills the piece up to the
						// break, and the rest is split into lines for setLines. For example,
						// "a\nb\nc" gives piece "a" and lines {"b", "c"}. split drops trailing
						// empty lines, so "a\nb\n\n" gives only {"b"}. Text with no break goes
						// into the piece whole.
						if (lineIndex > 0) {

							String paragraph = localText.substring(0, lineIndex);
							piece.setText(paragraph);

							paragraph = localText.substring(lineIndex + 1);
							String[] lines = paragraph.split("\n");

							TextCursor runCursor = new TextCursor((OfficeElement) textNode);
							TextCursor.setLines(runCursor.getNode(), lines);
						} else {
							piece.setText(localText);
						}

					} else {

						// Null text leaves an empty piece with a caret at offset 0, passed through
						// applyRange with keepFormat false.
						TreeNode textNode = this.ensureTextNode(partHolder);
						TextPiece piece = getPieceNode(textNode);
						piece.setText("");

						NodePosition position = new NodePosition(piece, 0);

						range = new IndexRange(position);
						applyRange(range, partHolder, current, false);
					}
				}
			} else {
				applyRange(range, partHolder, current, true);
			}

			commit();

			OfficeElement selected = this.getHost().getView().getSelectedNode();
			// The selected node's model part is marked modified before it is reselected, and the
			// shape's model part is refreshed in the layout last.
			selected.getPartHolder().setModified(true);
			this.getHost().getView().getSelectionManager().select(selected);

			this.getHost().getView().refreshLayout(partHolder.getPartHolder());
		}
	}

	@Override
	public final void redo() {
		// redo does nothing until shapeNode is set.
		if (this.shapeNode != null) {
			super.redo();

			// Restore pending state from the saved flag
			EditContext container = (EditContext)getHost();
			container.setPendingFlag(savedFlag);

			// Refresh the layout of the currently active host
			if (getHost() != getHost().getView().getActiveHost()) {
				// When another host is active, its view refreshes the shape's model part;
				// otherwise this host's view does.
				getHost().getView().getActiveHost().getView().refreshLayout(shapeNode.getPartHolder());
			} else {
				getHost().getView().refreshLayout(shapeNode.getPartHolder());
			}
		}
	}
}
