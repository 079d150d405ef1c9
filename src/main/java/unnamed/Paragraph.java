/*
 * Wraps one paragraph element of a flat document tree and edits it in place, where each element's
 * nodes run from its start node to a matching end node reached by getEnd. Paragraph properties
 * (alignment, direction, indents, line spacing, bullets) are read and written on the pPr child,
 * and text is changed run by run through TextCursor. Navigation walks the sequence with NodeCursor
 * and skips a child subtree by placing the cursor on the child's end node and stepping once.
 * clone, split and copyParagraphProperties share one copy loop: each start node is re-created with
 * its attributes, and each end marker closes an element inferred from the last node emitted. Range
 * methods such as replaceRange, extractContent and split hand spans to insertBefore with a cursor
 * on another tree.
 */
package unnamed;

/**
 * The wrapper holds no state beyond node, so every method recomputes its positions from the tree
 * on each call.
 */
public class Paragraph extends RangeCopier {

    @Override
    public Object clone() throws CloneNotSupportedException {
        DocumentTree outTree = new DocumentTree();
        EndNode end = node.getEnd();
        NodeCursor cursor = new NodeCursor(node);
        NodeCursor outCursor = new NodeCursor(outTree);
        ElementType kind;
        TreeNode outNode =  null;
        int ac = 0;
        // pNd starts at node itself, so the first element the loop creates is the copy of the
        // paragraph start.
        TreeNode pNd = node;
        OfficeElement retVal = null;
        // The loop stops on node's own end marker, so that marker is never copied here; the
        // paragraph copy is closed after the loop.
        while (cursor.getNode() != end) {
            kind = pNd.getKind();
            if (ElementType.P2006_PIECE.equals(kind)) {
                TextPiece pie = (TextPiece) pNd;
                TextPiece outPie = new TextPiece(outCursor);
                // Text pieces are re-created with their text only, without copying attributes.
                outPie.setText(pie.getText());
            } else {
                if (ElementType.ENDNODE.equals(kind)) {
                    // Peeks at the last node written to the output and then steps back, so that
                    // the end node is appended after it and not before it.
                    TreeNode tmp = outCursor.movePrev().getNode();
                    outCursor.moveNext();
                    // If the last output is itself an end node, the element to close is two parent
                    // steps above it. If it is an atom, its parent is closed. Otherwise it is an
                    // element that was just opened and is still empty, and that element is closed.
                    if (tmp.isEnd()) {
                        tmp = tmp.getParent().getParent();
                    } else if (tmp.isAtom()) {
                        tmp = tmp.getParent();
                    }
                    NodeFactory.obtainNode(outCursor, ElementType.ENDNODE, (OfficeElement) tmp);
                } else {
                    outNode = NodeFactory.obtainNode(outCursor, kind, null);
                    // Only the first created element is kept, which is the copy of node; later
                    // elements are nested inside it.
                    if (retVal == null) {
                        retVal = (OfficeElement)outNode;
                    }
                    ac = pNd.getAttributeCount();
                    // Attributes are copied by key and value in index order; a node with no
                    // attributes skips the loop.
                    if (ac > 0) {
                        for (int i = 0; i < ac; i++) {
                            Attribute attr = pNd.getAttributeAt(i);
                            outNode.setAttribute(attr.getKey(), attr.getValue());
                        }
                    }
                }
            }
            // cursor.moveNext walks every node in document order, descending into children, unlike
            // the skip-by-end pattern used elsewhere.
            cursor.moveNext();
            pNd = cursor.getNode();            
        }
        // Closes the copied paragraph. The end is needed because the loop never reached the source
        // end marker.
        NodeFactory.obtainNode(outCursor, ElementType.ENDNODE, retVal);        
        return retVal;
    }

    /**
     * The paragraph start node that every method reads and edits; it is set once by the
     * constructor.
     */
    OfficeElement node;
    public Paragraph(OfficeElement pNd) {
        // The null check only runs when assertions are enabled; otherwise a null is stored and
        // fails on first use.
        assert pNd != null : "pNd is null";
        node = pNd;
    }
    /**
     * Writes val whether or not the attribute exists yet: an empty Attribute means the key is
     * absent and is added, otherwise the existing attribute is overwritten.
     */
    private static void setOrCreateProperty(TreeNode pd, PropertyKey pk, final Object val) {
        Attribute attr = pd.getAttribute(pk);
        if (attr.empty()) {
            pd.setAttribute(pk, val);
        } else {
            attr.setValue(val);
        }
    }

    /**
     * Creates a spacing container of the given kind at cur, steps back so the value element lands
     * relative to it, then adds either a percent child or a points child. spaceType 0 stores space
     * times 1000 (150 becomes 150000); any other type stores space times 100 divided by 8 with
     * integer truncation (12 becomes 150, 13 becomes 162).
     */
    private void applySpacing(NodeCursor cur, int space, int spaceType, ElementType kind) {
        node.getTree().createNode(cur, kind);
        cur.movePrev();
        if (spaceType == 0) {
            OfficeElement pc = node.getTree().createNode(cur, ElementType.A2006_SPCPCT);
            pc.setAttribute(PropertyKey.PR_A2006_SPCPCT_VAL, space * 1000);
        } else {
            OfficeElement pc = node.getTree().createNode(cur, ElementType.A2006_SPCPTS);
            pc.setAttribute(PropertyKey.PR_A2006_SPCPTS_VAL, space * 100 / 8);
        }
    }
    /**
     * Creates a paragraph element at nd's position, steps back once and creates an endParaRPr
     * element from there, then wraps the new paragraph.
     */
    public static Paragraph create(TreeNode nd) {
        NodeCursor cur = new NodeCursor(nd);
        OfficeElement p = nd.getTree().createNode(cur, ElementType.A2006_P);
        cur.movePrev();
        nd.getTree().createNode(cur, ElementType.A2006_ENDPARARPR);
        return new Paragraph(p);
    }

    public final ShapeNode getSection() {
        // If no P2006_SP ancestor exists, a ShapeNode is still built around null.
        OfficeElement sp = (OfficeElement) node.findAncestor(ElementType.P2006_SP);
        return new ShapeNode(sp);
    }

    /**
     * Passes the span starting at node and ending before the node that follows node.cachedRef to
     * insertBefore, with a cursor on a fresh DocumentTree as the destination, and returns that
     * tree.
     */
    public final NodeSequence extractContent() {
        DocumentTree t = new DocumentTree();
        node.getTree().insertBefore(new NodeCursor(t), node, new NodeCursor(node.cachedRef).moveNext().getNode());
        return t;
    }
    public final OfficeElement getNode() {
        return node;
    }

