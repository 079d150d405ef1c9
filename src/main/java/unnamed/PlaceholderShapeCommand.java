/*
 * Pastes the paste helper's content as a new shape at the end of a slide's shape tree, and can
 * later remove it and put it back. On the first execute it caches the paste type, the source
 * content and any placeholder type, and looks up a matching placeholder on the slide's layout. It
 * then copies the content, gives the copy a fresh shape id and adjusts its geometry, offset, text
 * direction or picture relationship. Undo detaches the pasted shape, saves an empty fragment with
 * the next shape as the insertion point, and reselects the shape that was selected before. A later
 * execute sees those saved nodes and reinserts them instead of copying again, and both execute and
 * undo hold the presentation's change lock on the part while editing.
 */
package unnamed;

import java.util.Collection;

/**
 * This command pastes a shape onto a slide.
 */
public final class PlaceholderShapeCommand extends ShapeLookupAction {
    /**
     * Slide being edited; replaced by the part's current first node at the start of execute and
     * undo.
     */
    private SlideElement slide;
    /**
     * Position of the shape selected before the first paste, used by undo to reselect it; it stays
     * -1 when nothing was selected, and findShapeAt then returns null.
     */
    private int sourceIndex;
    /**
     * Position of the pasted shape among the top-level shapes of the shape tree, recorded after
     * each fresh paste and used by undo to find it again.
     */
    private int targetIndex;
    /**
     * Set once the paste helper offered secondary content; the layout placeholder lookup only runs
     * when this is true.
     */
    private boolean hasPhType;
    /**
     * Content copied on each fresh paste, read from the paste helper once and then kept.
     */
    private NodeSequence sourceParent;
    /**
     * Paste type from the helper, computed only while it is still None; PlaceHolder on a p:sp
     * skips the offset, text direction and picture handling.
     */
    PasteType placeholderKind;
    /**
     * Original identity of the matched layout placeholder; null means the layout lookup has not
     * run, and any non-null value turns on the text direction step.
     */
    private String placeholderId;
    /**
     * Placeholder type read from the secondary content's p:ph node, from its type attribute or,
     * failing that, from an index of 0 (title) or 1 (body).
     */
    PlaceholderType placeholderType;
    /**
     * Vertical text setting copied from the matched layout placeholder's body properties; null
     * when the layout gives none.
     */
    private TextDirection vertText;

    // Offset given to the pasted shape, reused when the command runs again
    private int savedX = 0;
    /**
     * Both values stay 0 until the first fresh paste of a shape that has an offset, and both must
     * be positive to be reused.
     */
    int savedY = 0;

    /**
	 * Creates a new command to add a shape to a slide.
	 * @param acp The action host.
	 * @param slide The slide to which the shape will be added.
	 */
    public PlaceholderShapeCommand(ActionHost acp, SlideElement slide) {
        super(acp, slide);
        this.slide = slide;
        // Info needed to restore the selected shape
        sourceIndex = -1;
        // Info needed to undo add
        targetIndex = -1;
        // All placeholder state starts unset, so the first execute fills it from the paste helper.
        hasPhType = false;
        sourceParent = null;
        placeholderKind = PasteType.None;
        placeholderId = null;
        placeholderType = null;
        vertText = null;
    }

    /**
     * Finds the shape at the specified index of a slide.
     * @param slide Slide that contains the shape.
     * @param index Index of the shape to be found.
     * @return The shape if found, other wise null.
     */
    private static OfficeElement findShapeAt(SlideElement slide, int index) {
        // Walks only the top-level shapes of p:spTree: each step jumps from a shape's start node
        // to its end node and then one node further. For example, index 2 returns the third shape,
        // and a negative index or one at or past the shape count returns null.
        TreeNode csldNode = slide;
        TreeNode partRoot = csldNode.getChildAt(ElementType.P2006_CSLD, 0);
        TreeNode spTreeNode = partRoot.getChildAt(ElementType.P2006_SPTREE, 0);
        NodeCursor cursor = new NodeCursor(spTreeNode);
        EndNode end = spTreeNode.getEnd();
        cursor.moveNext();
        TreeNode current = cursor.getNode();
        int pos = 0;
        while (!current.equals(end)) {
            if (index == pos) {
                return (OfficeElement) cursor.getNode();
            }
            pos++;
            cursor = new NodeCursor(current.getEnd());
            cursor.moveNext();
            current = cursor.getNode();
        }
        return null;
    }

