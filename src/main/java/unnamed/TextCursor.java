/*
 * Edits one run element (a:r) of a paragraph tree in place. It reads and sets character properties
 * under the run's a:rPr, changes its text piece, splits it (subRange), merges it with the next
 * run, and moves it into or out of a tree. A tree is a flat sequence in which each element is
 * followed by its children and closed by an ENDNODE, so copyRange, getOrAddChild and
 * createEmptyRun build elements by writing nodes in that order through a NodeCursor. findTextNode
 * is the shared way to reach a run's text, and it makes an empty piece under a:t when there is
 * none, so even reads can add nodes. The static stepBackward and stepForward move a text position
 * across runs of a paragraph, skipping empty ones.
 */
package unnamed;

public class TextCursor extends RangeCopier {
	/**
	 * The run every method acts on; setNode points it at another run.
	 */
	private OfficeElement node;

	public TextCursor(OfficeElement node) {
		super();
		this.node = node;
	}

	public TextCursor(final TextPiece a_text) {
		assert a_text != null;

		// A piece sits under a:t, which sits under a:r, so the run is the piece's grandparent.
		this.node = a_text.getParent().getParent();
	}

	final public AbstractSlideNode getRunText() {
		// findTextNode may add an empty piece here, so reading the text can change the tree.
		TextPiece res_text = findTextNode(node);
		return (res_text == null ? null : (AbstractSlideNode) res_text);
	}

	final public OfficeElement getNode() {
		return node;
	}

	/** The run element itself. */
	final public OfficeElement getElement() {
		return node;
	}

	/** The run after this one in its paragraph (empty or not), or null. */
	final public TextCursor getNext() {
		// Stops at the first end node, which closes the paragraph, and skips siblings that are not
		// runs.
		for (TreeNode n = node.getNextSibling(); n != null && !n.isEnd(); n = n.getNextSibling()) {
			if (n.getKind() == ElementType.A2006_R) return new TextCursor((OfficeElement) n);
		}
		return null;
	}

	/** A new empty run for the element (a paragraph), made at its end; insertBefore puts it in place. */
	public static TextCursor forElement(TreeNode element) {
		return createEmptyRun(element.getEnd());
	}

	/** Moves the run, with its content, to just before the node, in that node's element. */
	final public void insertBefore(TreeNode before) {
		// The span from the run's start to the node after its end node is placed after before's
		// previous node, that is, just before before.
		node.getTree().insertBefore(new NodeCursor(before.getPrevious()), node, node.getEnd().getNext());
		// The parent field is set directly to match the new position.
		node.parent = before.getParent();
	}

	/** Takes the run out of its tree. */
	final public void remove() {
		// The tree returned by toContainer is dropped.
		toContainer();
	}

	/**
	 * The position at offset (0 to the text's length) in the run's text, or null when the run holds
	 * no text piece or the offset is outside it; unlike cursorAt it adds no piece.
	 */
	final public NodePosition positionAt(int offset) {
		TreeNode piece = node.getChildAt(ElementType.P2006_PIECE, 0);
		// For "abc" the offsets 0 to 3 give positions and 4 gives null.
		if (!(piece instanceof TextPiece) || offset < 0 || offset > ((TextPiece) piece).getText().length()) return null;
		return new NodePosition((TextPiece) piece, offset);
	}

	final public int getTextLength() {
		TextPiece res_text = findTextNode(node);
		// The length is 0 when node is null or its piece is empty.
		return (res_text != null ? res_text.getText().length() : 0);
	}