    /**
     * Joins the following sibling paragraph into this one. Each of its runs is copied after this
     * paragraph's last run, or after pPr, or at the first child slot, and the sibling's content is
     * then extracted. Example: with runs r1, r2 here and r3, r4 next, r3 is copied after r2's end
     * and r4 after the copy of r3.
     */
    public final void normalizeRuns() {
        NodeCursor cr = new NodeCursor(node.getEnd());
        TreeNode nextNode = cr.moveNext().getNode();
        // Only a paragraph immediately after this one's end marker qualifies; anything else leaves
        // the tree unchanged.
        if (nextNode != null && nextNode.getKind().equals(ElementType.A2006_P)) {
            TreeNode pd;
            TreeNode target;

            cr = new NodeCursor(nextNode.getEnd());
            int runsCount = nextNode.countKind(ElementType.A2006_R);
            if (runsCount > 0) {
                // The insertion point is the node just after the chosen element's end node, so the
                // copies go after that element and not inside it.
                target = node.findLastOfKind(ElementType.A2006_R);
                if (target == null) {
                    pd = node.findLastOfKind(ElementType.A2006_PPR);
                    if (pd == null) {
                        // With neither runs nor pPr present, copies start right after the
                        // paragraph's opening node.
                        target = node.getNextNode();
                    } else {
                        target = pd.getEnd().getNextNode();
                    }
                } else {
                    target = target.getEnd().getNextNode();
                }

                NodeCursor targetCursor = new NodeCursor(target);
                // Each copy moves the target cursor to just past the previous copy, so the runs
                // keep their source order.
                for (int i = 0; i < runsCount; i++) {
                    OfficeElement toNode = (OfficeElement) nextNode.getChildAt(ElementType.A2006_R, i);
                    OfficeElement res = TextCursor.copyRange(toNode, targetCursor.getNode());
                    targetCursor = new NodeCursor(res.cachedRef);
                    targetCursor.moveNext();
                }
            }
            // Runs only when the next node is a paragraph, whether or not it had runs, so an empty
            // following paragraph is still extracted.
            Paragraph tmp = new Paragraph((OfficeElement) nextNode);
            tmp.extractContent();
        }
    }

    /**
     * Only the first pPr child is examined; a paragraph without one is left unchanged.
     */
    public final void clearAlignment() {
        TreeNode pd = node.getChildAt(ElementType.A2006_PPR, 0);
        if (pd != null) {
            pd.removeAttribute(PropertyKey.PR_A2006_TXPPR_ALGN);
        }
    }

    public final TextAlignment getAlignment() {
        TreeNode pd = node.getChildAt(ElementType.A2006_PPR, 0);
        // An empty attribute means no alignment is set, and null is returned instead of a default.
        if (pd != null && !pd.getAttribute(PropertyKey.PR_A2006_TXPPR_ALGN).empty()) {
            return (TextAlignment) pd.getAttribute(PropertyKey.PR_A2006_TXPPR_ALGN).getValue();
        }
        return null;
    }

    /**
     * Returns null when no pPr exists or the attribute is unset, which callers must tell apart
     * from Boolean.FALSE.
     */
    public final Boolean getRtl() {
        TreeNode pd = node.getChildAt(ElementType.A2006_PPR, 0);
        if (pd != null && !pd.getAttribute(PropertyKey.PR_A2006_TXPPR_RTL).empty()) {
            return (Boolean) pd.getAttribute(PropertyKey.PR_A2006_TXPPR_RTL).getValue();
        }
        return null;
    }

    public final void clearRtl() {
        TreeNode pd = node.getChildAt(ElementType.A2006_PPR, 0);
        if (pd != null) {
            pd.removeAttribute(PropertyKey.PR_A2006_TXPPR_RTL);
        }
    }

    /**
     * Works by position only: the node right after the paragraph start must be pPr, and the node
     * right after that must be lnSpc; if either check fails, nothing happens.
     */
    public final void removeLineSpacing() {
        NodeCursor cr = new NodeCursor(node);
        cr.moveNext();
        if (cr.getNode().getKind() == ElementType.A2006_PPR) {
            TreeNode toTH = cr.moveNext().getNode();
            if (toTH.getKind() == ElementType.A2006_LNSPC) {
                node.getTree().addNode((OfficeElement) toTH);
            }
        }
    }

    /**
     * Expects the exact sequence paragraph start, pPr, lnSpc, spcPct; any other layout, including
     * points spacing, yields null. The stored value is returned raw, for example 150000 for a
     * value written as 150.
     */
    public final Integer getSpacingPercent() {
        Integer val = null;
        NodeCursor cr = new NodeCursor(node);
        cr.moveNext();
        if (cr.getNode().getKind() == ElementType.A2006_PPR) {
            if (cr.moveNext().getNode().getKind() == ElementType.A2006_LNSPC) {
                TreeNode toTH = cr.moveNext().getNode();
                if (toTH.getKind() == ElementType.A2006_SPCPCT) {
                    val = (Integer) toTH.getAttribute(PropertyKey.PR_A2006_SPCPCT_VAL).getValue();
                }
            }
        }
        return val;
    }

    /**
     * Same positional walk as getSpacingPercent, but it accepts only spcPts and returns that raw
     * stored value.
     */
    public final Integer getSpacingPoints() {
        Integer val = null;
        NodeCursor cr = new NodeCursor(node);
        cr.moveNext();
        if (cr.getNode().getKind() == ElementType.A2006_PPR) {
            if (cr.moveNext().getNode().getKind() == ElementType.A2006_LNSPC) {
                TreeNode toTH = cr.moveNext().getNode();
                if (toTH.getKind() == ElementType.A2006_SPCPTS) {
                    val = (Integer) toTH.getAttribute(PropertyKey.PR_A2006_SPCPTS_VAL).getValue();
                }
            }
        }
        return val;
    }

    /**
     * Starts at the first run and skips sibling by sibling until node.cachedRef, remembering the
     * last run seen; returns null only when the paragraph has no run at all.
     */
    public final TextCursor getLastRange() {
        TreeNode nd = node.getChildAt(ElementType.A2006_R, 0);
        if (nd != null) {
            NodeCursor cr = new NodeCursor(nd);
            TreeNode lastNd = null;
            while (cr.getNode() != node.cachedRef) {
                TreeNode tmp = cr.getNode();
                if (tmp.getKind() == ElementType.A2006_R) {
                    lastNd = tmp;
                }
                // Jumping to the end node before moveNext skips the whole run subtree, so nested
                // nodes are never compared with cachedRef.
                cr.replaceNode(tmp.getEnd());
                cr.moveNext();
            }
            return new TextCursor((OfficeElement) lastNd);
        }
        return null;
    }