    /**
     * Sets the value of a property on a node.
     * @param target A tree node
     * @param key Key of the property.
     * @param value New value of the property.
     * @param force If true the value is set, creating the property if it is empty.
     * @return The property.
     */
    private static Attribute setProperty(TreeNode target, PropertyKey key, Object value, boolean force) {
        // With force false the attribute is returned unchanged. With force true, an empty
        // attribute is created through setAttribute and read back, while an existing one has its
        // value replaced. Every call here passes true.
        Attribute attr = target.getAttribute(key);
        if (force) {
            if (attr.empty()) {
                target.setAttribute(key, value);
                attr = target.getAttribute(key);
            } else {
                attr.setValue(value);
            }
        }
        return attr;
    }

    /**
     * Finds the index of a shape on a slide.
     * @param slide Owner slide
     * @param shape Shape to be found.
     * @return Position of the shape.
     */
    private static int indexOfShape(SlideElement slide, OfficeElement shape) {
        // Counts the top-level shapes before the given one, comparing with equals; when the shape
        // is not found, the result is the total number of top-level shapes, not -1.
        TreeNode csldNode = slide;
        TreeNode partRoot = csldNode.getChildAt(ElementType.P2006_CSLD, 0);
        TreeNode spTreeNode = partRoot.getChildAt(ElementType.P2006_SPTREE, 0);
        NodeCursor cursor = new NodeCursor(spTreeNode);
        EndNode end = spTreeNode.getEnd();
        cursor.moveNext();
        TreeNode current = cursor.getNode();
        int pos = 0;
        while (!current.equals(end) && !current.equals(shape)) {
            cursor = new NodeCursor(current.getEnd());
            cursor.moveNext();
            current = cursor.getNode();
            pos++;
        }
        return pos;
    }

    /**
     * Returns the last p:ph node inside a p:sp shape, or null if there is none.
     */
    private static TreeNode findPlaceholderNode(TreeNode node) {
        // Only p:sp nodes are searched; any other kind returns null.
        TreeNode ph = null;
        if (node.getKind().equals(ElementType.P2006_SP)) {
            // The cursor starts on the shape node itself and visits every descendant in document
            // order, so a p:ph nested anywhere inside counts, and the last one seen wins.
            NodeCursor c = new NodeCursor(node);
            TreeNode child = c.getNode();
            EndNode end = node.getEnd();
            while (!c.isLast() && !child.equals(end)) {
                switch(child.getKind()) {
                    case P2006_PH:
                        ph = child;
                        break;
                    default:
                        break;
                }
                c.moveNext();
                child = c.getNode();
            }
        }
        return ph;
    }

    /**
	 * Gets or creates a child node of the specified node.
	 * @param source The node whose child is queried.
	 * @param childType The type of the child node.
	 * @return The child node.
	 */
    private static TreeNode getOrCreateChild(TreeNode source, ElementType childType) {
        // Returns the first child of the given type. When there is none, a new child and its end
        // node are created right after the source's start node, so the new child becomes the first
        // child and starts out empty.
        TreeNode sourceTmp = source;
        TreeNode child = source.getChildAt(childType, 0);
        if (child == null) {
            NodeCursor cursor = new NodeCursor(sourceTmp);
            cursor.moveNext();
            child = NodeFactory.obtainNode(cursor, childType, null);
            NodeFactory.obtainNode(cursor, ElementType.ENDNODE, (OfficeElement) child);
        }
        return child;
    }