	/**Размер шрифта текущего run.
	 * @return размер или null, если он не задан
	 */
	final public Float getFontSize() {
		TreeNode rpr_node = node;
		// The path has one step, a:rPr, and the loop stops at the first missing step.
		ElementType[] path = {
			ElementType.A2006_RPR
		};

		for (ElementType subkind : path) {
			rpr_node = rpr_node.getChildAt(subkind, 0);
			if (rpr_node == null) break;
		}
		if (rpr_node == null) rpr_node = null;

		if (rpr_node != null) {
			// With force false the attribute is only read, so a missing sz leaves it empty and the
			// method returns null.
			Attribute height = setProperty(rpr_node, PropertyKey.PR_A2006_TXCPR_SZ, -1, false);
			if (!height.empty())  {
				// The size is stored as an Integer (setFontSize writes an int), so 2400 comes back
				// as 2400.0f.
				int heightInt = (Integer) height.getValue();
				return new Float(heightInt);
			}
		}

		return null;
	}

	final public TextCursor nextNonEmpty() {
		Paragraph para = getParagraph();
		EndNode paraEnd = para.getNode().getEnd();
		// Scans forward from the run's end node until the paragraph's end node is reached.
		NodeCursor filter = new NodeCursor(node.getEnd());

		for (filter.moveNext(); !paraEnd.equals(filter.getNode()); ) {
			TreeNode cursor = filter.getNode();

			if (cursor != null && cursor.getKind().equals(ElementType.A2006_R)) {
				// findChild does not create a piece, so a run without one counts as empty and is
				// stepped into.
				TextPiece text = (TextPiece)cursor.findChild(ElementType.P2006_PIECE);

				if (text != null && text.getText().length() > 0)
					return new TextCursor((OfficeElement) cursor);
				filter.moveNext();
			} else {
				// Any other node is skipped whole by restarting just after its end node.
				filter = new NodeCursor(cursor.getEnd());
				filter.moveNext();
			}
		}
		return null;
	}

	final public TextCursor previousNonEmpty() {
		OfficeElement paraEnd = getParagraph().getNode();
		// Scans backward from the run's start node until the paragraph's start node is reached.
		NodeCursor filter = new NodeCursor(node);

		for (filter.movePrev(); !paraEnd.equals(filter.getNode()); ) {
			TreeNode cursor = filter.getNode();

			// Going backward, an element's end node is met before its start, so only end nodes are
			// examined.
			if (!cursor.isEnd()) { filter.movePrev(); continue; }

			// The end of a non-run element sends the scan to just before that element's start,
			// skipping its content.
			if (!cursor.getParent().getKind().equals(ElementType.A2006_R)) {
				filter = new NodeCursor(cursor.getParent());
				filter.movePrev();
			} else {
				TextPiece text = (TextPiece)cursor.getParent().findChild(ElementType.P2006_PIECE);

				if (text != null && text.getText().length() > 0)
					return new TextCursor(cursor.getParent());
				filter.movePrev();
			}
		}
		return null;
	}

	final public Paragraph getParagraph() {
		// The nearest preceding a:p; each call makes a new Paragraph wrapper.
		TreeNode paragraph = node.findPrevOfKind(ElementType.A2006_P);
		return (paragraph != null ? new Paragraph((OfficeElement) paragraph) : null);
	}

	/**Выносит run в новое дерево и возвращает это дерево.*/
	final public NodeSequence toContainer() {
		DocumentTree tree = new DocumentTree();
		// The moved span runs from the run up to the node after cachedRef, and it lands in a new
		// empty tree.
		NodeCursor defPos = new NodeCursor(node.cachedRef);
		node.getTree().insertBefore(new NodeCursor(tree), node, defPos.moveNext().getNode());
		return tree;
	}

	final public void mergeNext() {
		NodeCursor defPos = new NodeCursor(node.cachedRef);
		// Only a run immediately after this one is merged: "ab" and "cd" become "abcd". Only the
		// text is merged, so the second run's properties go with it when it is removed.
		TreeNode secondRun = defPos.moveNext().getNode();

		if (secondRun != null && secondRun.getKind().equals(ElementType.A2006_R)) {
			OfficeElement r2element = (OfficeElement) secondRun;
			TextPiece txt01 = findTextNode(r2element);

			if (txt01 != null) {
				TextPiece txt0 = findTextNode(node);
				txt0.setText(txt0.getText() + txt01.getText());
			}
			(new TextCursor(r2element)).toContainer();
		}
	}

