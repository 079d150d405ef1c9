/*
 * Turns paragraph requests into list actions. Level changes become LevelDownTask or LevelUpTask
 * over the paragraphs the edit range spans, and bullet or number style choices become a
 * FixedBulletTask. createAction dispatches on the request's action name. createBulletAction takes
 * the paragraphs from the whole shape text body when there is no range, or from
 * collectBulletParagraphs, which walks siblings between the two range ends. For number styles the
 * selection is widened to adjacent auto-numbered paragraphs at the same level, and hosts other
 * than EditContext produce no action.
 */
package unnamed;

import java.util.ArrayList;

/** Handles list levels and bullet or number styles of paragraphs. */
public final class BulletListHandler extends BulletListBaseHandler {

	/**
	 * Returns null unless the host is an EditContext; otherwise the task gets an array of
	 * paragraph part holders taken from the range, or from the whole text body when no range is
	 * set.
	 */
	private Action createBulletAction(ParagraphRequest request, ActionHost host, boolean asDecimals) {
		Action ret = null;
		if (host instanceof EditContext) {
			EditContext editCtx = (EditContext) host;
			OfficeElement shape = (OfficeElement) editCtx.getPartHolder().getElement();
			EmbeddedNode[] paragraphs = null;
			IndexRange range = editCtx.getRange();
			// With no range, every paragraph of the shape's text body is taken: the loop advances
			// to the last paragraph, then collects the part holders along the sibling chain from
			// the first paragraph's holder to the last one's.
			if (range == null) {
				ShapeNode shapeNode = new ShapeNode(shape);
				Paragraph par = shapeNode.getTextBody();
				TreeNode first = par.getNode();
				while (par != null) {
					Paragraph current = par;
					par = par.getNextParagraph();
					// The array is built only when the next paragraph is null, so it is built
					// once, on the last paragraph, and the loop then ends.
					if (par == null) {
						TreeNode last = current.getNode();
						// Example: three paragraphs give first != last, so the walk adds the first
						// and the second, then adds the end node on reaching it and stops, giving
						// three nodes.
						if (first != last) {
							ArrayList<EmbeddedNode> list = new ArrayList<EmbeddedNode>();

							EmbeddedNode node = (EmbeddedNode) first.getPartHolder();
							EmbeddedNode end = (EmbeddedNode) last.getPartHolder();
							while (node != null) {
								list.add(node);
								node = (EmbeddedNode) node.getNextSibling();
								if (node == end) {
									list.add(node);
									break;
								}
							}
							paragraphs = list.toArray(new EmbeddedNode[0]);
						}
						else {
							// A body with a single paragraph yields a one-element array.
							paragraphs = new EmbeddedNode[] { (EmbeddedNode) first.getPartHolder() };
						}
					}
				}
			}
			else {
				// With a range, asDecimals makes collectBulletParagraphs also take the
				// neighbouring auto-numbered paragraphs.
				paragraphs = collectBulletParagraphs(range, asDecimals);
			}

			// The request's bullet kind and options are passed through unchanged.
			FixedBulletTask addBulletStyle = new FixedBulletTask(editCtx, paragraphs, request.getBulletKind(), request
					.getOptions());
			ret = addBulletStyle;
		}

		return (ret);
	}

