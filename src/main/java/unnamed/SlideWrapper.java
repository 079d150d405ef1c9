/*
 * Creates, clones, deletes, reorders and re-lays-out slides in a presentation document, with each
 * instance wrapping one slide's root element. New slides get a part path built from the next
 * master id, are copied from a layout or from an existing slide, and are registered in the
 * document's slide list and slide-state table. createSlide and insertSlideAt bracket their part
 * edits with the part tracker's track and untrack calls. setLayout changes a slide's layout in
 * four passes: it collects text placeholder shapes, matches them to the new layout's placeholders
 * first by type and then by insert index, adds empty shapes for leftover layout placeholders, and
 * adjusts unmatched shapes before committing the document.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SlideWrapper extends RangeCopier
{
	/**
	 * Root element of the wrapped slide; every instance method reads the document, part and tree
	 * through it.
	 */
	private OfficeElement slide;

	public SlideWrapper(SlideElement slide)
	{
		this.slide = slide;
	}

	/**
	 * Returns null when layout is null; otherwise builds a new slide part from the layout's
	 * placeholders and inserts it right after the slide that holds content.
	 */
	public static SlideWrapper createSlide(OfficeElement content, PartSite layout)
	{
		SlideWrapper sw = null;
		if (layout != null)
		{
			// Part numbers come from the master id counter, so with a current maximum of 7 the new
			// part is /ppt/slides/slide8.xml and 8 is recorded as used.
			int nId = content.getDocument().getSlides().getMaxMasterId() + 1;
			content.getDocument().getSlides().noteMasterId(nId);
			String newPath = "/ppt/slides/slide" + nId + ".xml";
			// The new part stays tracked from here until copyPlaceholders and the slide-list
			// updates have finished.
			PartSite part = content.getDocument().createPart(newPath, null, ContentType.SLIDE);
			((PresentationDocument) content.getDocument()).getPartTracker().track(part);
			PresentationSlides slides = ((PresentationDocument) content.getDocument()).getSlides();
			slides.addSlideState(newPath);
			SlideInfo slideInfo = slides.getSlideState(newPath);
			// Fills the new part's tree from the layout and copies every layout relationship to
			// the slide, including the layout's slideMaster link.
			copyPlaceholders(layout, part, slideInfo);
			if (part.getContent() != null)
			{
				RelationshipSet slideRels = part.getRelationships();
				java.util.Collection<Relationship> rels = slideRels.getRelationshipsOfType(ContentType.RELATIONSHIPS_SLIDEMASTER);
				// The copied slideMaster relationship is swapped for a slideLayout relationship to
				// the layout that keeps the same id, so references to that id in the copied
				// content still resolve. If none was copied, rId1 is used.
				if (rels != null && rels.size() > 0)
				{
					String relId = ((Relationship) rels.toArray()[0]).getId();
					slideRels.removeRelationship(relId);
					slideRels.addRelationship(new Relationship(ContentType.RELATIONSHIPS_SLIDELAYOUT, layout.getPath(), relId));
				} else
				{
					slideRels.addRelationship(new Relationship(ContentType.RELATIONSHIPS_SLIDELAYOUT, layout.getPath(), "rId1"));
				}
				// The new slide's position in the list is one past the position of the slide that
				// holds content.
				String presentationPath = content.getRootTree().getProperties().getPath();
				int nIndex = content.getDocument().getSlides().indexOfSlide(presentationPath);
				content.getDocument().getSlides().addSlideAt(nIndex + 1, newPath);
			}
			((PresentationDocument) content.getDocument()).getPartTracker().untrack(part);
			// part.getContent() is read here outside the null check above.
			sw = new SlideWrapper((SlideElement) part.getContent().getFirstNode());
		}
		return sw;
	}

	/**
	 * Writes a fresh tree into slidePart. When called from insertSlideAt, layoutPart is the
	 * current slide's own part, so this clones that slide. A null layoutPart instead produces a
	 * default title slide with title and subtitle placeholders. In every branch the part ends up
	 * in memory and marked modified.
	 */
	private static void fillSlideContent(PartSite layoutPart, PartSite slidePart, SlideInfo slideInfo)
	{
		NodeSequence tree = new DocumentTree();
		NodeCursor writeCursor = new NodeCursor(tree);
		// Copying runs only when the target part has no content yet; otherwise the else branch
		// applies, and when layoutPart is non-null it writes nothing before the empty tree is
		// stored.
		if (layoutPart != null && slidePart.getContent() == null)
		{
			NodeSequence layoutContent = layoutPart.getContent();
			NodeCursor readCursor = new NodeCursor(layoutContent.getFirstNode());

			// The write cursor mirrors the read cursor's depth: each start node creates an element
			// and steps inside it with movePrev, and each end node steps back out with moveNext.
			while (!readCursor.isLast())
			{
				TreeNode node = readCursor.getNode();
				if (node.getKind().getKind() == NodeKind.START)
				{
					OfficeElement elem = tree.createNode(writeCursor, node.getKind());
					int nAtts = node.getAttributeCount();
					for (int i = 0; i < nAtts; i++)
					{
						Attribute att = node.getAttributeAt(i);
						elem.setAttribute(att.getKey(), att.getValue());
					}
					// For text-holding elements the next read node is checked for an atom. If one
					// is found, the cursor steps inside and the text is copied, and the later end
					// node steps back out. If not, the read cursor is already on the end node, so
					// the bottom moveNext skips it and the depth stays balanced.
					if (ElementType.A2006_T.equals(node.getKind()) || ElementType.A2006_TABLESTYLEID.equals(node.getKind()))
					{
						readCursor.moveNext();
						if (readCursor.getNode().isAtom())
						{
							new TextPiece(writeCursor.movePrev()).setText(((TextPiece) readCursor.getNode()).getText());
						}
					} else
					{
						// Keeps the largest cNvPr id seen in the slide state's index, so later
						// shape ids can be chosen above it.
						if (ElementType.P2006_CNVPR.equals(node.getKind()))
						{
							Attribute id = node.getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
							int masterId = (Integer) id.getValue();
							if (masterId > slideInfo.getIndex())
							{
								slideInfo.setIndex(masterId);
							}
						}
						
						writeCursor.movePrev();
					}
				} else if (node.getKind().getKind() == NodeKind.END)
				{
					// Leaving an element on the read side leaves the matching written element, so
					// later nodes become its siblings.
					writeCursor.moveNext();
				}
				readCursor.moveNext();
			}

			// Each source relationship is re-added with the same type, target and id, so
			// relationship ids referenced inside the copied content stay valid.
			RelationshipSet slideRels = slidePart.getRelationships();
			RelationshipSet layoutRels = layoutPart.getRelationships();

			Collection<Relationship> layoutRelList = layoutRels.getAll();
			for (Relationship rel : layoutRelList)
			{
				slideRels.addRelationship(new Relationship(rel.getType(), rel.getTarget(), rel.getId()));
			}
		} else
		{
			// The default skeleton follows the PresentationML nesting sld, cSld, spTree, then a
			// group header and two placeholder shapes.
			if (layoutPart == null)
			{
				// After each createNode, movePrev steps inside the new element so the following
				// nodes become its children, and moveNext steps out past an end node.
				OfficeElement node = tree.createNode(writeCursor, ElementType.P2006_SLD);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.P2006_CSLD);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.P2006_SPTREE);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.P2006_NVGRPSPPR);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.P2006_CNVPR);
				node.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, 1);
				node.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, "");
				node = tree.createNode(writeCursor, ElementType.P2006_CNVGRPSPPR);
				node = tree.createNode(writeCursor, ElementType.P2006_NVPR);
				writeCursor.moveNext();
				node = tree.createNode(writeCursor, ElementType.P2006_GRPSPPR);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.A2006_XFRM);
				writeCursor.moveNext();

				// First shape: a ctrTitle placeholder with cNvPr id 2050, shape locks, an empty
				// spPr and a text body holding one run of fixed prompt text.
				node = tree.createNode(writeCursor, ElementType.P2006_SP);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.P2006_NVSPPR);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.P2006_CNVPR);
				node.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, 2050);
				node.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, "Rectangle 2");
				node = tree.createNode(writeCursor, ElementType.P2006_CNVSPPR);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.A2006_SPLOCKS);
				node.setAttribute(PropertyKey.PR_A2006_SPLOCKS_NOGRP, 1);
				node.setAttribute(PropertyKey.PR_A2006_SPLOCKS_NOCHANGEARROWHEADS, 1);
				writeCursor.moveNext();
				node = tree.createNode(writeCursor, ElementType.P2006_NVPR);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.P2006_PH);
				node.setAttribute(PropertyKey.PR_P2006_PH_TYPE, PlaceholderType.ctrTitle);
				writeCursor.moveNext();
				writeCursor.moveNext();
				node = tree.createNode(writeCursor, ElementType.P2006_SPPR);
				node = tree.createNode(writeCursor, ElementType.P2006_TXBODY);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.A2006_BODYPR);
				node = tree.createNode(writeCursor, ElementType.A2006_LSTSTYLE);
				node = tree.createNode(writeCursor, ElementType.A2006_P);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.A2006_R);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.A2006_RPR);
				// Language tags on the run properties; endParaRPr below repeats the language for
				// the empty end of the paragraph.
				node.setAttribute(PropertyKey.PR_A2006_TXCPR_LANG, "zh-CN");
				node.setAttribute(PropertyKey.PR_A2006_TXCPR_ALTLANG, "en-US");
				node.setAttribute(PropertyKey.PR_A2006_TXCPR_DIRTY, 0);
				node.setAttribute(PropertyKey.PR_A2006_TXCPR_SMTCLEAN, 0);
				node = tree.createNode(writeCursor, ElementType.A2006_T);
				// movePrev positions the cursor inside the new t element, where the text is
				// placed.
				new TextPiece(writeCursor.movePrev()).setText("单击此处添加标题");
				writeCursor.moveNext();
				writeCursor.moveNext();
				node = tree.createNode(writeCursor, ElementType.A2006_ENDPARARPR);
				node.setAttribute(PropertyKey.PR_A2006_ENDPARARPR_LANG, "zh-CN");
				node.setAttribute(PropertyKey.PR_A2006_ENDPARARPR_ALTLANG, "zh-CN");
				
				// These three moveNext calls close p, txBody and sp, so the next shape is a
				// sibling inside spTree.
				writeCursor.moveNext();
				writeCursor.moveNext();
				writeCursor.moveNext();
				
				// Second shape: a subTitle placeholder with id 2051 and ph idx 1, built the same
				// way as the title.
				node = tree.createNode(writeCursor, ElementType.P2006_SP);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.P2006_NVSPPR);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.P2006_CNVPR);
				node.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, 2051);
				node.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, "Rectangle 3");
				node = tree.createNode(writeCursor, ElementType.P2006_CNVSPPR);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.A2006_SPLOCKS);
				node.setAttribute(PropertyKey.PR_A2006_SPLOCKS_NOGRP, 1);
				node.setAttribute(PropertyKey.PR_A2006_SPLOCKS_NOCHANGEARROWHEADS, 1);
				writeCursor.moveNext();
				node = tree.createNode(writeCursor, ElementType.P2006_NVPR);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.P2006_PH);
				node.setAttribute(PropertyKey.PR_P2006_PH_TYPE, PlaceholderType.subTitle);
				// The idx value is stored as a long.
				node.setAttribute(PropertyKey.PR_P2006_PH_IDX, Long.parseLong("1"));
				writeCursor.moveNext();
				writeCursor.moveNext();
				node = tree.createNode(writeCursor, ElementType.P2006_SPPR);
				node = tree.createNode(writeCursor, ElementType.P2006_TXBODY);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.A2006_BODYPR);
				node = tree.createNode(writeCursor, ElementType.A2006_LSTSTYLE);
				node = tree.createNode(writeCursor, ElementType.A2006_P);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.A2006_R);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.A2006_RPR);
				node.setAttribute(PropertyKey.PR_A2006_TXCPR_LANG, "zh-CN");
				node.setAttribute(PropertyKey.PR_A2006_TXCPR_ALTLANG, "en-US");
				node.setAttribute(PropertyKey.PR_A2006_TXCPR_DIRTY, 0);
				node.setAttribute(PropertyKey.PR_A2006_TXCPR_SMTCLEAN, 0);
				node = tree.createNode(writeCursor, ElementType.A2006_T);
				new TextPiece(writeCursor.movePrev()).setText("单击此处添加副标题");
				writeCursor.moveNext();
				writeCursor.moveNext();
				node = tree.createNode(writeCursor, ElementType.A2006_ENDPARARPR);
				node.setAttribute(PropertyKey.PR_A2006_ENDPARARPR_LANG, "zh-CN");
				node.setAttribute(PropertyKey.PR_A2006_ENDPARARPR_ALTLANG, "zh-CN");
				
				// Five steps out close p, txBody, sp, spTree and cSld, so clrMapOvr is written as
				// a direct child of sld.
				writeCursor.moveNext();
				writeCursor.moveNext();
				writeCursor.moveNext();
				writeCursor.moveNext();
				writeCursor.moveNext();

				node = tree.createNode(writeCursor, ElementType.P2006_CLRMAPOVR);
				writeCursor.movePrev();
				node = tree.createNode(writeCursor, ElementType.A2006_MASTERCLRMAPPING);
			}

		}
		// Runs in every branch, so slidePart always receives the tree built here, even when it is
		// empty.
		slidePart.setContent(tree);
		slidePart.setImportState(ImportState.IN_MEM);
		slidePart.setModified(true);
	}

	/**
	 * Builds a new slide tree from a layout part, keeping its structure but dropping slide-number,
	 * date and footer shapes, pictures and text runs. Text bodies keep only their first paragraph,
	 * with empty bodyPr and lstStyle. Layout cNvPr ids raise the slide state's index, and all
	 * layout relationships are copied.
	 */
	private static void copyPlaceholders(PartSite layoutPart, PartSite slidePart, SlideInfo slideInfo)
	{
		NodeSequence tree = new DocumentTree();
		NodeCursor writeCursor = new NodeCursor(tree);
		if (layoutPart != null && slidePart.getContent() == null)
		{
			NodeSequence layoutContent = layoutPart.getContent();
			NodeCursor readCursor = new NodeCursor(layoutContent.getFirstNode());
			int nShapeId = -1;
			// The slide gets its own sld root element instead of the layout's root.
			OfficeElement elem = tree.createNode(writeCursor, ElementType.P2006_SLD);
			writeCursor.movePrev();
			// Skips the layout's root start node, so copying begins with its first child.
			readCursor.moveNext();
			while (!readCursor.isLast())
			{
				TreeNode node = readCursor.getNode();
				if (node.getKind().getKind() == NodeKind.START)
				{
					String placeHolderType = "";
					// Reads the ph type of a shape, if it has one; an empty attribute is treated
					// as having no type.
					if (node.getKind().equals(ElementType.P2006_SP))
					{
						TreeNode phNode = node.getChildAt(ElementType.P2006_PH, 0);
						if (phNode != null)
						{
							Attribute idx = phNode.getAttribute(PropertyKey.PR_P2006_PH_TYPE);
							if (idx == null || AttributeValue.EMPTY.equals(idx))
							{
								idx = null;
							}
							if (idx != null)
							{
								placeHolderType = idx.getValue().toString();
							}
						}
						
						// slide number, date and footer placeholders are not copied
						if (placeHolderType != "" && "sldNum,dt,ftr".indexOf(placeHolderType) >= 0)
						{
							// Jumping to the shape's end node and one past it skips the whole
							// subtree. continue bypasses the bottom moveNext, which would
							// otherwise skip one more node.
							readCursor = new NodeCursor(node.getEnd());
							readCursor.moveNext();
							continue;
						}
						
						// Raises the slide state's index to the largest cNvPr id among the kept
						// shapes.
						TreeNode cnvpr = node.getChildAt(ElementType.P2006_CNVPR, 0);
						Attribute shapeId = cnvpr.getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
						int maxShapeId = (Integer) shapeId.getValue();
						if (maxShapeId > slideInfo.getIndex())
						{
							slideInfo.setIndex(maxShapeId);
						}
					}
					// Each text body restarts the paragraph count used below.
					if (node.getKind().equals(ElementType.P2006_TXBODY))
					{
						nShapeId = 0;
					}
					// bodyPr and lstStyle are written empty and without attributes, and their
					// source subtrees are skipped. Because the end node is never read, the write
					// cursor is not moved, and the next element becomes a sibling.
					if(node.getKind().equals(ElementType.A2006_BODYPR))
					{
						elem = tree.createNode(writeCursor, node.getKind());
						readCursor = new NodeCursor(node.getEnd());
						readCursor.moveNext();
						continue;
					}
					if(node.getKind().equals(ElementType.A2006_LSTSTYLE))
					{
						elem = tree.createNode(writeCursor, node.getKind());
						readCursor = new NodeCursor(node.getEnd());
						readCursor.moveNext();
						continue;
					}
					// Whole picture elements are left out of the new slide.
					if(node.getKind().equals(ElementType.P2006_PIC))
					{
						readCursor = new NodeCursor(node.getEnd());
						readCursor.moveNext();
						continue;
					}
					// Skipping runs means copied paragraphs keep their properties but none of
					// their run text.
					if(node.getKind().equals(ElementType.A2006_R))
					{
						readCursor = new NodeCursor(node.getEnd());
						readCursor.moveNext();
						continue;
					}
					// With three paragraphs the count goes 1, 2, 3, so only the first is copied
					// and the second and third are skipped.
					if (node.getKind().equals(ElementType.A2006_P))
					{
						nShapeId++;
						if (nShapeId > 1)
						{
							readCursor = new NodeCursor(node.getEnd());
							readCursor.moveNext();
							continue;
						}
					}
					// elem holds the last element written, so an xfrm is dropped only when it
					// directly follows the spPr start. The slide then inherits the placeholder's
					// position from the layout.
					if (node.getKind().equals(ElementType.A2006_XFRM) && elem != null && elem.getKind().equals(ElementType.P2006_SPPR))
					{
						readCursor = new NodeCursor(node.getEnd());
						readCursor.moveNext();
						continue;
					}
					elem = tree.createNode(writeCursor, node.getKind());

					// cSld is created without copying its attributes; every other element keeps
					// all of its source attributes.
					if (!node.getKind().equals(ElementType.P2006_CSLD))
					{
						int nAtts = node.getAttributeCount();
						for (int i = 0; i < nAtts; i++)
						{
							Attribute att = node.getAttributeAt(i);
							elem.setAttribute(att.getKey(), att.getValue());
						}
					}
					// Same text handling as in fillSlideContent: the write cursor enters the
					// element only when a text atom follows, which keeps it at the same depth as
					// the read cursor.
					if (ElementType.A2006_T.equals(node.getKind()) || ElementType.A2006_TABLESTYLEID.equals(node.getKind()))
					{
						readCursor.moveNext();
						if (readCursor.getNode().isAtom())
						{
							new TextPiece(writeCursor.movePrev()).setText(((TextPiece) readCursor.getNode()).getText());
						}
					} else
					{
						writeCursor.movePrev();
					}
				} else if (node.getKind().getKind() == NodeKind.END)
				{
					writeCursor.moveNext();
				}
				readCursor.moveNext();
			}

			// All layout relationships are copied with their ids unchanged; createSlide then
			// replaces the slideMaster entry with a slideLayout entry.
			RelationshipSet slideRels = slidePart.getRelationships();
			RelationshipSet layoutRels = layoutPart.getRelationships();

			Collection<Relationship> layoutRelList = layoutRels.getAll();
			for (Relationship rel : layoutRelList)
			{
				slideRels.addRelationship(new Relationship(rel.getType(), rel.getTarget(), rel.getId()));
			}
		}
		slidePart.setContent(tree);
		slidePart.setImportState(ImportState.IN_MEM);
		slidePart.setModified(true);
	}

	public final OfficeElement getSlide()
	{
		return this.slide;
	}

	/**
	 * Scans every node from the slide's start through its end node and returns the largest numeric
	 * cNvPr id, or 0 if there is none. Missing, empty or non-numeric ids are ignored.
	 */
	private int getMaxShapeId()
	{
		int nMax = 0;
		NodeCursor pn = new NodeCursor(this.slide);
		NodeCursor endPn = new NodeCursor(this.slide.getEnd()).moveNext();
		while (!pn.isSameNode(endPn))
		{
			TreeNode node = pn.getNode();
			if (!node.isAtom() && node.getKind().getKind() == NodeKind.START && ElementType.P2006_CNVPR.equals(node.getKind()))
			{
				Attribute id = node.getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
				if (id != null && !id.empty() && id.getValue() instanceof Number)
				{
					nMax = Math.max(nMax, ((Number) id.getValue()).intValue());
				}
			}
			pn.moveNext();
		}
		return nMax;
	}

	/**
	 * Removes this slide's entry from the document's slide list, found by its part target, and
	 * returns the same element.
	 */
	public final OfficeElement deleteSlide()
	{
		String slideName = this.slide.getRootTree().getProperties().getTarget();
		int index = this.slide.getDocument().getSlides().indexOfSlide(slideName);
		this.slide.getDocument().getSlides().removeSlide(index);
		return slide;
	}

	/**
	 * The move goes ahead only when the document has a part at the slide's list index; direction
	 * is passed on unchanged.
	 */
	public final void moveSlide(int direction)
	{
		String slideName = this.slide.getRootTree().getProperties().getTarget();
		int index = this.slide.getDocument().getSlides().indexOfSlide(slideName);
		// The same index is used both for the part lookup and for the slide list.
		if (this.slide.getDocument().getPartAt(index) != null)
		{
			this.slide.getDocument().getSlides().moveSlide(index, direction);
		}
	}

	/**
	 * Creates a new part numbered from the master id counter, puts it at position in the slide
	 * list, fills it as a copy of this slide's part through fillSlideContent, and returns a
	 * wrapper for the copy. Both parts stay tracked until the copy is done.
	 */
	public final SlideWrapper insertSlideAt(int position)
	{
		DocumentContext sw = this.slide.getDocument();
		((PresentationDocument) sw).getPartTracker().track(this.slide.getRootTree().getProperties());
		int nId = this.slide.getDocument().getSlides().getMaxMasterId() + 1;
		sw.getSlides().noteMasterId(nId);
		String newPath = "/ppt/slides/slide" + nId + ".xml";
		PartSite newPart = this.slide.getDocument().createPart(newPath, null, ContentType.SLIDE);
		((PresentationDocument) sw).getPartTracker().track(newPart);
		// The slide is listed before its content exists; fillSlideContent only copies when the new
		// part has no content yet.
		sw.getSlides().insertSlide(position, newPath);
		PresentationSlides slides = ((PresentationDocument) sw).getSlides();
		slides.addSlideState(newPath);
		SlideInfo slideInfo = slides.getSlideState(newPath);
		// This slide's part is passed as the source, so the new slide receives this slide's nodes
		// and relationships.
		fillSlideContent(this.slide.getRootTree().getProperties(), newPart, slideInfo);
		((PresentationDocument) sw).getPartTracker().untrack(newPart);
		((PresentationDocument) sw).getPartTracker().untrack(this.slide.getRootTree().getProperties());
		return new SlideWrapper((SlideElement) newPart.getContent().getFirstNode());
	}

	/**
	 * Moves the slide onto layoutPart and does nothing when it is null. Placeholder shapes with
	 * text are matched to the new layout's placeholders and take their idx and size. Leftover
	 * layout placeholders get new empty shapes, and shapes that stay unmatched take position data
	 * from the old layout. Finally the relationship is retargeted, part holders are cleared, the
	 * master is unhidden and the document is committed.
	 */
	public final void setLayout(PartSite layoutPart)
	{
		if (layoutPart != null)
		{
			java.util.Collection<Relationship> rels = this.slide.getRootTree().getProperties().getRelationships().getRelationshipsOfType(ContentType.RELATIONSHIPS_SLIDELAYOUT);
			// Only the first slideLayout relationship is read; its target is the old layout path
			// used further down.
			Relationship layoutRel = (Relationship) rels.toArray()[0];
			String strLayoutPath = layoutRel.getTarget();
			// Returns early only when the target is unchanged and the slide's part has not been
			// modified.
			if (strLayoutPath.equals(layoutPart.getTarget()) && !this.slide.getRootTree().getProperties().isModified())
			{
				return;
			}
			TreeNode spTreeNode = this.slide.getChildAt(ElementType.P2006_SPTREE, 0);
			// Placeholder descriptions for the new layout; the entries are copied into lst_layout
			// and consumed as they are matched.
			PlaceholderList layoutPlaceholders = this.slide.getDocument().getSlides().findLayout(layoutPart.getTarget());

			List extraShapes = new ArrayList();
			new ArrayList();

			// Set only when spTree has a grpSpPr child; new placeholder shapes are inserted
			// relative to it.
			TreeNode slideGrpEnd = null;

			// collect placeholder shapes with text, drop empty ones
			NodeCursor cursor = new NodeCursor(spTreeNode);
			// Visits only the direct children of spTree, because each step jumps to the child's
			// end node before moving on.
			NodeCursor eNode = new NodeCursor(spTreeNode.getEnd());
			cursor.moveNext();
			while(!cursor.isSameNode(eNode))
			{
				TreeNode node = cursor.getNode();
				EndNode end = node.getEnd();
				ElementType kind = node.getKind();

				boolean bDelete = false;
				// extraShapes only ever receives sp elements that carry a ph with attributes and
				// have text content.
				if (kind == ElementType.P2006_SP || kind == ElementType.P2006_PIC || kind == ElementType.P2006_GRAPHICFRAME || kind == ElementType.P2006_CXNSP)
				{
					TreeNode phNode = node.getChildAt(ElementType.P2006_PH, 0);
					if (phNode != null && phNode.getAttributeCount() > 0)
					{
						if (kind == ElementType.P2006_SP)
						{
							ShapeNode shapeWrapper = new ShapeNode((OfficeElement)node);
							if (shapeWrapper.hasTextContent(true))
							{
								extraShapes.add(node);
							} else
							{
								bDelete = true;
							}
						}
					}
				} else if (kind == ElementType.P2006_GRPSPPR)
				{
					slideGrpEnd = node.getEnd();
				}
				cursor.replaceNode(end);
				cursor.moveNext();
				// The cursor is already on the following sibling when bDelete triggers addNode on
				// the node's tree, so the walk is not disturbed.
				if (bDelete)
				{
					node.getTree().addNode((OfficeElement) node);
				}
			}

			// A working copy, so matched placeholders can be removed without touching the layout's
			// own list.
			List<PlaceholderList.Placeholder> lst_layout = new ArrayList<PlaceholderList.Placeholder>();
			for (PlaceholderList.Placeholder pl : (List<PlaceholderList.Placeholder>) layoutPlaceholders.getEntries())
			{
				lst_layout.add(pl);
			}
			int nExtCount = extraShapes.size();
			// First pass: typed placeholders are matched by exact type, and picture types go
			// through findMatchIndex with the size.
			for(int i = 0; i < nExtCount; i++)
			{
				TreeNode shape = (TreeNode)extraShapes.get(i);
				ShapeNode shapeWrapper = new ShapeNode((OfficeElement)shape);
				TreeNode bodyPr = shape.getChild(ElementType.A2006_BODYPR);
				if (!shapeWrapper.hasTextContent(true))
				{
					bodyPr.removeAttribute(PropertyKey.PR_A2006_BODYPR_VERT);
				}
				TreeNode phNode = shape.getChild(ElementType.P2006_PH);
				Attribute phIdx = phNode.getAttribute(PropertyKey.PR_P2006_PH_IDX);
				Attribute phType = phNode.getAttribute(PropertyKey.PR_P2006_PH_TYPE);
				if (!phType.empty())
				{
					phType.getValue();
				}
				Attribute phSize = phNode.getAttribute(PropertyKey.PR_P2006_PH_SZ);
				String strSize = (String) (phSize.empty() ? null : phSize.getValue());
				if (!phType.empty())
				{
					PlaceholderType type = (PlaceholderType) (phType.getValue());
					// -1 means no layout placeholder fits, and the shape is left for the next
					// pass.
					int nInsertIndex = type == PlaceholderType.pic ? layoutPlaceholders.findMatchIndex(type, strSize, lst_layout) : PlaceholderList.indexOfType(type, lst_layout);
					if (nInsertIndex != -1)
					{
						PlaceholderList.Placeholder placeholder = lst_layout.get(nInsertIndex);
						// A priority of -1 means the layout placeholder has no idx, so an existing
						// ph idx is removed. Otherwise it is set or overwritten.
						long idx = placeholder.getPriority();
						String sz = placeholder.getSize();
						if (idx != -1 && !phIdx.empty())
						{
							phNode.getAttribute(PropertyKey.PR_P2006_PH_IDX).setValue(idx);
						} else if (idx != -1 && phIdx.empty())
						{
							phNode.setAttribute(PropertyKey.PR_P2006_PH_IDX, idx);
						} else if (!phIdx.empty())
						{
							phNode.removeAttribute(PropertyKey.PR_P2006_PH_IDX);
						}
						// The size is synced the same way: set or overwrite when the layout gives
						// one, remove when it gives none.
						if (sz != null && !phSize.empty())
						{
							phNode.getAttribute(PropertyKey.PR_P2006_PH_SZ).setValue(sz);
						} else if (sz != null && phSize.empty())
						{
							phNode.setAttribute(PropertyKey.PR_P2006_PH_SZ, sz);
						} else if (sz == null && !phSize.empty())
						{
							phNode.removeAttribute(PropertyKey.PR_P2006_PH_SZ);
						}

						// Walks the shape's children up to spPr and passes any xfrm found there to
						// the slide tree's addNode.
						if (shape.getKind() != ElementType.P2006_GRAPHICFRAME && shape.getKind() != ElementType.P2006_PIC)
						{
							NodeCursor pnNode = new NodeCursor(shape);
							pnNode.moveNext();
							while (pnNode.getNode() != shape.getEnd())
							{
								TreeNode child = pnNode.getNode();
								if (child.getKind() == ElementType.P2006_SPPR)
								{
									TreeNode xfrm = child.getChildAt(ElementType.A2006_XFRM, 0);
									if (xfrm != null)
									{
										this.slide.getTree().addNode((OfficeElement) xfrm);
									}
									break;
								}
								pnNode.replaceNode(child.getEnd());
								pnNode.moveNext();
							}
						}
						
						// Removing the placeholder stops it from being matched twice. i-- makes
						// the loop revisit the index now holding the next shape.
						lst_layout.remove(nInsertIndex);
						extraShapes.remove(shape);
						nExtCount = extraShapes.size();
						i--;
					}
				}
			}

			int nOtherCount = extraShapes.size();
			// Second pass for the shapes still unmatched: findInsertIndex chooses a slot even
			// without a type match, and the slot's type, idx and size are copied onto ph.
			for(int j = 0; j < nOtherCount; j++)
			{
				TreeNode shape = (TreeNode)extraShapes.get(j);
				ShapeNode shapeWrapper = new ShapeNode((OfficeElement)shape);
				TreeNode bodyPr = shape.getChild(ElementType.A2006_BODYPR);
				if (!shapeWrapper.hasTextContent(true))
				{
					bodyPr.removeAttribute(PropertyKey.PR_A2006_BODYPR_VERT);
				}
				TreeNode phNode = shape.getChild(ElementType.P2006_PH);
				Attribute phIdx = phNode.getAttribute(PropertyKey.PR_P2006_PH_IDX);
				Attribute phType = phNode.getAttribute(PropertyKey.PR_P2006_PH_TYPE);
				Attribute phSize = phNode.getAttribute(PropertyKey.PR_P2006_PH_SZ);
				String strSize = (String) (phSize.empty() ? null : phSize.getValue());
				PlaceholderType type = (PlaceholderType) (phType.empty() ? null : phType.getValue());
				// A picture without a ph type is looked up as a pic placeholder.
				if (type == null && shape.getKind() == ElementType.P2006_PIC)
				{
					type = PlaceholderType.pic;
				}
				int nInsertIndex = layoutPlaceholders.findInsertIndex(type, strSize, lst_layout);
				if (nInsertIndex != -1)
				{
					PlaceholderList.Placeholder placeholder = lst_layout.get(nInsertIndex);
					PlaceholderType pType = placeholder.getType();
					long idx = placeholder.getPriority();
					String sz = placeholder.getSize();
					// The layout's type replaces the shape's; a null layout type removes any type
					// already on the shape.
					if (pType != null)
					{
						if (!phType.empty())
						{
							phNode.getAttribute(PropertyKey.PR_P2006_PH_TYPE).setValue(pType);
						} else
						{
							phNode.setAttribute(PropertyKey.PR_P2006_PH_TYPE, pType);
						}
					} else if (!phType.empty())
					{
						phNode.removeAttribute(PropertyKey.PR_P2006_PH_TYPE);
					}

					if (idx != -1 && !phIdx.empty())
					{
						phNode.getAttribute(PropertyKey.PR_P2006_PH_IDX).setValue(idx);
					} else if (idx != -1 && phIdx.empty())
					{
						phNode.setAttribute(PropertyKey.PR_P2006_PH_IDX, idx);
					} else if (!phIdx.empty())
					{
						phNode.removeAttribute(PropertyKey.PR_P2006_PH_IDX);
					}

					if (sz != null && !phSize.empty())
					{
						phNode.getAttribute(PropertyKey.PR_P2006_PH_SZ).setValue(sz);
					} else if (sz != null && phSize.empty())
					{
						phNode.setAttribute(PropertyKey.PR_P2006_PH_SZ, sz);
					} else if (sz == null && !phSize.empty())
					{
						phNode.removeAttribute(PropertyKey.PR_P2006_PH_SZ);
					}
					if (shape.getKind() != ElementType.P2006_GRAPHICFRAME && shape.getKind() != ElementType.P2006_PIC)
					{
						NodeCursor pnNode = new NodeCursor(shape);
						pnNode.moveNext();
						while (pnNode.getNode() != shape.getEnd())
						{
							TreeNode child = pnNode.getNode();
							if (child.getKind() == ElementType.P2006_SPPR)
							{
								TreeNode xfrm = shape.getChildAt(ElementType.A2006_XFRM, 0);
								if (xfrm != null)
								{
									this.slide.getTree().addNode((OfficeElement) xfrm);
								}
								break;
							}

							pnNode.replaceNode(child.getEnd());
							pnNode.moveNext();
						}
					}
					lst_layout.remove(nInsertIndex);
					extraShapes.remove(shape);
					nOtherCount = extraShapes.size();
					j--;
				}
			}

			// add empty shapes for layout placeholders that were not matched
			int nDelta = 0;
			// Ids start at 2050 or one past the slide's largest cNvPr id, whichever is larger;
			// with a largest id of 3000 they start at 3001.
			int nBaseId = Math.max(2050, getMaxShapeId() + 1);
			Iterator<PlaceholderList.Placeholder> itPlaceholder = lst_layout.iterator();
			while (itPlaceholder.hasNext())
			{
				PlaceholderList.Placeholder placeholder = itPlaceholder.next();
				PlaceholderType placeholderType = placeholder.getType();
				// Ids run from 2050, or from above the slide's largest id, by position in the
				// remaining list, counted before the skip. For example, remaining title, dt and
				// body get 2050 and 2052, and dt gets no shape.
				int elementID = nDelta+nBaseId;
				nDelta++;
				// Slide-number, date and footer placeholders get no shape, the same exclusion
				// copyPlaceholders applies.
				if (placeholderType == PlaceholderType.sldNum
						|| placeholderType == PlaceholderType.dt
						|| placeholderType == PlaceholderType.ftr)
				{
					continue;
				}
				long idx = placeholder.getPriority();
				String sz = placeholder.getSize();
				// Fails with a null slideGrpEnd if spTree had no grpSpPr child.
				NodeCursor cNode = new NodeCursor(slideGrpEnd.getFirstChildNode());
				NodeSequence root = this.slide.getTree();
				OfficeElement newNode = root.createNode(cNode, ElementType.P2006_SP);
				cNode.movePrev();
				newNode = root.createNode(cNode, ElementType.P2006_NVSPPR);
				cNode.movePrev();
				newNode = root.createNode(cNode, ElementType.P2006_CNVPR);
				newNode.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, elementID);
				newNode.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, "Rectangle 2");
				newNode = root.createNode(cNode, ElementType.P2006_CNVSPPR);
				cNode.movePrev();
				newNode = root.createNode(cNode, ElementType.A2006_SPLOCKS);
				newNode.setAttribute(PropertyKey.PR_A2006_SPLOCKS_NOGRP, 1);
				newNode.setAttribute(PropertyKey.PR_A2006_SPLOCKS_NOCHANGEARROWHEADS, 1);
				cNode.moveNext();
				newNode = root.createNode(cNode, ElementType.P2006_NVPR);
				cNode.movePrev();
				newNode = root.createNode(cNode, ElementType.P2006_PH);
				// type, idx and size are each written only when the layout placeholder defines
				// them.
				if (placeholderType != null)
				{
					newNode.setAttribute(PropertyKey.PR_P2006_PH_TYPE, placeholderType);
				}
				if (idx != -1)
				{
					newNode.setAttribute(PropertyKey.PR_P2006_PH_IDX, idx);
				}
				if (sz != null)
				{
					newNode.setAttribute(PropertyKey.PR_P2006_PH_SZ, sz);
				}
				cNode.moveNext();
				cNode.moveNext();
				newNode = root.createNode(cNode, ElementType.P2006_SPPR);

				newNode = root.createNode(cNode, ElementType.P2006_TXBODY);
				cNode.movePrev();
				newNode = root.createNode(cNode, ElementType.A2006_BODYPR);

				newNode = root.createNode(cNode, ElementType.A2006_LSTSTYLE);

				newNode = root.createNode(cNode, ElementType.A2006_P);
				cNode.movePrev();
				newNode = root.createNode(cNode, ElementType.A2006_ENDPARARPR);
				newNode.setAttribute(PropertyKey.PR_A2006_ENDPARARPR_LANG, "zh-CN");
				newNode.setAttribute(PropertyKey.PR_A2006_ENDPARARPR_ALTLANG, "zh-CN");
			}

			// Shapes left after both passes. Those with a run in the first paragraph keep their
			// place and take position data from the old layout; the rest are passed to addNode.
			Iterator<TreeNode> itShape = extraShapes.iterator();
			while (itShape.hasNext())
			{
				TreeNode shape = itShape.next();
				// Graphic frames are skipped with no change.
				if (shape.getKind() == ElementType.P2006_GRAPHICFRAME)
				{
					continue;
				}

				TreeNode levelNode = null;
				ElementType kType = shape.getKind();
				if (kType == ElementType.P2006_SP)
				{
					TreeNode txBodyNode = shape.getChild(ElementType.P2006_TXBODY);
					if (txBodyNode != null)
					{
						// levelNode is the first run of the first paragraph, so a text body whose
						// first paragraph has no run falls through to addNode.
						levelNode = txBodyNode.getChild(ElementType.A2006_P).getChild(ElementType.A2006_R);
					}
				}
				// A picture's offset x is set to 0 and the shape gets no further changes.
				if (kType == ElementType.P2006_PIC)
				{
					TreeNode xfrm = shape.getChild(ElementType.P2006_SPPR).getChild(ElementType.A2006_XFRM);
					if (xfrm != null)
					{
						xfrm.getChild(ElementType.A2006_OFF).getAttribute(PropertyKey.PR_A2006_OFF_X).setValue(0);
					}
					continue;
				}

				if (levelNode != null && kType == ElementType.P2006_SP)
				{
					TreeNode phNode = shape.getChild(ElementType.P2006_PH);
					Attribute idx = phNode.getAttribute(PropertyKey.PR_P2006_PH_IDX);
					phNode.getAttribute(PropertyKey.PR_P2006_PH_TYPE);
					TreeNode xfrm, off, ext, side;
					TreeNode spPr = shape.getChild(ElementType.P2006_SPPR);
					xfrm = spPr.getChild(ElementType.A2006_XFRM);
					if (xfrm != null)
					{
						off = xfrm.getChild(ElementType.A2006_OFF);
						ext = xfrm.getChild(ElementType.A2006_EXT);
					} else
					{
						off = null;
						ext = null;
					}

					// strLayoutPath still names the old layout, because the relationship is only
					// retargeted after this loop.
					TreeNode spTree = this.slide.getDocument().getPartByTarget(strLayoutPath).getRootNode().getChild(ElementType.P2006_SPTREE);

					// take position and size from the matching placeholder of the previous layout
					NodeCursor pn = new NodeCursor(spTree);
					pn.moveNext();
					while (pn.getNode() != spTree.getEnd())
					{
						TreeNode child = pn.getNode();
						if (child.getKind() == ElementType.P2006_NVGRPSPPR)
						{
							pn.replaceNode(child.getEnd());
							pn.moveNext();
							continue;
						}
						TreeNode layoutPh = child.getChild(ElementType.P2006_PH);
						// Group headers and children without a ph, or with an attributeless ph,
						// are skipped whole.
						if (layoutPh == null || (layoutPh != null && layoutPh.getAttributeCount() <= 0))
						{
							pn.replaceNode(child.getEnd());
							pn.moveNext();
							continue;
						}

						Object layoutIdx = layoutPh.getAttribute(PropertyKey.PR_P2006_PH_IDX).getValue();
						// Equal idx values, or both null, count as a match; any other child is
						// skipped.
						if (layoutIdx == null ? idx.getValue() != null : !layoutIdx.equals(idx.getValue()))
						{
							pn.replaceNode(child.getEnd());
							pn.moveNext();
							continue;
						}

						TreeNode sourceXfrm = child.getChild(ElementType.P2006_SPPR).getChild(ElementType.A2006_XFRM);
						if (sourceXfrm != null)
						{
							TreeNode sourceOff = sourceXfrm.getChild(ElementType.A2006_OFF);
							side = sourceXfrm.getChild(ElementType.A2006_EXT);
							// An existing offset only has x reset to 0. A missing one is created
							// with x 0 and y taken from the old layout's offset.
							if (off != null && sourceOff != null)
							{
								off.getAttribute(PropertyKey.PR_A2006_OFF_X).setValue(0);
							} else if (off == null && sourceOff != null)
							{
								if (xfrm != null)
								{
									OfficeElement o = xfrm.getTree().createNode(new NodeCursor(xfrm.getEnd()), ElementType.A2006_OFF);
									o.setAttribute(PropertyKey.PR_A2006_OFF_X, 0);
									o.setAttribute(PropertyKey.PR_A2006_OFF_Y, sourceOff.getAttribute(PropertyKey.PR_A2006_OFF_Y).getValue());
								} else
								{
									NodeCursor pnNode = new NodeCursor(spPr.getFirstChildNode());
									xfrm = spPr.getTree().createNode(pnNode, ElementType.A2006_XFRM);
									OfficeElement o = xfrm.getTree().createNode(pnNode.movePrev(), ElementType.A2006_OFF);
									o.setAttribute(PropertyKey.PR_A2006_OFF_X, 0);
									o.setAttribute(PropertyKey.PR_A2006_OFF_Y, sourceOff.getAttribute(PropertyKey.PR_A2006_OFF_Y).getValue());
								}

							}
							// A missing extent is created with the old layout's cx and cy; an
							// existing extent is left unchanged.
							if (ext == null && side != null)
							{
								if (xfrm != null)
								{
									OfficeElement o = xfrm.getTree().createNode(new NodeCursor(xfrm.getEnd()), ElementType.A2006_EXT);
									o.setAttribute(PropertyKey.PR_A2006_EXT_CX, side.getAttribute(PropertyKey.PR_A2006_EXT_CX).getValue());
									o.setAttribute(PropertyKey.PR_A2006_EXT_CY, side.getAttribute(PropertyKey.PR_A2006_EXT_CY).getValue());
								} else
								{
									NodeCursor pnNode = new NodeCursor(spPr.getEnd());
									OfficeElement o = spPr.getTree().createNode(pnNode, ElementType.A2006_XFRM).getTree().createNode(pnNode.movePrev(), ElementType.A2006_EXT);
									o.setAttribute(PropertyKey.PR_A2006_EXT_CX, side.getAttribute(PropertyKey.PR_A2006_EXT_CX).getValue());
									o.setAttribute(PropertyKey.PR_A2006_EXT_CY, side.getAttribute(PropertyKey.PR_A2006_EXT_CY).getValue());
								}
							}
						}
						break;
					}
					// Each shape that reaches this point gets its ph idx set to this fixed value,
					// whether it matched or not, and is then kept without calling addNode.
					if (!idx.empty())
					{
						idx.setValue(4294967295L);
					} else
					{
						phNode.setAttribute(PropertyKey.PR_P2006_PH_IDX, Long.valueOf(4294967295L));
					}
					continue;
				}
				
				// Reached only by shapes without a first run, such as a text body whose first
				// paragraph has no run.
				shape.getTree().addNode((OfficeElement)shape);
			}

			// Points the existing relationship at the new layout and keeps its id, so the slide's
			// references are unchanged.
			layoutRel.setTarget(layoutPart.getTarget());
			this.slide.getRootTree().getProperties().setModified(true);

			//复用的元素清空父节点
			this.slide.setPartHolder(null);
			// Covers every node from the slide's start through its end node.
			NodeCursor pn = new NodeCursor(this.slide);
			NodeCursor endPns = new NodeCursor(this.slide.getEnd()).moveNext();
			while (!pn.isSameNode(endPns))
			{
				pn.getNode().setPartHolder(null);
				pn.moveNext();
			}
			
			// The new layout's placeholder list has its dirty flag cleared after the slide has
			// been remapped.
			PlaceholderList pl = this.slide.getDocument().getSlides().findLayout(layoutPart.getTarget());
			if (pl.isDirty())
			{
				pl.setDirty(false);
			}
            
			// Reads the first slideMaster relationship of the new layout, and unhides that master
			// if it was hidden.
			Relationship mr = (Relationship) layoutPart.getRelationships().getRelationshipsOfType(ContentType.RELATIONSHIPS_SLIDEMASTER).toArray()[0];
			String master = mr.getTarget();
			SlideMaster m = this.slide.getDocument().getSlides().getMasterByRel(master);
			if (m.isHidden())
			{
				m.setHidden(false);
			}

			((PresentationDocument) this.slide.getDocument()).commitChanges();
		}

	}
}
