/*
 * Builds and edits shape elements inside a slide's document tree. The static factories insert a
 * text box, a preset-geometry shape or connector, or a picture, either before the end marker of
 * the slide's shape tree or before a given node. Each takes a fresh id from the slide's SlideInfo
 * counter and wraps the new element in a ShapeNode. Instance methods then change the wrapped
 * element's properties (fill, line, offset, size, text anchor and direction) by finding or
 * creating children, and walk the text body's paragraphs to convert between flat character indices
 * and NodePosition objects. Every walk visits only direct children by jumping from each child to
 * its end marker.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wraps one shape element; the instance setters work on the spPr child found when the wrapper is
 * constructed.
 */
public class ShapeNode extends RangeCopier {
	OfficeElement shapeNode;
	/**
	 * First P2006_SPPR child, looked up once in the constructor; it is null when the shape has
	 * none at that moment.
	 */
	OfficeElement shapeProps;
	/**
	 * Process-wide counter added to media part names, so two pictures added within the same second
	 * still get different names.
	 */
	private static final AtomicInteger MEDIA_SEQ = new AtomicInteger();

	public ShapeNode(OfficeElement shapeNode) {
		assert shapeNode != null : "spNd is null";
		this.shapeNode = shapeNode;
		this.shapeProps = (OfficeElement) shapeNode.getChildAt(ElementType.P2006_SPPR, 0);
	}

	/**
	 * Returns the first direct child of kind P2006_TXBODY; if there is none, the loop stops at the
	 * shape's own end marker and returns that marker rather than null.
	 */
	private TreeNode findTxBody() {
		TreeNode current;
		NodeCursor iter = new NodeCursor(shapeNode);

		for (current = iter.moveNext().getNode(); current != shapeNode.getEnd(); current = iter.moveNext().getNode()) {
			ElementType type = current.getKind();

			if (type == ElementType.P2006_TXBODY) {
				break;
			}

			// Jumping to the child's end marker skips its whole subtree, so the next moveNext
			// reaches the following sibling.
			iter.replaceNode(current.getEnd());
		}

		return current;
	}