	/**
	 * Takes the paragraph node three levels above each range container. With asNumbers set,
	 * auto-numbered neighbours on the same level are appended, so the result is not in document
	 * order.
	 */
	private static EmbeddedNode[] collectBulletParagraphs(IndexRange range, boolean asNumbers) {
		ArrayList<EmbeddedNode> list = new ArrayList<EmbeddedNode>();
		NodePosition begin = range.getStart();
		NodePosition end = range.getEnd();

		TreeNode left = begin.getContainer().getParent().getParent().getParent();
		TreeNode right = end.getContainer().getParent().getParent().getParent();

		EmbeddedNode node = (EmbeddedNode) left.getPartHolder();
		EmbeddedNode last = (EmbeddedNode) right.getPartHolder();
		// When both ends share a paragraph only that one is listed; otherwise siblings are added
		// from the start until the end node is reached, and both ends are included.
		if (left == right) {
			list.add(node);
		}
		else {
			while (node != null) {
				list.add(node);
				node = (EmbeddedNode) node.getNextSibling();
				if (node == last) {
					list.add(node);
					break;
				}
			}
		}
		// The level is read from the first selected paragraph only, and every neighbour must match
		// it.
		int levelValue = 0;
		if (asNumbers) {
			levelValue = ((EmbeddedNode) left.getPartHolder()).getStyleRun().getLevel();
			// add the previous neighbors
			EmbeddedNode previous = (EmbeddedNode) ((EmbeddedNode) left.getPartHolder()).getPreviousSibling();
			// The walk goes backwards while each sibling has the same level and an auto-number
			// bullet; the first mismatch in either stops it, so only a contiguous run is added,
			// nearest first.
			while (previous != null) {
				if (previous.getStyleRun().getLevel() == levelValue) {
					BulletChars props = previous.getStyleRun().getFillEffects();
					if (props.getType() == TextBulletType.TextBulletType_buAutoNum) {
						list.add(previous);
					}
					else {
						break;
					}
					previous = (EmbeddedNode) previous.getPreviousSibling();
				}
				else {
					break;
				}
			}
			// add the next neighbors, after the last selected paragraph.
			EmbeddedNode next = (EmbeddedNode) last.getNextSibling();
			// The same rule runs forward from the last selected paragraph. Example: paragraph 3 of
			// 1..5 is selected, all are level 0 and auto-numbered except 1, so the result is 3, 2,
			// 4, 5.
			while (next != null) {
				if (next.getStyleRun().getLevel() == levelValue) {
					// same level, but the number-type must match as well.
					BulletChars props = next.getStyleRun().getFillEffects();
					if (props.getType() == TextBulletType.TextBulletType_buAutoNum) {
						list.add(next);
					}
					else {
						break;
					}
					next = (EmbeddedNode) next.getNextSibling();
				}
				else {
					break;
				}
			}
		}
		return list.toArray(new EmbeddedNode[0]);
	}

	/** {@inheritDoc} */
	@Override()
	@SuppressWarnings("unchecked")
	public final Action createAction(Request request) {
		Action ret = null;

		// Only an exact ParagraphRequest is handled; subclasses and other requests give null.
		if (request.getClass().equals(ParagraphRequest.class)) {
			ParagraphRequest paragraphRequest = (ParagraphRequest) request;
			// Increasing the level builds a LevelDownTask, and decreasing builds a LevelUpTask,
			// both over the range's paragraphs without neighbour widening; with no range, or a
			// host that is not an EditContext, no action is made.
			if ("increase list level".equals(request.getActionName())) {
				ActionHost host = getContext().getHost();
				if (host instanceof EditContext) {
					EditContext editCtx = (EditContext) host;
					IndexRange range = editCtx.getRange();
					// collectBulletParagraphs reads the range's start and end at once, so it is
					// only called with a non-null range.
					if (range != null) {
						EmbeddedNode[] pNodes = collectBulletParagraphs(range, false);
						ret = new LevelDownTask(editCtx, pNodes);
					}
				}
			}
			else if ("decrease list level".equals(request.getActionName())) {
				ActionHost host = getContext().getHost();
				if (host instanceof EditContext) {
					EditContext editCtx = (EditContext) host;
					IndexRange range = editCtx.getRange();
					if (range != null) {
						EmbeddedNode[] pNodes = collectBulletParagraphs(range, false);
						ret = new LevelUpTask(editCtx, pNodes);
					}
				}
			}
			else if ("choose bullet styles".equals(request.getActionName())) {
				// Bullet styles take only the selected paragraphs; number styles pass true, so
				// adjacent auto-numbered paragraphs at the same level join in.
				ret = createBulletAction(paragraphRequest, getContext().getHost(), false);
			}
			else if ("choose number styles".equals(request.getActionName())) {
				ret = createBulletAction(paragraphRequest, getContext().getHost(), true);
			}
			else {
				// Unknown action names fall back to the inherited handler.
				ret = super.createAction(request);
			}
		}
		return (ret);
	}
}