	final public void setNode(final TextCursor a_run) {
		this.node = a_run.node;
	}

	final public void setItalic(FontSlant style) {
		// getOrAddChild creates a:rPr if it is missing; i is 1 for ITALIC and 0 for any other
		// slant.
		TreeNode rpr = getOrAddChild(node, ElementType.A2006_RPR);
		if (FontSlant.ITALIC.equals(style))
			setProperty(rpr, PropertyKey.PR_A2006_TXCPR_I, 1, true);
		else
			setProperty(rpr, PropertyKey.PR_A2006_TXCPR_I, 0, true);
	}

	final public void setUnderline(UnderlineStyle style) {
		TreeNode rpr = getOrAddChild(node, ElementType.A2006_RPR);
		// The underline value is stored as the style's toString.
		setProperty(rpr, PropertyKey.PR_A2006_TXCPR_U, style.toString(), true);
	}

	final public void setBold(FontWeight style) {
		TreeNode rpr = getOrAddChild(node, ElementType.A2006_RPR);
		int value = (style == FontWeight.BOLD) ? 1 : 0;
		setProperty(rpr, PropertyKey.PR_A2006_TXCPR_B, value, true);
	}

	final public void setColor(ColorValue value) {
		TreeNode rpr = getOrAddChild(node, ElementType.A2006_RPR);
		// a:rPr, a:solidFill and a:srgbClr are each created only if missing, and the value is
		// written as the color's toString.
		TreeNode fill = getOrAddChild(rpr, ElementType.A2006_SOLIDFILL);
		TreeNode srgb = getOrAddChild(fill, ElementType.A2006_SRGBCLR);
		setProperty(srgb, PropertyKey.PR_A2006_SRGBCLR_VAL, value.toString(), true);

		// An a:schemeClr found as a child of a:rPr is taken out of the tree.
		TreeNode schemePr = rpr.getChildAt(ElementType.A2006_SCHEMECLR, 0);
		if (schemePr != null)
			(new TextCursor((OfficeElement) schemePr)).toContainer();
	}

	final public TextCursor subRange(int first, int last) {
		// Copies the run so that [first, last) becomes a run of its own, and returns that run. For
		// "hello" with (1, 3), the runs become "h", "el" and "lo", and the one holding "el" is
		// returned. first must not exceed last, or substring throws.
		TextPiece text = findTextNode(node);

		if (text != null) {
			String entire = text.getText();

			// (0, 0) returns the same run unsplit.
			if (first == last && first == 0 ) {
				return new TextCursor(node);
			}

			// An empty range at or past the end gives null.
			if (first == last && last >= entire.length()) {
				return null;
			}

			if (last >= entire.length()) {
				// When last reaches the end, there are only two parts, and the copy is placed
				// right after the run. For "hello" with (2, 5), the run keeps "he" and the
				// returned copy gets "llo".
				NodeCursor defPos = new NodeCursor(node.cachedRef);
				TreeNode secondRun = defPos.moveNext().getNode();
				OfficeElement r2element = copyRange(node, secondRun);

				if (r2element != null) {
					text.setText(entire.substring(0, first));
					TextPiece r2text = findTextNode(r2element);
					if (r2text != null) {
						r2text.setText(entire.substring(first));
						return new TextCursor(r2element);
					}
				}
			} else {
				// Both copies are made from the original run before any text is cut, so each
				// starts with its full properties and text; the second copy goes after the first.
				NodeCursor defPos1 = new NodeCursor(node.cachedRef);
				TreeNode secondRun = defPos1.moveNext().getNode();
				OfficeElement r2element = copyRange(node, secondRun);

				if (r2element != null) {
					NodeCursor defPos2 = new NodeCursor(r2element.cachedRef);
					TreeNode thirdRun = defPos2.moveNext().getNode();
					OfficeElement r3element = copyRange(node, thirdRun);

					if (r3element != null) {
						text.setText(entire.substring(0, first));
						TextPiece r2text = findTextNode(r2element);
						if (r2text != null)
							r2text.setText(entire.substring(first, last));

						TextPiece r3text = findTextNode(r3element);
						if (r3text != null)
							r3text.setText(entire.substring(last));
					}
					return new TextCursor(r2element);
				}
			}
		}

		return null;
	}