	/**
	 * Detaches the content between two positions and returns it. Invalid ends give null; the same
	 * position object gives a one-character subrange of its run; two positions in one paragraph
	 * are handled by Paragraph.replaceRange. Otherwise the end paragraphs are split as needed and
	 * every node from firstNode up to, but not including, lastNode is moved into a new
	 * DocumentTree.
	 */
	public static NodeSequence extractRange(NodePosition first, NodePosition last) {
		NodeSequence result;
		// set only when both ends were split, so the first paragraph's runs get normalized
		boolean gotfirst = false;

		if (first.isValid() && last.isValid()) {
			TextCursor iter = new TextCursor((OfficeElement) first.getContainer().findPrevOfKind(ElementType.A2006_R));

			// This is reference equality, so two distinct NodePosition objects at the same spot
			// take the multi-character path.
			if (first == last) {
				result = iter.subRange(first.getOffset(), first.getOffset() + 1).toContainer();
			} else {
				DocumentTree tree = new DocumentTree();
				OfficeElement pfirst = (OfficeElement) first.getContainer().findPrevOfKind(ElementType.A2006_P);
				OfficeElement plast = (OfficeElement) last.getContainer().findPrevOfKind(ElementType.A2006_P);

				if (pfirst == plast) {
					result = new Paragraph(pfirst).replaceRange(first, last);
				} else {
					Paragraph parafirst = new Paragraph(pfirst);
					Paragraph paralast = new Paragraph(plast);
					// split can return parafirst itself, a different paragraph or null, and these
					// three outcomes decide firstNode and splitFirst below.
					Paragraph firstpart = parafirst.split(first);

					if (firstpart == parafirst) {
						if (parafirst.getPreviousParagraph() == null) {
							Paragraph.create(pfirst).copyParagraphProperties(pfirst);
						}
					}

					TreeNode firstNode;
					TreeNode lastNode;

					// When last is in the final non-empty run and isLast holds, the last paragraph
					// is taken whole: the range ends just after plast's end marker and plast is
					// not split.
					if (new TextCursor((TextPiece) last.getContainer()).nextNonEmpty() == null && last.isLast()) {
						firstNode = firstpart.getNode();
						lastNode = plast.getEnd().getNextNode();
					} else {
						// A copy of last is what moveToNextValid and split receive, so the
						// caller's position object is not passed to them.
						NodePosition newlast = new NodePosition(last.getContainer(), last.getOffset());

						paralast.moveToNextValid(newlast);

						Paragraph lastpart = paralast.split(newlast);
						boolean splitFirst;

						if (firstpart != null) {
							splitFirst = firstpart != parafirst;
							firstNode = firstpart.getNode();
						} else {
							// With no first part, the range starts at the node after pfirst's end
							// marker, and the first paragraph counts as split.
							firstNode = pfirst.getEnd().getNextNode();
							splitFirst = true;
						}

						if (lastpart != null) {
							lastNode = lastpart.getNode();
							gotfirst = splitFirst;
						} else
							lastNode = plast.getEnd().getNextNode();
					}

					NodeCursor end = new NodeCursor(tree);
					NodeSequence parent = pfirst.getTree();
					// lastNode is exclusive, so ending on a node after an end marker carries that
					// whole paragraph into the new tree.
					parent.insertBefore(end, firstNode, lastNode);

					if (gotfirst)
						parafirst.normalizeRuns();

					result = tree;
				}
			}
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Appends a text box laid out as sp > nvSpPr(cNvPr, cNvSpPr, nvPr), spPr(prstGeom(avLst),
	 * noFill), txBody(bodyPr(spAutoFit), lstStyle, p(endParaRPr)). Each createNode inserts an
	 * element before the cursor and leaves the cursor there. movePrev steps back onto that
	 * element's end marker so that later nodes go inside it, and moveNext steps past an enclosing
	 * end marker to return to the parent level.
	 */
	public static ShapeNode createTextBox(SlideElement slide, OfficeElement parentNode) {
		TreeNode node = parentNode;
		NodeSequence parent;

		// Without a reference node, the shape becomes the last child of cSld's spTree; otherwise
		// it is inserted just before parentNode in that node's tree.
		if (parentNode == null) {
			parent = slide.getTree();

			TreeNode csld = slide.getChildAt(ElementType.P2006_CSLD, 0);
			TreeNode sptree = csld.getChildAt(ElementType.P2006_SPTREE, 0);
			node = sptree.getEnd();
		} else {
			parent = parentNode.getTree();
		}

		NodeCursor iter = new NodeCursor(node);
		OfficeElement shape = parent.createNode(iter, ElementType.P2006_SP);
		iter.movePrev();
		parent.createNode(iter, ElementType.P2006_NVSPPR);
		iter.movePrev();

		OfficeElement cNvPr = parent.createNode(iter, ElementType.P2006_CNVPR);
		DocumentContext doc = parent.getFactory();
		SlideInfo info = doc.getSlideInfo(parent.getProperties().getPartName());
		// Ids come from the slide's counter: a counter at 5 gives this shape id 6 and leaves the
		// counter at 6, so the next shape gets 7.
		int id = info.getIndex() + 1;

		info.setIndex(id);
		cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, id);
		cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, "TextBox");

		OfficeElement cNvSpPr = parent.createNode(iter, ElementType.P2006_CNVSPPR);

		cNvSpPr.setAttribute(PropertyKey.PR_P2006_CNVSPPR_TXBOX, 1);
		parent.createNode(iter, ElementType.P2006_NVPR);
		iter.moveNext();
		parent.createNode(iter, ElementType.P2006_SPPR);
		iter.movePrev();

		OfficeElement preGeom = parent.createNode(iter, ElementType.A2006_PRSTGEOM);

		preGeom.setAttribute(PropertyKey.PR_A2006_PRSTGEOM_PRST, "rect");
		iter.movePrev();
		parent.createNode(iter, ElementType.A2006_AVLST);
		iter.moveNext();
		parent.createNode(iter, ElementType.A2006_NOFILL);
		iter.moveNext();
		parent.createNode(iter, ElementType.P2006_TXBODY);
		iter.movePrev();

		OfficeElement bodyPr = parent.createNode(iter, ElementType.A2006_BODYPR);

		bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_WRAP, GlowShape.SQUARE);
		bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_RTLCOL, 0);
		iter.movePrev();
		parent.createNode(iter, ElementType.A2006_SPAUTOFIT);
		iter.moveNext();
		parent.createNode(iter, ElementType.A2006_LSTSTYLE);
		parent.createNode(iter, ElementType.A2006_P);
		iter.movePrev();

		OfficeElement end = parent.createNode(iter, ElementType.A2006_ENDPARARPR);

		end.setAttribute(PropertyKey.PR_A2006_ENDPARARPR_LANG, "zh-CN");
		end.setAttribute(PropertyKey.PR_A2006_ENDPARARPR_ALTLANG, "en-US");

		return new ShapeNode(shape);
	}

	/**
	 * Builds a connector (cxnSp, no text body) when isLine is set, and otherwise an sp whose text
	 * body is anchored and aligned to the centre. geom is the preset geometry name. An ln element
	 * with headEnd and/or tailEnd is added only when head or tail is non-null.
	 */
	public static ShapeNode createGeoShape(SlideElement slide, OfficeElement paranNode, String geom, String head, String tail, boolean isLine) {
		TreeNode node = paranNode;
		NodeSequence parent;

		if (paranNode == null) {
			parent = slide.getTree();

			TreeNode csld = slide.getChildAt(ElementType.P2006_CSLD, 0);
			TreeNode sptree = csld.getChildAt(ElementType.P2006_SPTREE, 0);
			node = sptree.getEnd();
		} else {
			parent = paranNode.getTree();
		}

		NodeCursor iter = new NodeCursor(node);

		if (isLine) {
			OfficeElement shape = parent.createNode(iter, ElementType.P2006_CXNSP);

			iter.movePrev();
			parent.createNode(iter, ElementType.P2006_NVCXNSPPR);
			iter.movePrev();

			OfficeElement cNvPr = parent.createNode(iter, ElementType.P2006_CNVPR);
			DocumentContext doc = parent.getFactory();
			SlideInfo info = doc.getSlideInfo(parent.getProperties().getPartName());
			int id = info.getIndex() + 1;

			info.setIndex(id);
			cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, id);
			cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, "GeoShape");
			parent.createNode(iter, ElementType.P2006_CNVCXNSPPR);
			parent.createNode(iter, ElementType.P2006_NVPR);
			iter.moveNext();
			parent.createNode(iter, ElementType.P2006_SPPR);
			iter.movePrev();

			OfficeElement preGeom = parent.createNode(iter, ElementType.A2006_PRSTGEOM);

			preGeom.setAttribute(PropertyKey.PR_A2006_PRSTGEOM_PRST, geom);
			iter.movePrev();
			parent.createNode(iter, ElementType.A2006_AVLST);
			iter.moveNext();

			// The cursor enters ln to add the arrow ends and then leaves it again, so the
			// following noFill becomes a sibling of ln inside spPr.
			if (head != null || tail != null) {
				parent.createNode(iter, ElementType.A2006_LN);

				iter.movePrev();

				if (head != null) {
					OfficeElement headend = parent.createNode(iter, ElementType.A2006_HEADEND);

					headend.setAttribute(PropertyKey.PR_A2006_HEADEND_TYPE, head);
				}

				if (tail != null) {
					OfficeElement tailend = parent.createNode(iter, ElementType.A2006_TAILEND);

					tailend.setAttribute(PropertyKey.PR_A2006_TAILEND_TYPE, tail);
				}

				iter.moveNext();
			}

			parent.createNode(iter, ElementType.A2006_NOFILL);

			return new ShapeNode(shape);
		} else {
			OfficeElement shape = parent.createNode(iter, ElementType.P2006_SP);

			iter.movePrev();
			parent.createNode(iter, ElementType.P2006_NVSPPR);
			iter.movePrev();

			OfficeElement cNvPr = parent.createNode(iter, ElementType.P2006_CNVPR);

			DocumentContext doc = parent.getFactory();
			SlideInfo info = doc.getSlideInfo(parent.getProperties().getPartName());
			int id = info.getIndex() + 1;

			info.setIndex(id);
			cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, id);
			cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, "GeoShape");

			OfficeElement cNvSpPr = parent.createNode(iter, ElementType.P2006_CNVSPPR);

			// The non-line shape is also flagged with txBox set to 1, as in createTextBox.
			cNvSpPr.setAttribute(PropertyKey.PR_P2006_CNVSPPR_TXBOX, 1);
			parent.createNode(iter, ElementType.P2006_NVPR);
			iter.moveNext();
			parent.createNode(iter, ElementType.P2006_SPPR);
			iter.movePrev();

			OfficeElement preGeom = parent.createNode(iter, ElementType.A2006_PRSTGEOM);

			preGeom.setAttribute(PropertyKey.PR_A2006_PRSTGEOM_PRST, geom);
			iter.movePrev();
			parent.createNode(iter, ElementType.A2006_AVLST);
			iter.moveNext();

			if (head != null || tail != null) {
				parent.createNode(iter, ElementType.A2006_LN);

				iter.movePrev();

				if (head != null) {
					OfficeElement headend = parent.createNode(iter, ElementType.A2006_HEADEND);

					headend.setAttribute(PropertyKey.PR_A2006_HEADEND_TYPE, head);
				}

				if (tail != null) {
					OfficeElement tailend = parent.createNode(iter, ElementType.A2006_TAILEND);

					tailend.setAttribute(PropertyKey.PR_A2006_TAILEND_TYPE, tail);
				}

				iter.moveNext();
			}

			parent.createNode(iter, ElementType.A2006_NOFILL);
			iter.moveNext();
			parent.createNode(iter, ElementType.P2006_TXBODY);
			iter.movePrev();

			OfficeElement bodyPr = parent.createNode(iter, ElementType.A2006_BODYPR);

			bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_WRAP, GlowShape.SQUARE);
			bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_RTLCOL, 0);
			bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_ANCHOR, VerticalAlignment.CTR);
			parent.createNode(iter, ElementType.A2006_LSTSTYLE);
			parent.createNode(iter, ElementType.A2006_P);
			iter.movePrev();

			OfficeElement parprops = parent.createNode(iter, ElementType.A2006_PPR);

			parprops.setAttribute(PropertyKey.PR_A2006_TXPPR_ALGN, TextAlignment.CTR);

			OfficeElement end = parent.createNode(iter, ElementType.A2006_ENDPARARPR);

			end.setAttribute(PropertyKey.PR_A2006_ENDPARARPR_LANG, "zh-CN");
			end.setAttribute(PropertyKey.PR_A2006_ENDPARARPR_ALTLANG, "en-US");

			return new ShapeNode(shape);
		}
	}

	/**
	 * Copies the file at path into a new media part, registers an image relationship on the
	 * slide's part, and appends pic > nvPicPr(cNvPr, cNvPicPr(picLocks), nvPr), blipFill(blip,
	 * stretch(fillRect)), spPr(xfrm(off, ext), prstGeom(avLst)). x and y go into off and w and h
	 * into ext unchanged.
	 */
	public static ShapeNode createPicture(SlideElement slide, String path, OfficeElement paranNode, int x, int y, int w, int h) {
		TreeNode node = paranNode;
		NodeSequence parent;

		if (paranNode == null) {
			parent = slide.getTree();

			TreeNode csld = slide.getChildAt(ElementType.P2006_CSLD, 0);
			TreeNode sptree = csld.getChildAt(ElementType.P2006_SPTREE, 0);
			node = sptree.getEnd();
		} else {
			parent = paranNode.getTree();
		}

		DocumentTree tree = new DocumentTree();
		NodeCursor end = new NodeCursor(tree);

		// The extension keeps its dot, e.g. "a/photo.png" gives ".png"; a path with no dot makes
		// lastIndexOf return -1, and substring(-1) throws.
		String type = path.substring(path.lastIndexOf("."));
		// The part name is the media folder, "pic", a yyMMddHHmmss stamp (12 digits to the second),
		// a running sequence number and the extension.
		String mediaId = "/ppt/media/pic" + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + MEDIA_SEQ.incrementAndGet() + type;
		EmbeddedFileNode mediaNode = new EmbeddedFileNode(mediaId, end, ElementType.MEDIANODE);
		// The media part's tree holds just a MEDIANODE and its matching ENDNODE.
		NodeFactory.obtainNode(end.peekNext(), ElementType.ENDNODE, mediaNode);
		mediaNode.setFileData(new DocumentPackage(path));
		PartSite srcFile = slide.getDocument().createPart(mediaId, tree, ContentType.MEDIA);
		srcFile.setModified(true);

		// 获取relationships
		PartSite properties = parent.getProperties();
		RelationshipSet coll = properties.getRelationships();
		// The relationship id is based on the current count, e.g. three existing relationships
		// give "rIMGId4".
		int idint = coll.size() + 1;
		String relId = "rIMGId" + idint;
		Relationship relation = new Relationship(ContentType.RELATIONSHIPS_IMAGE, mediaId, relId);
		coll.add(relation);

		NodeCursor iter = new NodeCursor(node);
		OfficeElement picture = parent.createNode(iter, ElementType.P2006_PIC);
		iter.movePrev();
		parent.createNode(iter, ElementType.P2006_NVPICPR);
		iter.movePrev();

		// 填充<cNvPr>
		OfficeElement cNvPr = parent.createNode(iter, ElementType.P2006_CNVPR);
		DocumentContext doc = parent.getFactory();
		SlideInfo info = doc.getSlideInfo(parent.getProperties().getPartName());
		int id = info.getIndex() + 1;
		info.setIndex(id);
		cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, id);
		cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, "Picture");
		parent.createNode(iter, ElementType.P2006_CNVPICPR);
		iter.movePrev();
		// 设置<picLocks>
		OfficeElement picLocks = parent.createNode(iter, ElementType.A2006_PICLOCKS);
		picLocks.setAttribute(PropertyKey.PR_A2006_PICLOCKS_NOCHANGEASPECT, 1);
		iter.moveNext();

		// 增加<nvPr>
		parent.createNode(iter, ElementType.P2006_NVPR);
		iter.moveNext();

		// 填充<blipFill>
		parent.createNode(iter, ElementType.P2006_BLIPFILL);
		iter.movePrev();

		OfficeElement blip = parent.createNode(iter, ElementType.A2006_BLIP);
		//设置关联图片
		blip.setAttribute(PropertyKey.PR_A2006_BLIP_EMBED, relId);
		parent.createNode(iter, ElementType.A2006_STRETCH);
		iter.movePrev();
		parent.createNode(iter, ElementType.A2006_FILLRECT);
		// The two steps leave stretch and then blipFill, so spPr becomes a sibling of blipFill
		// inside pic.
		iter.moveNext().moveNext();

		// 填充<spPr>
		parent.createNode(iter, ElementType.P2006_SPPR);
		iter.movePrev();
		parent.createNode(iter, ElementType.A2006_XFRM);
		iter.movePrev();
		// 设置位置以及偏移量
		OfficeElement off = parent.createNode(iter, ElementType.A2006_OFF);
		off.setAttribute(PropertyKey.PR_A2006_OFF_X, x);
		off.setAttribute(PropertyKey.PR_A2006_OFF_Y, y);
		OfficeElement ext = parent.createNode(iter, ElementType.A2006_EXT);
		ext.setAttribute(PropertyKey.PR_A2006_EXT_CX, w);
		ext.setAttribute(PropertyKey.PR_A2006_EXT_CY, h);
		iter.moveNext();

		// 设置prstGeom属性
		OfficeElement preGeom = parent.createNode(iter, ElementType.A2006_PRSTGEOM);
		preGeom.setAttribute(PropertyKey.PR_A2006_PRSTGEOM_PRST, "rect");
		iter.movePrev();
		parent.createNode(iter, ElementType.A2006_AVLST);

		return new ShapeNode(picture);
	}

	/**
	 * Replaces any fill on node (an ln or spPr) with a solid fill, then appends an srgbClr holding
	 * cv.toString() just before the solid fill's end marker.
	 */
	private void setSolidFill(TreeNode node, NodeSequence parent, ColorValue cv) {
		removeFills(parent, node);

		TreeNode fill = getChildProperty(node, ElementType.A2006_SOLIDFILL);
		NodeCursor iter = new NodeCursor(fill.getEnd());

		OfficeElement clr = parent.createNode(iter, ElementType.A2006_SRGBCLR);

		clr.setAttribute(PropertyKey.PR_A2006_SRGBCLR_VAL, cv.toString());
	}

	/**
	 * Updates an existing attribute in place or adds a new one, so repeated calls never create two
	 * attributes with the same key.
	 */
	private static void setProperty(TreeNode node, PropertyKey key, Object value) {
		Attribute attr = node.getAttribute(key);
		if (attr.empty()) {
			node.setAttribute(key, value);
		} else {
			attr.setValue(value);
		}
	}

	/**
	 * Moves newNode out of its own tree to just before node, or, when node is null, to the end of
	 * parentNode's spTree.
	 */
	public static void insertNode(OfficeElement parentNode, OfficeElement node, OfficeElement newNode) {
		TreeNode tmpNode = node;

		if (tmpNode == null) {
			tmpNode = parentNode.getChildAt(ElementType.P2006_SPTREE, 0).getEnd();
		}

		NodeCursor iter = new NodeCursor(tmpNode);

		newNode.getTree().insertBefore(iter, newNode, null);
	}

	/**
	 * Each of the six fill kinds is looked up with findChild, so only the first direct child of
	 * each kind is passed to parent.addNode.
	 */
	private void removeFills(NodeSequence parent, TreeNode node) {
		OfficeElement fill = (OfficeElement) findChild(node, ElementType.A2006_NOFILL);

		if (fill != null)
			parent.addNode(fill);

		fill = (OfficeElement) findChild(node, ElementType.A2006_SOLIDFILL);
		if (fill != null)
			parent.addNode(fill);

		fill = (OfficeElement) findChild(node, ElementType.A2006_GRADFILL);
		if (fill != null)
			parent.addNode(fill);

		fill = (OfficeElement) findChild(node, ElementType.A2006_BLIPFILL);
		if (fill != null)
			parent.addNode(fill);

		fill = (OfficeElement) findChild(node, ElementType.A2006_PATTFILL);
		if (fill != null)
			parent.addNode(fill);

		fill = (OfficeElement) findChild(node, ElementType.A2006_GRPFILL);
		if (fill != null)
			parent.addNode(fill);
	}

	/**
	 * When missing, the child and its end marker are created right after the parent's start,
	 * making the child the first child.
	 */
	private static TreeNode getOrCreateChild(TreeNode parent, ElementType childKind) {
		TreeNode child = parent.getChildAt(childKind, 0);

		if (child == null) {
			NodeCursor cursor = new NodeCursor(parent);

			cursor.moveNext();
			child = NodeFactory.obtainNode(cursor, childKind, null);
			NodeFactory.obtainNode(cursor, ElementType.ENDNODE, (OfficeElement) child);
		}

		return child;
	}

	/**
	 * Gives a result only for ln or spPr nodes: it delegates to PropertyFilter.filterChildren and
	 * returns null for a null node or any other kind.
	 */
	private static OfficeElement getChildProperty(TreeNode node, ElementType childKind) {
		OfficeElement props = null;

		if (node != null) {
			OfficeElement element = null;
			boolean isProp = false;
			ElementType kind = node.getKind();

			switch (kind) {
			case A2006_LN:
				isProp = true;
				element = (OfficeElement) node;
				break;
			case P2006_SPPR:
				isProp = true;
				element = (OfficeElement) node;
				break;
			default:
				break;
			}

			if (isProp)
				props = PropertyFilter.filterChildren(element, childKind);
		}

		return props;
	}

	/**
	 * Returns the first direct child of the given kind, or the first child of any kind when
	 * childKind is null, and null when nothing matches.
	 */
	private static TreeNode findChild(TreeNode parent, ElementType childKind) {
		TreeNode result = null;
		NodeCursor iter = new NodeCursor(parent);
		NodeCursor end = new NodeCursor(parent.getEnd());

		for (iter.moveNext(); !iter.isSameNode(end); iter.moveNext()) {
			TreeNode node = iter.getNode();

			if (childKind == null || node.getKind() == childKind) {
				result = node;
				break;
			}

			iter.replaceNode(node.getEnd());
		}

		return result;
	}

	public static void clearFormattingAt(NodePosition pos) {
		assert pos.isValid();

		OfficeElement parpNode = (OfficeElement) pos.getContainer().findPrevOfKind(ElementType.A2006_P);
		Paragraph paragraph = new Paragraph(parpNode);

		paragraph.clearFormattingAt(pos);
	}

	/**
	 * Finds the paragraph that holds pos and passes pos to its moveToNextValid.
	 */
	public static void applyFormattingAt(NodePosition pos) {
		assert pos.isValid();

		OfficeElement parpNode = (OfficeElement) pos.getContainer().findPrevOfKind(ElementType.A2006_P);
		Paragraph paragraph = new Paragraph(parpNode);
		paragraph.moveToNextValid(pos);
	}

	/**
	 * A shape-properties node counts as unfilled when it has no nodes at all or has a direct
	 * noFill child.
	 */
	private boolean isUnfilled(TreeNode spPr) {
		return spPr.getNodeCount() == 0
				|| findChild(spPr, ElementType.A2006_NOFILL) != null;
	}

	public final OfficeElement getShapeNode() {
		return this.shapeNode;
	}

	/**
	 * Returns the first paragraph of the text body, or null when the shape has no txBody or the
	 * body has no paragraph.
	 */
	public final Paragraph getTextBody() {
		Paragraph paragraph = null;

		TreeNode txBody = this.shapeNode.getChildAt(
				ElementType.P2006_TXBODY, 0);

		if (txBody != null) {
			OfficeElement parpNode = (OfficeElement) txBody.getChildAt(
					ElementType.A2006_P, 0);

			if (parpNode != null)
				paragraph = new Paragraph(parpNode);
		}

		return paragraph;
	}

	/**
	 * Only an sp that directly follows this shape's end marker is returned; a following pic or
	 * cxnSp gives null.
	 */
	public final ShapeNode getNextShape() {
		ShapeNode spshape = null;
		TreeNode node = this.shapeNode.getEnd().getNextNode();

		if (node != null && ElementType.P2006_SP == node.getKind()) {
			spshape = new ShapeNode((OfficeElement) node);
		}

		return spshape;
	}

	public final SlideWrapper getGroup() {
		SlideWrapper wrapper = null;
		TreeNode node = this.shapeNode.getTree().getFirstNode();

		if (node != null && node instanceof SlideElement) {
			wrapper = new SlideWrapper((SlideElement) node);
		}

		return wrapper;
	}

	/**
	 * Moves this shape, including its end marker, out of its tree into a new DocumentTree and
	 * returns that tree.
	 */
	public final NodeSequence createEmptyFragment() {
		DocumentTree tree = new DocumentTree();
		NodeCursor cursor = new NodeCursor(tree);
		NodeSequence parent = this.shapeNode.getTree();

		parent.insertBefore(cursor, this.shapeNode, this.shapeNode.getEnd()
				.getNextNode());

		return tree;
	}

	/**
	 * Zero-based position of paragraph among the text body's p children, with other children
	 * skipped. Example: bodyPr, lstStyle, p, p with the second p gives 1. If paragraph is not
	 * found, the result is the index of the last p, or -1 when there are none.
	 */
	public final int indexOfParagraph(ParagraphElement paragraph) {
		int index = -1;
		TreeNode tNode = findTxBody();
		NodeCursor iter = new NodeCursor(tNode);
		EndNode end = tNode.getEnd();
		TreeNode node = iter.moveNext().getNode();

		while (iter.getNode() != end) {
			ElementType type = node.getKind();

			if (type == ElementType.A2006_P) {
				++index;
				if (iter.getNode() == paragraph) {
					break;
				}
			}

			iter.replaceNode(node.getEnd());
			node = iter.moveNext().getNode();
		}

		return index;
	}

	/**
	 * Sets anchor and anchorCtr on the text body's bodyPr. When bodyPr is missing, it is created
	 * at the cursor placed on the first node after the txBody start, so it becomes the body's
	 * first child.
	 */
	public final void setAnchor(VerticalAlignment alignment, Boolean centred) {
		TreeNode tNode = findTxBody();

		if (tNode != null) {
			TreeNode bodyPr = tNode.getChildAt(ElementType.A2006_BODYPR, 0);

			if (bodyPr != null) {
				if (bodyPr.getAttribute(PropertyKey.PR_A2006_BODYPR_ANCHOR)
						.empty()) {
					bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_ANCHOR,
							alignment);
				} else {
					bodyPr.getAttribute(PropertyKey.PR_A2006_BODYPR_ANCHOR)
							.setValue(alignment);
				}

				if (bodyPr.getAttribute(PropertyKey.PR_A2006_BODYPR_ANCHORCTR)
						.empty()) {
					bodyPr.setAttribute(
							PropertyKey.PR_A2006_BODYPR_ANCHORCTR, centred);
				} else {
					bodyPr.getAttribute(
							PropertyKey.PR_A2006_BODYPR_ANCHORCTR).setValue(
							centred);
				}
			} else {
				NodeSequence parent = this.shapeNode.getTree();
				NodeCursor iter = new NodeCursor(tNode.getNextNode());

				bodyPr = parent.createNode(iter,
						ElementType.A2006_BODYPR);

				bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_ANCHOR,
						alignment);

				bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_ANCHORCTR,
						centred);
			}
		}
	}

	/**
	 * A null bodyPr means the shape's own txBody > bodyPr is used.
	 */
	public final void setTextVertical(OfficeElement bodyPr,
			TextDirection textDirection) {
		if (bodyPr == null) {
			OfficeElement element = (OfficeElement) findChild(this.shapeNode,
					ElementType.P2006_TXBODY);

			bodyPr = (OfficeElement) findChild(element, ElementType.A2006_BODYPR);
		}

		setProperty(bodyPr, PropertyKey.PR_A2006_BODYPR_VERT, textDirection);
	}

	/**
	 * LineStyle_None moves everything between ln's start and end marker into a discarded tree and
	 * puts a noFill inside ln. Any other style first gives an unfilled line the default solid
	 * colour, then writes the style as the prstDash value.
	 */
	public final void setLineStyle(LineStyle lineStyle) {
		if (LineStyle.LineStyle_None == lineStyle) {
			TreeNode ln = findChild(shapeProps, ElementType.A2006_LN);

			if (ln != null) {
				DocumentTree tree = new DocumentTree();
				NodeCursor iter = new NodeCursor(tree);
				NodeSequence parent = ln.getTree();

				parent.insertBefore(iter, ln.getNextNode(), ln.getEnd());

				iter = new NodeCursor(ln.getEnd());
				parent.createNode(iter, ElementType.A2006_NOFILL);
			}
		} else {
			OfficeElement lnNode = getChildProperty(shapeProps,
					ElementType.A2006_LN);

			if (isUnfilled(lnNode)) {
				setSolidFill(lnNode, this.shapeNode.getTree(),
						ColorValue.getDefault());
			}

			setProperty(
					getChildProperty(lnNode, ElementType.A2006_PRSTDASH),
					PropertyKey.PR_A2006_PRSTDASH_VAL, lineStyle);
		}
	}

	/**
	 * Creates xfrm and off as first children when they are missing, then writes x and y.
	 */
	public final void setOffset(int x, int y) {
		TreeNode xfrm = getOrCreateChild(shapeProps, ElementType.A2006_XFRM);
		TreeNode off = getOrCreateChild(xfrm, ElementType.A2006_OFF);

		setProperty(off, PropertyKey.PR_A2006_OFF_X, x);
		setProperty(off, PropertyKey.PR_A2006_OFF_Y, y);
	}

	/**
	 * Collects p children whose zero-based index lies between first and last inclusive. Example:
	 * first=1, last=2 over four paragraphs gives the second and third. A last beyond the count
	 * collects to the end, and last below first gives an empty list.
	 */
	public final ArrayList<ParagraphElement> getParagraphRange(int first,
			int last) {
		ArrayList<ParagraphElement> slist = new ArrayList<ParagraphElement>();
		TreeNode tNode = findTxBody();
		NodeCursor iter = new NodeCursor(tNode);
		EndNode end = tNode.getEnd();
		int index = -1;
		boolean flag = false;
		TreeNode node = iter.moveNext().getNode();

		while (iter.getNode() != end) {

			ElementType type = node.getKind();

			if (type == ElementType.A2006_P) {
				++index;
				if (index == first) {
					flag = true;
				}
				if (flag) {
					slist.add((ParagraphElement) node);
				}
				if (index == last) {
					break;
				}
			}

			iter.replaceNode(node.getEnd());
			node = iter.moveNext().getNode();
		}

		return slist;
	}

	public final void setLineWidth(float width) {
		OfficeElement lnNode = getChildProperty(this.shapeProps,
				ElementType.A2006_LN);

		// The width is truncated, e.g. 12700.9 is stored as 12700.
		setProperty(lnNode, PropertyKey.PR_A2006_LN_W, (int) width);

		if (isUnfilled(lnNode)) {
			setSolidFill(lnNode, this.shapeNode.getTree(),
					ColorValue.getDefault());
		}
	}

	public final void setLineColor(ColorValue color) {
		TreeNode ln = findChild(this.shapeProps, ElementType.A2006_LN);
		NodeSequence parent = this.shapeNode.getTree();

		if (ln == null) {
			// Falls back to getChildProperty when spPr has no direct ln child.
			ln = getChildProperty(this.shapeProps, ElementType.A2006_LN);
		}

		setSolidFill(ln, parent, color);
	}

	public final void setFillColor(ColorValue color) {
		NodeSequence parent = this.shapeNode.getTree();

		// Transparency is detected by comparing getValue results, and it replaces every fill with
		// noFill instead of a colour.
		if (ColorValue.getTransparent().getValue() == color.getValue()) {
			removeFills(parent, this.shapeProps);
			getChildProperty(this.shapeProps,
					ElementType.A2006_NOFILL);
		} else {
			setSolidFill(this.shapeProps, parent, color);
		}
	}

	/**
	 * True as soon as any run in the body's paragraphs has non-zero length. With ignoreEnd, the
	 * scan is skipped and true returned when the first paragraph has a successor or contains a br.
	 */
	public final boolean hasTextContent(boolean ignoreEnd) {
		boolean result = true;
		Paragraph paragraph;
		TreeNode txBody = findChild(this.shapeNode, ElementType.P2006_TXBODY);

		paragraph = getTextBody();
		if (paragraph == null)
			return false;
		// with ignoreEnd, a further paragraph or a line break already counts as text
		if (!ignoreEnd || paragraph.getNextParagraph() == null
				&& paragraph.getNode().countKind(ElementType.A2006_BR) <= 0) {
			int count = txBody.countKind(ElementType.A2006_P);
			int charNum = 0;

			for (int i = 0; i < count && paragraph != null; ++i) {
				for (TextCursor iter = paragraph.getFirstRange(); iter != null; iter = iter
						.nextNonEmpty()) {
					charNum += iter.getTextLength();

					if (charNum > 0) {
						return result;
					}
				}

				paragraph = paragraph.getNextParagraph();
			}

			result = false;
		}

		return result;
	}

	/**
	 * Maps a flat character index to a run position. totalOffset is the index of the last
	 * character covered so far, and a paragraph without text counts as one position. Example: runs
	 * "ab" and "cde" give totalOffset 1, and then 4 after "cde" for index 3, so charOffset = 3 -
	 * (4 + 1 - 3) = 1, which is the 'd'.
	 */
	public final NodePosition getPositionAt(int index) {
		int charOffset = 0;
		int totalOffset = -1;
		Paragraph paragraph = getTextBody();
		TextCursor iter = paragraph.getRange(true);

		if (iter != null && iter.getTextLength() > 0) {
			totalOffset = iter.getTextLength() - 1;
		} else if (iter.nextNonEmpty() == null && iter.getTextLength() == 0) {
			totalOffset = 0;
		}

		while (index > totalOffset) {
			if (iter != null) {
				iter = iter.nextNonEmpty();
			}

			if (iter == null) {
				paragraph = paragraph.getNextParagraph();

				if (paragraph.hasText()) {
					iter = paragraph.getFirstRange();
					totalOffset += iter.getTextLength();
				} else {
					if (++totalOffset == index) {
						iter = paragraph.getRange(true);
					}
				}
			} else {
				totalOffset += iter.getTextLength();
			}
		}

		// Index 0 keeps offset 0; the clamp below stops a negative offset when the index lands on
		// a textless paragraph.
		if (index != 0) {
			charOffset = index - (totalOffset + 1 - iter.getTextLength());
		}

		if (charOffset < 0) {
			charOffset = 0;
		}

		return new NodePosition(iter.getRunText(), charOffset);
	}

	/**
	 * Inverse of getPositionAt: adds the lengths of all runs before pos's run, one for each
	 * textless paragraph passed, and then pos's offset. Example: runs "ab" and "cde", with pos at
	 * offset 1 in "cde", give 2 + 1 = 3.
	 */
	public final int getCharOffset(NodePosition pos) {
		int result = 0;
		TextCursor iter = new TextCursor((TextPiece) pos.getContainer());
		OfficeElement current = iter.getNode();
		OfficeElement first = null;
		Paragraph paragraph = getTextBody();
		TextCursor nextIter = paragraph.getFirstRange();

		boolean atEnd = false;

		if (nextIter != null && nextIter.getNode() == current) {
			result = pos.getOffset();
		} else {
			// If the first paragraph has no text, the result is raised by one at the end.
			if (nextIter == null || nextIter.nextNonEmpty() == null
					&& nextIter.getTextLength() == 0) {
				atEnd = true;
			}

			while (current != first) {
				if (nextIter != null) {
					result += nextIter.getTextLength();
					nextIter = nextIter.nextNonEmpty();
				}

				if (nextIter == null) {
					paragraph = paragraph.getNextParagraph();

					if (paragraph.hasText()) {
						nextIter = paragraph.getFirstRange();
						first = nextIter.getNode();
					} else {
						nextIter = paragraph.getFirstRange();

						if (nextIter != null) {
							if (nextIter.getNode() == current) {
								break;
							}
						}
						++result;
					}
				} else {
					first = nextIter.getNode();
				}
			}

			result += pos.getOffset();

			if (atEnd) {
				++result;
			}
		}

		return result;
	}

	/**
	 * Nothing changes when either cx or cy is -1. Otherwise xfrm is created if needed, and a
	 * missing ext is added before xfrm's end marker, after any existing off.
	 */
	public final void setSize(int cx, int cy) {
		if (cx != -1 && cy != -1) {

			TreeNode node = getOrCreateChild(this.shapeProps,
					ElementType.A2006_XFRM);
			ElementType childKind = ElementType.A2006_EXT;
			TreeNode cxNode = node.getChildAt(childKind, 0);

			if (cxNode == null) {
				NodeCursor cursor = new NodeCursor(node.getEnd());
				cxNode = NodeFactory.obtainNode(cursor, childKind, null);
				NodeFactory.obtainNode(cursor, ElementType.ENDNODE,
						(OfficeElement) cxNode);
			}

			setProperty(cxNode, PropertyKey.PR_A2006_EXT_CX, cx);
			setProperty(cxNode, PropertyKey.PR_A2006_EXT_CY, cy);
		}
	}

}