    public final TextCursor getFirstRange() {
        // Never creates a run; a paragraph without one yields null.
        return getRange(false);
    }

    public final Paragraph getNextParagraph() {
        // Looks only at the node immediately after this paragraph's end, so any other node in
        // between gives null.
        TreeNode nextNode = node.getEnd().getNextNode();
        if (nextNode.getKind() == ElementType.A2006_P)
            return new Paragraph((OfficeElement) nextNode);
        else
            return null;
    }

    public final Paragraph getPreviousParagraph() {
        ShapeNode sc = getSection();
        // The search goes through node.getChild with a cursor on the enclosing shape; a null
        // result is passed on as null and not wrapped.
        TreeNode prev = node.getChild(ElementType.A2006_P, new NodeCursor(sc.getShapeNode()));
        return (prev != null)?new Paragraph((OfficeElement) prev):null;
    }

    /**
     * Takes the span between two positions out into a separate tree, where the end offset is
     * inclusive. A whole empty-bordered paragraph is removed first, then a span ending at a line
     * break, and otherwise a head and tail cut from runs. Returns null if no case applies.
     */
    public final NodeSequence replaceRange(NodePosition beginPlaceholder, NodePosition endPlaceholder) {        
        NodeSequence out = null;
        NodeSequence candidate = null;
        // Both ends may lie outside runs, in which case these are null and only the
        // paragraph-level cases can succeed.
        OfficeElement nodeBegin = (OfficeElement) beginPlaceholder.getContainer().findAncestor(ElementType.A2006_R);
        OfficeElement nodeEnd = (OfficeElement) endPlaceholder.getContainer().findAncestor(ElementType.A2006_R);

        OfficeElement partSourceP = (OfficeElement)beginPlaceholder.getContainer().findAncestor(ElementType.P2006_SP);
        // The whole-paragraph case needs the begin position at offset 0 inside a shape whose text
        // body has a next paragraph.
        if (partSourceP != null && beginPlaceholder.getOffset() == 0) {
            ShapeNode section = new ShapeNode(partSourceP);
            if (section.getTextBody().getNextParagraph() != null) {

                OfficeElement partSource = (OfficeElement) beginPlaceholder.getContainer().findAncestor(ElementType.A2006_P);
                if (partSource != null) {
                    Paragraph split = new Paragraph(partSource);
                    NodeCursor cr1 = new NodeCursor(beginPlaceholder.getContainer());
                    // Walks backwards from the begin container to the paragraph start and stops at
                    // the first text piece with characters; finding none means nothing before the
                    // selection holds text.
                    cr1.movePrev();
                    boolean nonEmpty = false;
                    while (!cr1.getNode().equals(partSource) && !nonEmpty) {
                        if (cr1.getNode().getKind().equals(ElementType.P2006_PIECE)) {
                            if (((TextPiece)cr1.getNode()).getText().length() > 0) {
                                nonEmpty = true;
                            }
                        }
                        cr1.movePrev();
                    }
                    if (!nonEmpty) {
                        NodeCursor cr2 = new NodeCursor(endPlaceholder.getContainer());
                        // The end offset must reach the last child index of its container, meaning
                        // the selection ends at the container's end.
                        if (endPlaceholder.getOffset() >= endPlaceholder.getContainer().getChildCount() - 1) {
                            cr2.moveNext();
                            EndNode sEnd = partSource.getEnd();
                            // Looks forward for text up to the paragraph end; if none is found,
                            // the selection covers all visible text of the paragraph.
                            while (!cr2.getNode().equals(sEnd) && !nonEmpty) {
                                if (cr2.getNode().getKind().equals(ElementType.P2006_PIECE)) {
                                    if (((TextPiece)cr2.getNode()).getText().length() > 0) {
                                        nonEmpty = true;
                                    }
                                }
                                cr2.moveNext();
                            }
                            if (!nonEmpty) {
                                // Before extraction, the paragraph's part holder is emptied and
                                // detached, and every node inside drops its part-holder link.
                                partSource.getPartHolder().getChildren().clear();
                                partSource.getPartHolder().getParent().getChildren().removeChild(partSource.getPartHolder());
                                cr1 = new NodeCursor(partSource);
                                while (!cr1.getNode().equals(sEnd)) {
                                    TreeNode node = cr1.getNode();
                                    if (node.getPartHolder() != null) {
                                        node.setPartHolder((ModelNode) null);
                                    }
                                    cr1.moveNext();
                                }
                                // The whole paragraph becomes the result, including its pPr and
                                // end marker.
                                candidate = split.extractContent();
                            }
                        }
                    }
                }
            }
        }

        if (candidate != null) {
            out = candidate;
        } else if (beginPlaceholder.getOffset() == 0) {
            OfficeElement partSource = (OfficeElement) beginPlaceholder.getContainer().findAncestor(ElementType.A2006_P);
            if (partSource != null) {
                Paragraph split = new Paragraph(partSource);

                if (endPlaceholder.getOffset() >= endPlaceholder.getContainer().getChildCount() - 1) {
                    OfficeElement lastRun = (OfficeElement) endPlaceholder.getContainer().findAncestor(ElementType.A2006_R);
                    if (lastRun != null) {
                        TextCursor tc = new TextCursor(lastRun);
                        NodeCursor cr1 = new NodeCursor(tc.getNode().getEnd());
                        cr1.moveNext();
                        // A single empty run directly after the end run is skipped, so a break
                        // behind it is still found.
                        if (cr1.getNode().getKind().equals(ElementType.A2006_R)) {
                            TextCursor aheadRun = new TextCursor((OfficeElement) cr1.getNode());
                            if (aheadRun.getTextLength() == 0) {
                                cr1 = new NodeCursor(cr1.getNode().getEnd());
                                cr1.moveNext();
                            }
                        }
                        // Only a break element right after the selection triggers this case; the
                        // break itself is included in the moved span.
                        if (cr1.getNode().getKind().equals(ElementType.A2006_BR)) {
                            NodeCursor cr2 = new NodeCursor(cr1.getNode().getEnd());
                            cr2.moveNext();
                            TextCursor cr3 = new TextCursor((OfficeElement) beginPlaceholder.getContainer().findAncestor(ElementType.A2006_R));
                            // If no text exists before the begin run or after the end run, a fresh
                            // run is created at the begin run first, so the paragraph keeps a run
                            // once the span is gone.
                            if (cr3.previousNonEmpty() == null && tc.nextNonEmpty() == null) {
                                TextCursor.createRun(cr3.getNode());
                            }
                            out = new DocumentTree();
                            // Moves the span from the begin run up to the node after the break's
                            // end.
                            partSource.getTree().insertBefore(new NodeCursor(out), cr3.getNode(), cr2.getNode());
                        }
                    }
                }
            }
        }

        if (out != null) {
        } else if (nodeBegin != null && nodeBegin.equals(nodeEnd)) {
            TextCursor tc = new TextCursor(nodeBegin);
            // When both ends are in one run and the end is at or past its last character,
            // everything from the begin offset is taken. Example: in "hello" with begin 1 and end
            // 4, tail(1) takes "ello".
            if (endPlaceholder.getOffset() >= tc.getTextLength() || endPlaceholder.getOffset() == tc.getTextLength() - 1) {
                TextCursor part = tc.tail(beginPlaceholder.getOffset());
                out = part.toContainer();
            } else {
                // The end is inclusive, so end+1 is the exclusive bound: in "hello", begin 1 and
                // end 2 take "el". mergeNext then rejoins the pieces left on each side.
                TextCursor part = tc.subRange(beginPlaceholder.getOffset(), endPlaceholder.getOffset() + 1);
                out = part.toContainer();
                tc.mergeNext();
            }
        } else {
            TextCursor run1 = new TextCursor(nodeBegin);
            TextCursor run2 = new TextCursor(nodeEnd);
            TextCursor tailRun = null;
            // A copy of the end position is stepped one character forward; if that is still valid,
            // its run is split there, so the tail run starts right after the selection.
            NodePosition after = new NodePosition(endPlaceholder.getContainer(), endPlaceholder.getOffset());
            TextCursor.stepForward(after);
            if (after.isValid()) {
                tailRun = new TextCursor((TextPiece)after.getContainer()).tail(after.getOffset());
            }                                    
            // A null head means tail found nothing to split off at the begin offset, so the span
            // starts after run1 instead.
            TextCursor headRun = run1.tail(beginPlaceholder.getOffset());
            if (headRun != null && tailRun != null) {
                out = new DocumentTree();
                nodeBegin.getTree().insertBefore(new NodeCursor(out), headRun.getNode(), tailRun.getNode());
            } else if (headRun == null && tailRun != null) {
                // tail only
                out = new DocumentTree();
                nodeBegin.getTree().insertBefore(new NodeCursor(out), run1.getNode().getEnd().getNextNode(), tailRun.getNode());
            } else if (headRun != null && tailRun == null) {
                // head only                
                out = new DocumentTree();
                nodeBegin.getTree().insertBefore(new NodeCursor(out), headRun.getNode(), run2.getNode().getEnd().getNextNode());
            } else if (headRun == null && tailRun == null) {
                out = new DocumentTree();
                // With neither split available, the span runs from after the first run to after
                // the last run.
                nodeBegin.getTree().insertBefore(new NodeCursor(out), run1.getNode().getEnd().getNextNode(), run2.getNode().getEnd().getNextNode());
            }
        }
        return out;            
    }