    @Override
    public final void setLockFlags() {
        // Locks position, size and selection on the model node of the current shape; does nothing
        // when that shape has no model node.
        ModelNode mnSlide = shape.getPartHolder();
        if (mnSlide != null) {
            mnSlide.setPositionLocked(true);
            mnSlide.setSizeLocked(true);
            mnSlide.setSelectionLocked(true);
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public final void execute() {
        // The change lock taken on the part below is released in the finally block even when a
        // step throws.
        super.refreshPart();
        PresentationSession uac = getHost().getSession();
        DocumentContextImpl editor = uac.getEditor();
        editor.getPresentation().getChangeLock().lock(part);
        try {
        // The part's first node is the live slide; when it differs from the cached one, both the
        // cache and the target slide are updated so later lookups walk the current tree.
        if (slide != null) {
            if (slide != (SlideElement) part.getNodes().getFirstNode()) {
                slide = (SlideElement) part.getNodes().getFirstNode();
                this.setTargetSlide(slide);
            }
            if (getTargetSlide() == null) {
                setTargetSlide(slide);
            }
        }
        // Saved nodes exist only after undo, so this branch is a redo: the stored fragment goes
        // back at the recorded insertion point, which is null when the shape was last, and the
        // base findShape runs before the slide is reprocessed and the shape selected.
        if (getSavedNodes() != null && getTargetSlide() != null) {
            ShapeNode.insertNode(getTargetSlide(), getInsertionPoint(), ((OfficeElement) getSavedNodes().getFirstNode()));
            super.findShape();
            if (slide.getPartHolder() != null) {
                slide.getPartHolder().setDirty(true);
            }
            uac.getDocumentContext().processPart(slide);
            previousSelection = uac.select(shape.getPartHolder());
            uac.select(shape.getPartHolder());
        } else {
            // First run: the index of the currently selected shape is remembered so undo can
            // reselect it.
            OfficeElement selShape = getHost().getSelectedModel().getStartNode();
            if (selShape != null) {
                sourceIndex = indexOfShape(slide, selShape);
            }
            SlideElement acs = slide;
            TreeNode csldNode = acs;
            TreeNode partRoot = csldNode.getChildAt(ElementType.P2006_CSLD, 0);
            TreeNode spTreeNode = partRoot.getChildAt(ElementType.P2006_SPTREE, 0);
            EndNode end = spTreeNode.getEnd();
            PasteHelper helper = ((PresentationDocument) acs.getDocument()).getPresentationModel().getPasteHelper();
            // Computed from the end node of the shape tree only while still None, so a rerun keeps
            // the first result.
            if (this.placeholderKind.equals(PasteType.None)) {
                this.placeholderKind = helper.getPasteType(end);
            }
            // Placeholder details and the source content are read from the helper only once; later
            // runs copy the same cached sequence.
            if (this.sourceParent == null) {
                if (helper.getSecondaryContent() != null) {
                    this.hasPhType = true;
                    TreeNode secondaryContentNode = helper.getSecondaryContent().getFirstNode();
                    TreeNode placeholderNode = findPlaceholderNode(secondaryContentNode);
                    if (placeholderNode != null) {
                        Attribute typeAttr = placeholderNode.getAttribute(PropertyKey.PR_P2006_PH_TYPE);
                        if (!typeAttr.empty()) {
                            this.placeholderType = (PlaceholderType) typeAttr.getValue();
                        } else {
                            // Without a type attribute the index decides: 0 maps to title and 1 to
                            // body. Any other index leaves the type null, which skips the layout
                            // lookup.
                            typeAttr = placeholderNode.getAttribute(PropertyKey.PR_P2006_PH_IDX);
                            if (!typeAttr.empty()) {
                                long idx = (Long) typeAttr.getValue();
                                if (idx == 0) {
                                    this.placeholderType = PlaceholderType.title;
                                }
                                if (idx == 1) {
                                    this.placeholderType = PlaceholderType.body;
                                }
                            }
                        }
                    }
                }
                this.sourceParent = helper.getContent();
            }
            NodeSequence newSource = this.sourceParent;
            // The layout lookup runs once: placeholderId is made non-null first, so a rerun skips
            // this block even when no layout placeholder matches.
            if (this.hasPhType && this.placeholderType != null && this.placeholderId == null) {
                this.placeholderId = "";
                PlaceholderType phType = this.placeholderType;
                String layoutTarget = acs.getSlideLayoutTarget();
                PartSite targetPart = null;
                // A null or empty layout target means no layout part is searched.
                if (layoutTarget != null && !layoutTarget.equals("")) {
                    targetPart = acs.getDocument().findPart(layoutTarget);
                }
                TreeNode targetLayoutNode = null;
                if (targetPart != null) {
                    targetLayoutNode = targetPart.getNodes().getFirstNode();
                }
                TreeNode ph = null;
                if (targetLayoutNode != null) {
                    TreeNode layoutRoot = targetLayoutNode.getChildAt(ElementType.P2006_CSLD, 0);
                    TreeNode layoutSpTreeNode = layoutRoot.getChildAt(ElementType.P2006_SPTREE, 0);
                    NodeCursor layoutCursor = new NodeCursor(layoutSpTreeNode);
                    EndNode layoutEnd = layoutSpTreeNode.getEnd();
                    layoutCursor.moveNext();
                    TreeNode layoutCurrent = layoutCursor.getNode();
                    // The scan gives up after 11 shapes, because counter reaches 11 before the
                    // 12th shape is checked.
                    int counter = 0;
                    while (!layoutCurrent.equals(layoutEnd)) {
                        if (counter > 10) {
                            break;
                        }
                        OfficeElement layoutShape = (OfficeElement) layoutCursor.getNode();
                        TreeNode layoutPh = findPlaceholderNode(layoutShape);
                        boolean bFind = false;
                        if (layoutPh != null) {
                            Attribute typeAttr = layoutPh.getAttribute(PropertyKey.PR_P2006_PH_TYPE);
                            if (!typeAttr.empty()) {
                                // A layout placeholder matches on an equal type, or when both
                                // types are title or ctrTitle, or when both are subTitle or body.
                                // For example, a pasted ctrTitle matches a layout title.
                                if (phType.equals(typeAttr.getValue())) {
                                    bFind = true;
                                } else if ((phType.equals(PlaceholderType.title) || phType.equals(PlaceholderType.ctrTitle)) && (typeAttr.getValue().equals(PlaceholderType.title) || typeAttr.getValue().equals(PlaceholderType.ctrTitle))) {
                                    bFind = true;
                                } else if ((phType.equals(PlaceholderType.subTitle) || phType.equals(PlaceholderType.body)) && (typeAttr.getValue().equals(PlaceholderType.subTitle) || typeAttr.getValue().equals(PlaceholderType.body))) {
                                    bFind = true;
                                }
                            }
                        }
                        // The first match wins, and its p:bodyPr supplies the vertical text
                        // setting when that attribute is set.
                        if (bFind) {
                            ph = layoutPh;
                            TreeNode txBody = layoutShape.getChildAt(ElementType.P2006_TXBODY, 0);
                            if (txBody != null) {
                                TreeNode bodyPr = txBody.getChildAt(ElementType.A2006_BODYPR, 0);
                                if (bodyPr != null) {
                                    Attribute sa = bodyPr.getAttribute(PropertyKey.PR_A2006_BODYPR_VERT);
                                    if (!sa.empty()) {
                                        vertText = (TextDirection) sa.getValue();
                                    }
                                }
                            }
                            break;
                        }
                        layoutCursor = new NodeCursor(layoutCurrent.getEnd());
                        layoutCursor.moveNext();
                        layoutCurrent = layoutCursor.getNode();
                        counter++;
                    }
                }
                // The matched placeholder's original identity, if present, replaces the
                // placeholder id set above.
                if (ph != null) {
                    Attribute oldId = ph.getAttribute(PropertyKey.PR_P2006_PH_ORIDENT);
                    if (!oldId.empty()) {
                        this.placeholderId = (String) oldId.getValue();
                    }
                }
            }
            // The copy is placed before the end node of p:spTree, so the new shape becomes the
            // last top-level shape.
            OfficeElement newShape = (OfficeElement) PasteHelper.copyNodes(newSource, end);
            ShapeNode ss = new ShapeNode(newShape);
            TreeNode shapeNode = newShape;
            // A fresh id comes from the slide's counter: with a stored index of 7, the copy gets
            // id 8 and the counter becomes 8. Shapes use p:nvSpPr, and pictures fall back to
            // p:nvPicPr with the same steps.
            TreeNode nvsPr = shapeNode.getChildAt(ElementType.P2006_NVSPPR, 0);
            if (nvsPr != null) {
                TreeNode cnvPr = nvsPr.getChildAt(ElementType.P2006_CNVPR, 0);
                if (cnvPr != null) {
                    SlideInfo ske = cnvPr.getDocument().getPresentationModel().getSlideInfo(cnvPr.getTree().getProperties().getPartName());
                    int maxShapeId = ske.getIndex() + 1;
                    ske.setIndex(maxShapeId);
                    Object nodeToChange = cnvPr;
                    setProperty((TreeNode) nodeToChange, PropertyKey.PR_P2006_CNVPR_ID, maxShapeId, true);
                    this.shapeId = maxShapeId;
                }
            } else {
                nvsPr = shapeNode.getChildAt(ElementType.P2006_NVPICPR, 0);
                if (nvsPr != null) {
                    TreeNode cnvPr = nvsPr.getChildAt(ElementType.P2006_CNVPR, 0);
                    if (cnvPr != null) {
                        SlideInfo ske = cnvPr.getDocument().getPresentationModel().getSlideInfo(cnvPr.getTree().getProperties().getPartName());
                        int maxShapeId = ske.getIndex() + 1;
                        ske.setIndex(maxShapeId);
                        Object nodeToChange = cnvPr;
                        setProperty((TreeNode) nodeToChange, PropertyKey.PR_P2006_CNVPR_ID, maxShapeId, true);
                        this.shapeId = maxShapeId;
                    }
                }
            }
            // When secondary content exists, only the direct children of p:spPr are scanned for a
            // preset geometry, jumping over each child's subtree; if none is found, a rect preset
            // with an empty adjust list is added.
            if (helper.getSecondaryContent() != null) {
                TreeNode spprNode = shapeNode.getChildAt(ElementType.P2006_SPPR, 0);
                if (spprNode != null) {
                    EndNode sppRNodeEnd = spprNode.getEnd();
                    if (sppRNodeEnd != null) {
                        TreeNode prstGeomNode = null;
                        NodeCursor cursorNode = new NodeCursor(spprNode);
                        cursorNode.moveNext();
                        TreeNode n = cursorNode.getNode();
                        while (!n.equals(sppRNodeEnd)) {
                            if (n.isStart()) {
                                if (n.getKind().equals(ElementType.A2006_PRSTGEOM)) {
                                    prstGeomNode = n;
                                }
                                // Jump to the child's end node; the next pass then moves past it
                                // to the following sibling.
                                cursorNode = new NodeCursor(n.getEnd());
                            } else {
                                cursorNode.moveNext();
                            }
                            n = cursorNode.getNode();
                        }
                        if (prstGeomNode == null) {
                            OfficeElement ele = PropertyFilter.filterChildren((OfficeElement) spprNode, ElementType.A2006_PRSTGEOM);
                            setProperty(ele, PropertyKey.PR_A2006_PRSTGEOM_PRST, "rect", true);
                            getOrCreateChild(ele, ElementType.A2006_AVLST);
                        }
                    }
                }
            }
            // A placeholder paste of a p:sp changes no offset and only hands its transform node to
            // the tree's addNode; every other paste goes through the offset, text direction and
            // picture steps.
            if (newShape.getKind().equals(ElementType.P2006_SP) && this.placeholderKind.equals(PasteType.PlaceHolder)) {
                TreeNode shape = newShape;
                TreeNode sPr = shape.getChildAt(ElementType.P2006_SPPR, 0);
                if (sPr != null) {
                    TreeNode xfrmNode = sPr.getChildAt(ElementType.A2006_XFRM, 0);
                    if (xfrmNode != null) {
                        xfrmNode.getTree().addNode((OfficeElement) xfrmNode);
                    }
                }
            } else {
                // Any p:ph inside the copy is passed to the tree's addNode.
                TreeNode ph = findPlaceholderNode(newShape);
                if (ph != null) {
                    newShape.getTree().addNode((OfficeElement) ph);
                }
                TreeNode sPr = newShape.getChildAt(ElementType.P2006_SPPR, 0);
                if (sPr != null) {
                    TreeNode xfrmNode = sPr.getChildAt(ElementType.A2006_XFRM, 0);
                    if (xfrmNode != null) {
                        TreeNode offNode = xfrmNode.getChildAt(ElementType.A2006_OFF, 0);
                        if (offNode != null) {
                            // The first fresh paste shifts the copied offset, so 500000, 300000
                            // becomes 600000, 360000, and stores it; a rerun with both saved
                            // values positive reuses them. The source's first shape gets the same
                            // offset, so a later copy of that source starts at the shifted
                            // position.
                            if (this.savedX > 0 && this.savedY > 0) {
                                ss.setOffset(this.savedX, this.savedY);
                                TreeNode secondaryContentNode = newSource.getFirstNode();
                                if (secondaryContentNode.getKind().equals(ElementType.P2006_SP) || secondaryContentNode.getKind().equals(ElementType.P2006_PIC)) {
                                    ShapeNode scn = new ShapeNode((OfficeElement) secondaryContentNode);
                                    scn.setOffset(this.savedX, this.savedY);
                                }
                            } else {
                                int xoff = (Integer) offNode.getAttribute(PropertyKey.PR_A2006_OFF_X).getValue();
                                int yoff = (Integer) offNode.getAttribute(PropertyKey.PR_A2006_OFF_Y).getValue();
                                xoff += 100000;
                                yoff += 60000;
                                ss.setOffset(xoff, yoff);
                                TreeNode secondaryContentNode = newSource.getFirstNode();
                                if (secondaryContentNode.getKind().equals(ElementType.P2006_SP) || secondaryContentNode.getKind().equals(ElementType.P2006_PIC)) {
                                    ShapeNode scn = new ShapeNode((OfficeElement) secondaryContentNode);
                                    scn.setOffset(xoff, yoff);
                                }
                                this.savedX = xoff;
                                this.savedY = yoff;
                            }
                        }
                    }
                }
                // Once the layout lookup has run, the copy's body properties take the layout's
                // vertical text setting, or lose their own when the layout had none; a missing
                // p:bodyPr is created first.
                if (placeholderId != null) {
                    TreeNode txBody = newShape.getChildAt(ElementType.P2006_TXBODY, 0);
                    if (txBody != null) {
                        TreeNode bodyPr = getOrCreateChild(txBody, ElementType.A2006_BODYPR);
                        if (bodyPr != null) {
                            if (vertText != null) {
                                setProperty(bodyPr, PropertyKey.PR_A2006_BODYPR_VERT, vertText, true);
                            } else {
                                bodyPr.removeAttribute(PropertyKey.PR_A2006_BODYPR_VERT);
                            }
                        }
                    }
                }
                if (newShape.getKind().equals(ElementType.P2006_PIC)) {
                    // Picture relationships are only touched when the helper's type hash equals
                    // the target document's hash code.
                    if (helper.getTypeHash() == acs.getDocument().hashCode()) {
                        Relationship ri = helper.getExtraLayout();
                        if (ri != null) {
                            // An existing relationship with the same type and target is reused by
                            // id. Otherwise a new id is created, set on the helper's relationship
                            // and added to the part. Either way, the blip's embed reference is
                            // then set to that id.
                            Collection<Relationship> relations = newShape.getTree().getProperties().getRelationships().getByType(ri.getType());
                            String id = "";
                            if (relations != null && relations.size() > 0) {
                                Object[] ra = relations.toArray();
                                for (int k = 0; k < ra.length; k++) {
                                    if (((Relationship) ra[k]).getTarget().equals(ri.getTarget())) {
                                        id = ((Relationship) ra[k]).getId();
                                        break;
                                    }
                                }
                            }
                            if (id.equals("")) {
                                id = newShape.getTree().getProperties().getRelationships().createId();
                                ri.setId(id);
                                newShape.getTree().getProperties().getRelationships().add(ri);
                            }
                            TreeNode blipFill = newShape.getChildAt(ElementType.P2006_BLIPFILL, 0);
                            if (blipFill != null) {
                                TreeNode blip = blipFill.getChildAt(ElementType.A2006_BLIP, 0);
                                if (blip != null) {
                                    Attribute rid = blip.getAttribute(PropertyKey.PR_A2006_BLIP_EMBED);
                                    rid.setValue(id);
                                }
                            }
                        }
                    }
                }
            }
            // The pasted shape becomes the command's shape, and its top-level position is recorded
            // for undo.
            this.shape = ss.getShapeNode();
            targetIndex = indexOfShape(slide, ss.getShapeNode());
            slide.getPartHolder().setDirty(true);
            uac.getDocumentContext().processPart(slide);
            uac.select(shape.getPartHolder());
        }
        } finally {
            editor.getPresentation().getChangeLock().unlock(part);
        }
    }

    @Override
    public final void undo() {
        // Undo refreshes the live slide like execute does, finds the pasted shape by targetIndex
        // and holds the change lock until its last step.
        super.undo();
        PresentationSession uac = getHost().getSession();
        DocumentContextImpl editor = uac.getEditor();
        editor.getPresentation().getChangeLock().lock(part);
        if (slide != null) {
            if (slide != (SlideElement) part.getNodes().getFirstNode()) {
                slide = (SlideElement) part.getNodes().getFirstNode();
            }
        }
        // If the index finds no shape, nothing is removed, but the earlier selection is still
        // restored below.
        OfficeElement destShape = findShapeAt(slide, targetIndex);
        if (destShape != null) {
            // The current shape's model node is emptied and removed from its parent, then each
            // node from the shape start up to, but not including, its end loses its model node
            // link.
            if (shape.getPartHolder() != null) {
                shape.getPartHolder().getChildren().clear();
                shape.getPartHolder().getParent().getChildren().removeChild(shape.getPartHolder());
                for (TreeNode n = shape; n != shape.getEnd(); n = n.getNextNode()) {
                    n.setPartHolder((ModelNode) null);
                }
            }
            // The next shape, or null when the pasted one was last, becomes the insertion point,
            // and an empty fragment of the shape is saved; that saved fragment is what sends the
            // next execute down the reinsert path.
            ShapeNode ss = new ShapeNode(destShape);
            ShapeNode targetNode = ss.getNextShape();
            this.setInsertionPoint((targetNode == null) ? null : targetNode.getShapeNode());
            this.setSavedNodes(ss.createEmptyFragment());
            uac.select(null);
        }
        // A sourceIndex of -1, left by an empty selection, finds no shape, so the selection stays
        // cleared.
        OfficeElement sourceShape = findShapeAt(slide, sourceIndex);
        if (sourceShape != null) {
            uac.select(sourceShape.getPartHolder());
        }
        editor.getPresentation().getChangeLock().unlock(part);
    }
}