	final public void deleteText(int first, int count) {
		TextPiece text = findTextNode(node);

		if (text != null) {
			String s = text.getText();
			// "hello" with first 1 and count 2 becomes "hlo"; first + count past the length makes
			// substring throw.
			text.setText(s.substring(0, first) + s.substring(first + count));
		}
	}

	final public void setFontSize(float value) {
		TreeNode rpr = getOrAddChild(node, ElementType.A2006_RPR);
		// The cast drops the fraction: 10.5 is stored as 10.
		setProperty(rpr, PropertyKey.PR_A2006_TXCPR_SZ, (int)value, true);
	}

	final public void copyRunProperties(OfficeElement runContainer) {
		TreeNode rpr = runContainer.getChildAt(ElementType.A2006_RPR, 0);

		if (rpr != null) {
			TreeNode curRPR = node.getChildAt(ElementType.A2006_RPR, 0);

			if (curRPR != null)
				node.getTree().addNode((OfficeElement) curRPR);
			// The copy of the container's a:rPr is written at the node right after this run's
			// start, making it the run's first child.
			copyRange((OfficeElement) rpr, new NodeCursor(node).moveNext().getNode());
		}
	}

	final public NodePosition cursorAt(int offset) {
		NodePosition iter = null;
		TextPiece text = findTextNode(node);

		// For "abc", 0 to 2 are valid and 3 gives null, unlike positionAt, which accepts the end
		// offset. Offset 0 is always allowed, so an empty piece still gives position 0.
		if (text != null && offset >= 0 && (offset < text.getText().length() || offset == 0))
			iter = new NodePosition(text, offset);
		return iter;
	}

	final public TextCursor tail(int first) {
		// A first of 0 or less returns this run unsplit; otherwise the run is split at first and
		// the tail run is returned.
		return (first > 0 ? subRange(first, findTextNode(node).getText().length()) : this);
	}

	final public void appendText(String text) {
		TextPiece piece = findTextNode(node);
		if (piece != null)
			piece.setText(piece.getText() + text);
		else
			new TextPiece(new NodeCursor(node.getChildAt(ElementType.A2006_T, 0).getEnd()), text);
	}

	final public void insertText(int index, String text) {
		TextPiece piece = findTextNode(node);

		if (piece != null) {
			String existing = piece.getText();
			// An index at or past the end appends: "abc" with index 1 and "x" gives "axbc", and
			// with index 5 gives "abcx".
			piece.setText((index < existing.length() ? existing.substring(0, index) + text + existing.substring(index) : existing + text));
		}
	}