    /**
     * Overwrites an existing alignment attribute or adds it; if pPr is missing, it is created at
     * the first child slot of the paragraph.
     */
    public final void setAlignment(TextAlignment align) {
        TreeNode toAlter = node.getChildAt(ElementType.A2006_PPR, 0);
        if (toAlter != null) {
            if (toAlter.getAttribute(PropertyKey.PR_A2006_TXPPR_ALGN).empty()) {
                toAlter.setAttribute(PropertyKey.PR_A2006_TXPPR_ALGN, align);
            } else {
                toAlter.getAttribute(PropertyKey.PR_A2006_TXPPR_ALGN).setValue(align);
            }
        } else {            
            NodeCursor cur = new NodeCursor(node.getNextNode());
            toAlter = node.getTree().createNode(cur, ElementType.A2006_PPR);
            toAlter.setAttribute(PropertyKey.PR_A2006_TXPPR_ALGN, align);
        }
    }

    /**
     * Deletes toDelete characters from startPosition onward, continuing across the following
     * non-empty runs. Example: with runs "abc", "de", "fgh", start offset 1 and toDelete 5, the
     * method removes "bc", hands "de" whole to toContainer, and deletes the first character of
     * "fgh", five characters in all.
     */
    public final void deleteText(NodePosition startPosition, int toDelete, boolean justEmpty) {           
        OfficeElement run = (OfficeElement) startPosition.getContainer().findAncestor(ElementType.A2006_R);
        OfficeElement p = (OfficeElement) startPosition.getContainer().findAncestor(ElementType.A2006_P);
        // A position outside a run or outside a paragraph deletes nothing.
        if (run == null || p == null)
            return;
        TextCursor edited;
        TextCursor next;
        int len;
        // The run is taken as the grandparent of the position's container, one level above the
        // container's parent.
        edited = new TextCursor(startPosition.getContainer().getParent().getParent());
        len = edited.getTextLength();
        len -= startPosition.getOffset();
        boolean isNext = true;
        // len is the count of characters from the offset to the run's end. Only when more remain
        // to delete does the method go on to the next runs; a request of exactly len stops here.
        if (toDelete > len) {
            toDelete -= len;
            edited.deleteText(startPosition.getOffset(), len);
        } else {
            edited.deleteText(startPosition.getOffset(), toDelete);
            isNext = false;
        }
        // The next run is found before the edited run may be dropped, so the walk does not depend
        // on it.
        next = edited.nextNonEmpty();
        // With justEmpty set, a run left empty is kept instead of being handed to toContainer.
        if (edited.getTextLength() == 0 && justEmpty == false) {
            edited.toContainer();
        }
        // Stops early when no further non-empty run exists, so deleting past the end removes only
        // what is there.
        do {
            if (next == null || isNext == false)
                return;
            edited = next;
            next = edited.nextNonEmpty();
            len = edited.getTextLength();
            toDelete -= len;
            // A run whose full length fits in the remaining count, including an exact fit, is
            // handed to toContainer whole.
            if (toDelete >= 0) {
                edited.toContainer();
            }
        } while (toDelete > 0);
        // When the count went negative inside the last run, toDelete + len is how many of its
        // leading characters still belong to the deletion. In the example, -2 + 3 gives 1.
        int rest = toDelete + len;
        if (toDelete < 0 && rest != 0) {
            edited.deleteText(0, rest);
        }
    }

    /**
     * With a null position, appends a new run at the paragraph end; otherwise inserts the text
     * into the run at the position, and does nothing when the position is not inside a run.
     */
    public final void insertText(NodePosition startPosition, String text) {
        if (startPosition == null) {
            NodeCursor cur = null;
            // New runs go before endParaRPr when present, since that element has to stay last;
            // otherwise they go before the paragraph end marker.
            TreeNode epara = node.getChildAt(ElementType.A2006_ENDPARARPR, 0);
            if (epara != null) {
                cur = new NodeCursor(epara);
            } else {
                cur = new NodeCursor(node.getEnd());
            }
            // builds <a:r><a:rPr/><a:t>text</a:t></a:r>
            NodeFactory.obtainNode(cur, ElementType.A2006_R, null);
            TreeNode rpr = NodeFactory.obtainNode(cur, ElementType.A2006_RPR, null);
                NodeFactory.obtainNode(cur, ElementType.ENDNODE, (OfficeElement) rpr);
            OfficeElement tn = (OfficeElement) NodeFactory.obtainNode(cur, ElementType.A2006_T, null);         
            TextPiece tp = new TextPiece(cur);
            tp.setText(text);
            NodeFactory.obtainNode(cur, ElementType.ENDNODE, tn);
            // Steps back to the end marker just written for the t element; two parent steps above
            // it is the run that still needs an end marker, and the cursor is then restored.
            OfficeElement ve = cur.movePrev().getNode().getParent().getParent();
            cur.moveNext();
            NodeFactory.obtainNode(cur, ElementType.ENDNODE, ve);
        } else {
            OfficeElement run = (OfficeElement) startPosition.getContainer().findAncestor(ElementType.A2006_R);
            if (run != null) {
                TextCursor edited = new TextCursor(run);
                edited.insertText(startPosition.getOffset(), text);
            }
        }
    }

    /**
     * buNone returns at once and changes nothing, even if the paragraph has a pPr.
     */
    public final void setBulletType(TextBulletType bt) {
        if (bt == TextBulletType.TextBulletType_buNone) {
            return;
        }
        OfficeElement target = null;
        TreeNode tmp = node;
        boolean created = false;
        // A missing pPr is created at the paragraph's first child slot, and created records that
        // fact.
        TreeNode pd = tmp.getChildAt(ElementType.A2006_PPR, 0);
        if (pd == null) {
            NodeCursor cur = new NodeCursor(node.getNextNode());
            pd = node.getTree().createNode(cur, ElementType.A2006_PPR);
            created = true;
        }
        switch (bt) {
            case TextBulletType_buChar:
                target = (OfficeElement) pd.getChildAt(ElementType.A2006_BUCHAR, 0);
                break;

            case TextBulletType_buAutoNum:
                target = (OfficeElement) pd.getChildAt(ElementType.A2006_BUAUTONUM, 0);
                break;

            case TextBulletType_buBlip:
                target = (OfficeElement) pd.getChildAt(ElementType.A2006_BUBLIP, 0);
                break;
        }
        NodeSequence pdTree = pd.getTree();
        // Only a pre-existing pPr can hold a matching bullet child, so a newly created one skips
        // this step.
        if (!created && target != null) {
            pdTree.addNode(target);
        }
        // PropertyFilter.filterChildren is called with the buNone kind, and then any buFont child
        // of pPr is handed to addNode.
        PropertyFilter.filterChildren((OfficeElement) pd, ElementType.A2006_BUNONE);        
        target = (OfficeElement) pd.getChildAt(ElementType.A2006_BUFONT, 0);
        if (target != null) {
            pdTree.addNode(target);
        }
    }

    /**
     * The pPr child must already exist, since it is not created here. For character and
     * auto-number bullets at level 0, a left margin of 571500 is paired with an indent of -571500,
     * so the first line starts that far left of the wrapped text.
     */
    public final void setBullet(TextBulletType bt, String font, BulletChars ch, int level) {
        TreeNode pd = node.getChildAt(ElementType.A2006_PPR, 0);
        switch (bt) {
            case TextBulletType_buNone:
                PropertyFilter.filterChildren((OfficeElement) pd, ElementType.A2006_BUNONE);
                break;

            case TextBulletType_buChar:
                if (level == 0) {
                    setOrCreateProperty(pd, PropertyKey.PR_A2006_TXPPR_MARL, 571500);
                    setOrCreateProperty(pd, PropertyKey.PR_A2006_TXPPR_INDENT, -571500);
                }
                // filterChildren returns the bullet font and bullet element that the following
                // setters write into.
                OfficeElement bufont = PropertyFilter.filterChildren((OfficeElement) pd, ElementType.A2006_BUFONT);
                OfficeElement buChar = PropertyFilter.filterChildren((OfficeElement) pd, ElementType.A2006_BUCHAR);
                setOrCreateProperty(bufont, PropertyKey.PR_A2006_BUFONT_TYPEFACE, font);
                setOrCreateProperty(buChar, PropertyKey.PR_A2006_BUCHAR_CHAR, ch.getCharacter());
                break;

            case TextBulletType_buAutoNum:
                if (level == 0) {
                    setOrCreateProperty(pd, PropertyKey.PR_A2006_TXPPR_MARL, 571500);
                    setOrCreateProperty(pd, PropertyKey.PR_A2006_TXPPR_INDENT, -571500);
                }
                bufont = PropertyFilter.filterChildren((OfficeElement) pd, ElementType.A2006_BUFONT);
                buChar = PropertyFilter.filterChildren((OfficeElement) pd, ElementType.A2006_BUAUTONUM);
                setOrCreateProperty(bufont, PropertyKey.PR_A2006_BUFONT_TYPEFACE, font);
                setOrCreateProperty(buChar, PropertyKey.PR_A2006_BUAUTONUM_TYPE, ch.getAutoNumberType());
                break;
        }
    }