	/** Копирует узел source со всем содержимым в позицию insertAt и возвращает копию. */
	public static OfficeElement copyRange(OfficeElement source, TreeNode insertAt) {
		// Copies every node from source up to its end node, in order, at insertAt, then writes the
		// closing end node; the first element written is the copy's root.
		NodeCursor reader = new NodeCursor(source);
		NodeCursor writer = new NodeCursor(insertAt);
		EndNode sourceEnd = source.getEnd();
		TreeNode current = reader.getNode();
		OfficeElement copy = null;

		for (; !current.equals(sourceEnd); current = reader.getNode()) {
			ElementType kind = current.getKind();

			// A text piece is re-created with the same text.
			if (ElementType.P2006_PIECE.equals(kind)) {
				new TextPiece(writer).setText(((TextPiece) current).getText());
			} else if (ElementType.ENDNODE.equals(kind)) {
				// The element this end node closes is found from the node just written. After an
				// end node it is that element's parent, after a leaf it is the leaf's parent, and
				// otherwise it is the element just opened, which is still empty.
				TreeNode opened = writer.movePrev().getNode();
				writer.moveNext();
				if (opened.isEnd())
					opened = opened.getParent().getParent();
				else if (opened.isLeaf())
					opened = opened.getParent();
				NodeFactory.obtainNode(writer, ElementType.ENDNODE, (OfficeElement) opened);
			} else {
				TreeNode created;
				if (copy == null) {
					if (0 != 0)
						created = NodeFactory.obtainNode(writer, null, null);
					else
						created = NodeFactory.obtainNode(writer, kind, null);
					copy = (OfficeElement) created;
				} else
					created = NodeFactory.obtainNode(writer, kind, null);

				// Attributes are copied key by key.
				int count = current.getAttributeCount();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						Attribute attr = current.getAttributeAt(i);
						created.setAttribute(attr.getKey(), attr.getValue());
					}
				}
			}
			reader.moveNext();
		}
		// Closes the root element of the copy.
		NodeFactory.obtainNode(writer, ElementType.ENDNODE, copy);
		return copy;
	}

	private static Attribute setProperty(TreeNode parent, PropertyKey key, Object value, boolean force) {
		Attribute res = parent.getAttribute(key);

		// With force false nothing is written and the attribute, possibly empty, is returned. With
		// force true it is created or overwritten.
		if (force) {
			if (res.empty()) {
				parent.setAttribute(key, value);
				res = parent.getAttribute(key);
			} else
				res.setValue(value);
		}

		return res;
	}

	/**
	 * For each non-empty line inserts a copy of the previous paragraph after it
	 * and puts the line into the first run of the copy.
	 */
	public static void setLines(final TreeNode parentNode, String[] lines) {
		if (lines == null) return;
		// parentNode is wrapped as a run only so that its enclosing paragraph can be found.
		TextCursor cursor = new TextCursor((OfficeElement) parentNode);
		Paragraph p = cursor.getParagraph();
		// run holds the paragraph copied last, so each new copy goes after the previous one and
		// the lines stay in order.
		OfficeElement run = p.getNode();

		for (int i = 0; i < lines.length; ++i) {
			// Null and empty lines are skipped and add no paragraph.
			if (lines[i] != null && !lines[i].equals("")) {
				NodeCursor copyIter = new NodeCursor(run.getEnd());
				TreeNode secondRun = copyIter.moveNext().getNode();
				run = copyRange(run, secondRun);
				Paragraph newPara = new Paragraph(run);
				cursor = newPara.getFirstRange();
				String text = lines[i];
				// Only the first run of the copy gets the line; its other runs keep the text they
				// were copied with.
				TextPiece para_text = findTextNode(cursor.node);
				if (para_text != null) {
					para_text.setText(text);
				}
			}
		}
	}

	private static TreeNode getOrAddChild(TreeNode parent, ElementType kind) {
		TreeNode res = parent.getChildAt(kind, 0);

		if (res == null) {
			// The new child is written right after the parent's start, immediately closed by its
			// own end node, so it is the parent's first child and empty.
			NodeCursor iter = new NodeCursor(parent);
			iter.moveNext();
			res = NodeFactory.obtainNode(iter, kind, null);
			NodeFactory.obtainNode(iter, ElementType.ENDNODE, (OfficeElement) res);
		}

		return res;
	}

	/** Sets the left margin (a:pPr marL) of the run's paragraph. */
	final public void setLeftMargin(int margin) {
		Paragraph paragraph = getParagraph();
		if (paragraph == null) return;
		OfficeElement p = paragraph.getNode();
		TreeNode ppr = p.getChildAt(ElementType.A2006_PPR, 0);
		// A missing a:pPr is created at the node after the paragraph's start.
		if (ppr == null) ppr = p.getTree().createNode(new NodeCursor(p.getNextNode()), ElementType.A2006_PPR);
		ppr.setAttribute(PropertyKey.PR_A2006_TXPPR_MARL, margin);
	}

	/** Makes an empty run (a:r holding an a:t with an empty text piece) just before the given node. */
	public static TextCursor createRun(TreeNode before) {
		NodeSequence tree = before.getTree();
		NodeCursor cur = new NodeCursor(before.getPrevious());
		OfficeElement run = tree.createNode(cur, ElementType.A2006_R);
		cur.movePrev();
		tree.createNode(cur, ElementType.A2006_T);
		cur.movePrev();
		new TextPiece(cur, "");
		return new TextCursor(run);
	}

	private static TextPiece findTextNode(OfficeElement anchor) {
		TextPiece para_text = null;

		if (anchor != null) {
			// When the run has no piece, an empty one is made at the end of its a:t, so callers
			// get a piece they can edit.
			TreeNode text_node = anchor.getChildAt(ElementType.P2006_PIECE, 0);

			if (text_node != null)
				para_text = (TextPiece) text_node;
			else {
				TreeNode text_rpr = anchor.getChildAt(ElementType.A2006_T, 0);
				NodeCursor iter = new NodeCursor(text_rpr.getEnd());
				para_text = new TextPiece(iter, "");
			}
		}
		return para_text;
	}

	static public void stepBackward(NodePosition iter) {
		assert iter.isValid();

		// From the first position, the position moves to the last character of the nearest earlier
		// non-empty run in the paragraph.
		if (iter.isFirst()) {
			TextCursor run = new TextCursor((OfficeElement) iter.getContainer().findPrevOfKind(ElementType.A2006_R));

			for (run = run.previousNonEmpty(); run != null && run.getTextLength() <= 0; run = run.previousNonEmpty())
				;
			// With no such run, the position stays in its container at offset -1.
			if (run != null)
				iter.setContainer(run.getRunText(), run.getTextLength() - 1);
			else
				iter.setContainer(iter.getContainer(), -1);
		} else
			iter.decrement();
	}

	static public void stepForward(NodePosition iter) {
		assert iter.isValid();

		// From the last position, the position moves to offset 0 of the next non-empty run in the
		// paragraph.
		if (iter.isLast()) {
			TextCursor run = new TextCursor((OfficeElement) iter.getContainer().findPrevOfKind(ElementType.A2006_R));

			for (run = run.nextNonEmpty(); run != null && run.getTextLength() <= 0; run = run.nextNonEmpty())
				;
			// With no such run, the offset is set to the container's child count plus one.
			if (run != null)
				iter.setContainer(run.getRunText(), 0);
			else
				iter.setContainer(iter.getContainer(), iter.getContainer().getChildCount() + 1);
		} else
			iter.increment();
	}

	public static TextCursor createEmptyRun(TreeNode paraEnd) {
		// Every node is written at paraEnd, so the a:r, its a:rPr, an a:t holding an empty piece,
		// and their end nodes land just before the paragraph's end.
		NodeCursor cursor = new NodeCursor(paraEnd);
		NodeFactory.obtainNode(cursor, ElementType.A2006_R, null);
		TreeNode rpr = NodeFactory.obtainNode(cursor, ElementType.A2006_RPR, null);
		NodeFactory.obtainNode(cursor, ElementType.ENDNODE, (OfficeElement) rpr);
		TreeNode text = NodeFactory.obtainNode(cursor, ElementType.A2006_T, null);
		TextPiece para_text = new TextPiece(cursor);
		para_text.setText("");
		NodeFactory.obtainNode(cursor, ElementType.ENDNODE, (OfficeElement) text);
		// The node just before the cursor is the a:t end node; its parent is a:t, and a:t's parent
		// is the run.
		OfficeElement run = cursor.movePrev().getNode().getParent().getParent();
		cursor.moveNext();
		NodeFactory.obtainNode(cursor, ElementType.ENDNODE, run);
		return new TextCursor(run);
	}

};