    /**
     * If the paragraph has no buAutoNum child, the cursor steps through the optional kinds in a
     * fixed order before creating one: lnSpc, spcBef, spcAft, bullet color, bullet size, bullet
     * font. The type attribute is then added or overwritten.
     */
    public final void setAutoNumber(AutoNumberScheme val) {
        NodeCursor cur = new NodeCursor(node);
        TreeNode an = node.getChildAt(ElementType.A2006_BUAUTONUM, 0);
        if (an == null) {
            if (cur.getNode().getKind() != ElementType.A2006_LNSPC) {
                cur.moveToNextSibling();
                cur.moveNext();
            }
            if (cur.getNode().getKind() != ElementType.A2006_SPCBEF) {
                cur.moveToNextSibling();
                cur.moveNext();
            }
            if (cur.getNode().getKind() != ElementType.A2006_SPCAFT) {
                cur.moveToNextSibling();
                cur.moveNext();
            }
            // Each switch steps past at most one node from its group and leaves other kinds
            // untouched.
            switch (cur.getNode().getKind()) {
                case A2006_BUCLRTX:
                    cur.moveToNextSibling();
                    cur.moveNext();
                    break;

                case A2006_BUCLR:
                    cur.moveToNextSibling();
                    cur.moveNext();
                    break;
            }
            switch (cur.getNode().getKind()) {
                case A2006_BUSZTX:
                    cur.moveToNextSibling();
                    cur.moveNext();
                    break;

                case A2006_BUSZPCT:
                    cur.moveToNextSibling();
                    cur.moveNext();
                    break;

                case A2006_BUSZPTS:
                    cur.moveToNextSibling();
                    cur.moveNext();
                    break;
            }
            switch (cur.getNode().getKind()) {
                case A2006_BUFONTTX:
                    cur.moveToNextSibling();
                    cur.moveNext();
                    break;

                case A2006_BUFONT:
                    cur.moveToNextSibling();
                    cur.moveNext();
                    break;
            }

            // The new element is created one node past the position the checks reached.
            an = node.getTree().createNode(cur.moveNext(), ElementType.A2006_BUAUTONUM);
        }
        if (an.getAttribute(PropertyKey.PR_A2006_BUAUTONUM_TYPE).empty()) {
            an.setAttribute(PropertyKey.PR_A2006_BUAUTONUM_TYPE, val);
        } else {
            an.getAttribute(PropertyKey.PR_A2006_BUAUTONUM_TYPE).setValue(val);
        }
    }

    /**
     * Creates pPr at the first child slot if needed, then adds or overwrites both the level and
     * the left margin, which are stored without conversion.
     */
    public final void setIndentLevel(int level, int margin) {
        TreeNode ppr = node.getChildAt(ElementType.A2006_PPR, 0);
        if (ppr == null) {
            ppr = node.getTree().createNode(new NodeCursor(node.getNextNode()), ElementType.A2006_PPR);
        }
        if (ppr.getAttribute(PropertyKey.PR_A2006_TXPPR_LVL).empty()) {
            ppr.setAttribute(PropertyKey.PR_A2006_TXPPR_LVL, level);
        } else {
            ppr.getAttribute(PropertyKey.PR_A2006_TXPPR_LVL).setValue(level);
        }
        if (ppr.getAttribute(PropertyKey.PR_A2006_TXPPR_MARL).empty()) {
            ppr.setAttribute(PropertyKey.PR_A2006_TXPPR_MARL, margin);
        } else {
            ppr.getAttribute(PropertyKey.PR_A2006_TXPPR_MARL).setValue(margin);
        }
    }
    
    /**
     * spaceType 0 selects percent (space times 1000) and 1 selects points (space times 100 divided
     * by 8). Existing spacing is rewritten in place when its kind matches, and otherwise the old
     * value node goes to addNode and a new one is created. Missing lnSpc or pPr elements are
     * created first.
     */
    public final void setLineSpacing(int space, int spaceType) {
        NodeCursor cur = new NodeCursor(node);
        cur.moveNext();
        if (cur.getNode().getKind() == ElementType.A2006_PPR) {
            if (cur.moveNext().getNode().getKind() == ElementType.A2006_LNSPC) {
                cur.moveNext();
                TreeNode pc, toTH = cur.getNode();
                  if (toTH.getKind() == ElementType.A2006_SPCPCT) {
                    // Same kind as requested, so only the value changes; 150 is stored as 150000.
                    if (spaceType == 0) {
                        toTH.getAttribute(PropertyKey.PR_A2006_SPCPCT_VAL).setValue(space * 1000);
                    } else {
                        // The cursor moves past the old percent node and its end before the new
                        // points node is created, so the new node follows it.
                        cur.moveNext().moveNext();
                        toTH.getTree().addNode((OfficeElement) toTH);
                        pc = node.getTree().createNode(cur, ElementType.A2006_SPCPTS);
                        pc.setAttribute(PropertyKey.PR_A2006_SPCPTS_VAL, space * 100 / 8);
                    }    
                } else {
                    // This branch takes any non-percent child to be points. Here only spaceType 1
                    // keeps points, and any other value switches to percent.
                    if (spaceType == 1) {
                        toTH.getAttribute(PropertyKey.PR_A2006_SPCPTS_VAL).setValue(space * 100 / 8);
                    } else {
                        cur.moveNext().moveNext();
                        toTH.getTree().addNode((OfficeElement) toTH);
                        pc = node.getTree().createNode(cur, ElementType.A2006_SPCPCT);
                        pc.setAttribute(PropertyKey.PR_A2006_SPCPCT_VAL, space * 1000);
                    }
                }
            } else {
                // pPr exists without lnSpc, so the container and its value are created with the
                // cursor just inside pPr.
                applySpacing(cur, space, spaceType, ElementType.A2006_LNSPC);
            }
        } else {
            // The new pPr is created at the first child slot, and the cursor steps back so
            // applySpacing builds lnSpc relative to it.
            node.getTree().createNode(cur, ElementType.A2006_PPR);
            cur.movePrev();
            applySpacing(cur, space, spaceType, ElementType.A2006_LNSPC);
        }
	}

    /**
     * Copies source's pPr into this paragraph node by node, using the same end-inference rule as
     * clone. An existing pPr here is first handed to addNode, and the copy starts at its next
     * sibling. If source has no pPr, nothing changes.
     */
    public final void copyParagraphProperties(OfficeElement source) {
        final TreeNode target = node.getChild(ElementType.A2006_PPR);
        NodeCursor trg, cur;
        final TreeNode src = source.getChild(ElementType.A2006_PPR);
        OfficeElement toTH = null;
        if (src != null) {
            NodeSequence ppr = node.getTree();
            cur = new NodeCursor(src);
            if (target != null && src != null) {
                final TreeNode pd = target.getNextSibling();
                trg = new NodeCursor(pd);
                ppr.addNode((OfficeElement) target);
            } else {
                // Without an existing pPr, the copy goes to the first child slot of the paragraph.
                trg = new NodeCursor(node.getNextNode());
            }
            TreeNode tmp = src;
            // Walks source pPr up to but not including its end marker; toTH keeps the first copied
            // element, which is the new pPr.
            while (tmp != src.getEnd()) {                
                ElementType kind = cur.getNode().getKind();
                if (ElementType.ENDNODE.equals(kind)) {
                    TreeNode prev = trg.movePrev().getNode();
                    trg.moveNext();
                    if (prev.isEnd()) {
                        prev = prev.getParent().getParent();
                    } else if (prev.isAtom()) {
                        prev = prev.getParent();
                    }
                    NodeFactory.obtainNode(trg, ElementType.ENDNODE, (OfficeElement) prev);
                } else {
                    TreeNode outNode = NodeFactory.obtainNode(trg, kind, null);
                    toTH = (toTH == null)?(OfficeElement)outNode:toTH;
                    int ac = tmp.getAttributeCount();
                    if (ac > 0) {
                        for (int i = 0; i < ac; i++) {
                            Attribute attr = tmp.getAttributeAt(i);
                            outNode.setAttribute(attr.getKey(), attr.getValue());
                        }
                    }
                }
                cur.moveNext();
                tmp = cur.getNode();
            }
            // Closes the copied pPr, whose end marker was not reached by the loop.
            NodeFactory.obtainNode(trg, ElementType.ENDNODE, toTH);
        }
    }

    /**
     * An unset or missing value is written only for true, so false never creates pPr or the
     * attribute. An existing attribute is overwritten with any value. A null val reaching an if
     * (val) test throws NullPointerException on unboxing.
     */
    public final void setRtl(Boolean val) {
        TreeNode toTH = node.getChildAt(ElementType.A2006_PPR, 0);
        if (toTH != null) {
            if (toTH.getAttribute(PropertyKey.PR_A2006_TXPPR_RTL).empty()) {
                if (val) {
                    toTH.setAttribute(PropertyKey.PR_A2006_TXPPR_RTL, val);
                }
            } else {
                toTH.getAttribute(PropertyKey.PR_A2006_TXPPR_RTL).setValue(val);
            }
        } else {
            if (val) {
                NodeCursor cur = new NodeCursor(node.getNextNode());
                toTH = node.getTree().createNode(cur, ElementType.A2006_PPR);
                toTH.setAttribute(PropertyKey.PR_A2006_TXPPR_RTL, val);
            }
        }
    }

    /**
     * Without lazyCreate, returns the first run or null. With lazyCreate, a missing run is created
     * after pPr or at the first child slot. A first run without a text node starts a scan that
     * drops runs lacking text until one has some, and a new run is created if none does.
     */
    public final TextCursor getRange(boolean lazyCreate) {

        TreeNode r = node.getChildAt(ElementType.A2006_R, 0);
        if (lazyCreate) {
            if (r == null) {
                TreeNode pd = node.getChildAt(ElementType.A2006_PPR, 0);
                return (pd != null) ? TextCursor.createRun(pd.getEnd().getNextNode()) : TextCursor.createRun(node.getNextNode());
            }
            // A non-null text node on the first run skips the scan, and the method wraps that run.
            AbstractSlideNode lastRun = r.asTextNode();
            if (lastRun == null) {
                NodeCursor cr = new NodeCursor(r);

                // drops leading runs that carry no text node
                while (cr.getNode() != node.getEnd()) {
                    TreeNode nd = cr.getNode();
                    if (nd.getKind() == ElementType.A2006_R) {
                        TextCursor tc = new TextCursor((OfficeElement)nd);
                        lastRun = tc.getRunText();
                        if (lastRun != null)
                            break;
                        cr.replaceNode(nd.getEnd());
                        cr.moveNext();
                        tc.toContainer();
                        // After toContainer, the run's part holder is detached from its parent's
                        // children.
                        ModelNode modulesNd = tc.getNode().getPartHolder();
                        modulesNd.getParent().getChildren().removeChild(modulesNd);
                    } else {
                        cr.replaceNode(nd.getEnd());
                        cr.moveNext();
                    }
                }
                if (lastRun == null) {
                    TreeNode pd = node.getChildAt(ElementType.A2006_PPR, 0);
                    if (pd != null) {
                        return TextCursor.createRun(pd.getEnd().getNextNode());
                    } else {
                        return TextCursor.createRun(node.getNextNode());
                    }
                }
            }
        }
        // This is reached with lazyCreate false or after the scan found a text node; the result
        // wraps r, the run found at the start of the call.
        if (r == null) {
            return null;
        }
        return new TextCursor((OfficeElement) r);
    }

    /**
     * Splits at the position into this paragraph and a new one inserted right after it. Offset 0
     * in the first run returns this unchanged; an offset equal to the child count in the last run
     * returns null; a position outside any run returns null.
     */
    public final Paragraph split(NodePosition p) {
        final OfficeElement target = (OfficeElement) p.getContainer().findAncestor(ElementType.A2006_R);        
        if (target != null) {
            TextCursor first;
            final int len = p.getContainer().getChildCount();
            final int off = p.getOffset();
            if (off == 0) {
                if (target == node.getChildAt(ElementType.A2006_R, 0)) {
                    return this;
                }
            } else {
                // len is the container's child count, not a character count, so only an offset
                // equal to it counts as the end.
                if (off == len) {
                    if (target == node.findLastOfKind(ElementType.A2006_R)) {
                        return null;
                    }
                }
            }
            final TextCursor second = new TextCursor(target);
            // first is the part of the run from off onward; when tail gives null, the whole run
            // moves instead.
            first = second.tail(off);
            // The new paragraph is created right after this one's end marker, and the cursor is
            // placed just inside it.
            final OfficeElement trNode = node.getTree().createNode(new NodeCursor(node.getEnd()).moveNext(), ElementType.A2006_P);
            TreeNode start = node;
            NodeCursor srcCursor = new NodeCursor(start);
            NodeCursor trgCursor = new NodeCursor(trNode).moveNext();
            TreeNode cur = start;
            final EndNode middleEndNode = start.getEnd();
            cur = srcCursor.moveNext().getNode();
            // Copies the paragraph's leading non-run content, such as pPr, into the new paragraph
            // and stops at the first run, using the same end-inference rule as clone.
            while (!cur.equals(middleEndNode)) {
                final ElementType kind = cur.getKind();
                if (ElementType.A2006_R.equals(kind)) {
                    break;
                } else if (ElementType.ENDNODE.equals(kind)) {
                    TreeNode tmp = trgCursor.movePrev().getNode();
                    trgCursor.moveNext();
                    if (tmp.isEnd()) {
                        tmp = tmp.getParent().getParent();
                    } else if (tmp.isAtom()) {
                        tmp = tmp.getParent();
                    }
                    NodeFactory.obtainNode(trgCursor, ElementType.ENDNODE, (OfficeElement) tmp);
                } else {
                    TreeNode outNode = NodeFactory.obtainNode(trgCursor, kind, null);
                    int ac = cur.getAttributeCount();
                    if (ac > 0) {
                        for (int i = 0; i < ac; i++) {
                            Attribute attr = cur.getAttributeAt(i);
                            outNode.setAttribute(attr.getKey(), attr.getValue());
                        }
                    }
                }
                srcCursor.moveNext();
                cur = srcCursor.getNode();
            }
            OfficeElement src = null;
            if (first != null) {
                src = first.getNode();
            } else {
                src = second.getNode();
            }
            TreeNode trNd = node.findLastOfKind(ElementType.A2006_R);
            // Moves everything from the split run through the last run's end into the new
            // paragraph after the copied properties.
            src.getTree().insertBefore(trgCursor, src, trNd.getEnd().getNextNode());
            return new Paragraph(trNode);
        }
        return null;
    }

    /**
     * Finds the run holding a paragraph-wide character offset by asking each run's cursorAt in
     * turn and subtracting that run's text length whenever the answer is null. Example: with runs
     * of lengths 2 and 3, offset 3 passes through the first run and reaches the second as 1.
     * Returns null when no run matches.
     */
    public final NodePosition getPosition(int offset) {
        NodePosition out = null;
        TreeNode r = node.getChildAt(ElementType.A2006_R, 0);

        if (r != null) {
            NodeCursor cr = new NodeCursor(r);
            while (cr.getNode() != node.getEnd()) {
                TreeNode nd = cr.getNode();
                if (nd.getKind() == ElementType.A2006_R) {
                    TextCursor tc = new TextCursor((OfficeElement)nd);
                    out = tc.cursorAt(offset);
                    if (out != null)
                        return out;
                    offset -= tc.getTextLength();
                }
                cr.replaceNode(nd.getEnd());
                cr.moveNext();                
            }
        }

        return out;
    }

    public final void moveToPreviousValid(final NodePosition range) {
        // The range must already be valid; the assertion checks this only when assertions are
        // enabled.
        assert range.isValid();
        OfficeElement selectedRun = (OfficeElement) range.getContainer().findAncestor(ElementType.A2006_R);
        TextCursor run = new TextCursor(selectedRun);
        Paragraph p = this;
        // After the step back, the range is left as it is if it is still valid. Otherwise earlier
        // paragraphs are tried until one has a run, and if none has one the range stays invalid.
        TextCursor.stepBackward(range);
        while (p != null && !range.isValid()) {
            p = p.getPreviousParagraph();
            if (p == null) {
                break;
            }
            TextCursor pRange = p.getLastRange();
            if (pRange != null) {
                // Targets the last character of that run's text, or offset 0 when the run is
                // empty, so a length of 5 gives offset 4.
                range.setContainer(pRange.getRunText(), (pRange.getTextLength() == 0) ? 0 : pRange.getTextLength() - 1);
                break;
            }
        }
    }

    public final void moveToNextValid(final NodePosition range) {
        assert range.isValid();
        OfficeElement selectedRun = (OfficeElement) range.getContainer().findAncestor(ElementType.A2006_R);
        TextCursor run = new TextCursor(selectedRun);
        Paragraph p = this;
        TextCursor.stepForward(range);
        while (p != null && !range.isValid()) {
            p = p.getNextParagraph();
            if (p == null) {
                break;
            }
            TextCursor pRange = p.getFirstRange();
            if (pRange != null) {
                // Places the range on the first character of the next paragraph that has a run,
                // and leaves it invalid if none has one.
                range.setContainer(pRange.getRunText(), 0);
                break;
            }
        }
    }

    /**
     * Returns true as soon as any run has a text piece with at least one character. Non-run nodes
     * are skipped as whole subtrees, and a paragraph with no run returns false.
     */
    public final boolean hasText() {
        TextCursor nd = getRange(false);
        if (nd != null) {
            EndNode end = node.getEnd();
            NodeCursor cur = new NodeCursor(nd.getNode());
            while (end.equals(cur.getNode()) == false) {
                TreeNode cNode = cur.getNode();
                if (cNode != null && cNode.getKind().equals(ElementType.A2006_R)) {
                    // Only the first piece child of each run is checked.
                    TextPiece pie = (TextPiece) cNode.getChild(ElementType.P2006_PIECE);
                    if (pie != null) {
                        if (pie.getText().length() > 0)
                            return true;
                    }
                    cur.replaceNode(cNode.getEnd());
                    cur.moveNext();
                } else {
                    cur = new NodeCursor(cNode.getEnd());
                    cur.moveNext();
                }
            }
        }
        return false;
    }

    /** The a:p element of this paragraph. */
    public final OfficeElement getParagraphNode() {
        return node;
    }

    /** The first-line indent set on the paragraph (EMU), or null. */
    public final Integer getIndent() {
        return intProperty(PropertyKey.PR_A2006_TXPPR_INDENT);
    }

    /** The left margin of the paragraph's level (EMU), or null. */
    public final Integer getLevelIndent() {
        return intProperty(PropertyKey.PR_A2006_TXPPR_MARL);
    }

    /** Sets the indent in points: type 0 the first-line indent, type 1 the level's left margin. */
    public final void setIndent(int points, int type) {
        TreeNode ppr = node.getChildAt(ElementType.A2006_PPR, 0);
        if (ppr == null) {
            ppr = node.getTree().createNode(new NodeCursor(node.getNextNode()), ElementType.A2006_PPR);
        }
        // The stored value is points times 1000, so 12 becomes 12000, with type 1 writing the left
        // margin and any other type the first-line indent; a missing pPr is created first.
        setOrCreateProperty(ppr, type == 1 ? PropertyKey.PR_A2006_TXPPR_MARL : PropertyKey.PR_A2006_TXPPR_INDENT, points * 1000);
    }

    /**
     * Removes only the first-line indent; the left margin and level remain.
     */
    public final void clearIndent() {
        TreeNode pd = node.getChildAt(ElementType.A2006_PPR, 0);
        if (pd != null) {
            pd.removeAttribute(PropertyKey.PR_A2006_TXPPR_INDENT);
        }
    }

    /** Drops the character properties (a:rPr) of the run at the position. */
    public final void clearFormattingAt(NodePosition pos) {
        // A position outside a run, or a run without rPr, leaves the tree unchanged.
        TreeNode run = pos.getContainer().findAncestor(ElementType.A2006_R);
        TreeNode rpr = run != null ? run.getChildAt(ElementType.A2006_RPR, 0) : null;
        if (rpr != null) {
            node.getTree().addNode((OfficeElement) rpr);
        }
    }

    /**
     * Shared reader for the indent getters: null when pPr or the attribute is absent, and a
     * ClassCastException if the stored value is not an Integer.
     */
    private Integer intProperty(PropertyKey key) {
        TreeNode pd = node.getChildAt(ElementType.A2006_PPR, 0);
        if (pd != null && !pd.getAttribute(key).empty()) {
            return (Integer) pd.getAttribute(key).getValue();
        }
        return null;
    }
}
