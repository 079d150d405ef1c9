/*
 * Replaces the selected shape with a copy of the paste helper's content at the same place in the
 * slide tree. The first execute detaches the selected shape, moves its nodes into a saved sequence
 * and copies the template where it stood. It then records the copy's top-level position and copies
 * the old shape's p:nvSpPr ahead of the copy's own. Undo finds the copy by that position, detaches
 * it, copies the saved shape back right after it and drops the saved nodes.
 */
package unnamed;

/**
 * This command replaces the selected shape with a copy of the pasted shape.
 */
public final class ShapeDuplicateCommand extends Action {
    private SlideElement slide;
    /**
     * Top-level position of the copy; it stays -1 until the first execute, which is how execute
     * tells a first run from a rerun.
     */
    private int targetIndex;
    /**
     * Template taken once from the helper, preferring secondary content over content.
     */
    private NodeSequence shapeTemplate;

    /**
	 * Creates a new action that replaces the selected shape with a copy of the pasted shape.
	 * @param acp The action host.
	 */
    public ShapeDuplicateCommand(ActionHost acp) {
        super(acp);
        targetIndex = -1;
    }

    /**
     * Finds the shape at the specified index of a slide.
     * @param slide Slide that contains the shape.
     * @param index Index of the shape to be found.
     * @return The shape if found, other wise null.
     */
    private static OfficeElement findShapeAt(SlideElement slide, int index) {
        // Steps over the top-level shapes of p:spTree by jumping from each start node to its end;
        // a negative or too large index returns null.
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
	 * Detaches a shape and all of its nodes from their model nodes.
	 * @param shapeNode The start node of the shape.
	 */
    private static void resetShape(TreeNode shapeNode) {
        // Expects a model node that has a parent; that node is emptied and detached, then every
        // node from the start up to, but not including, the end node loses its model link.
        shapeNode.getPartHolder().getChildren().clear();
        shapeNode.getPartHolder().getParent().getChildren().removeChild(shapeNode.getPartHolder());
        NodeCursor sc = new NodeCursor(shapeNode);
        NodeCursor ec = new NodeCursor(shapeNode.getEnd());
        while (!sc.isSameNode(ec)) {
            if (sc.getNode().getPartHolder() != null) {
                sc.getNode().setPartHolder((ModelNode) null);
            }
            sc.moveNext();
        }
    }

    /**
     * Returns the p:nvSpPr node inside the given shape, or null if there is none.
     */
    private static TreeNode findNvSpPr(TreeNode node) {
        // Scans every node after the start, nested ones too, and returns the first start node of
        // kind p:nvSpPr; reaching the end node or running out of nodes gives null.
        EndNode end = node.getEnd();
        TreeNode n = null;
        NodeCursor cur = new NodeCursor(node);
        cur.moveNext();
        TreeNode child = cur.getNode();
        while (true) {
            if (child != null && !child.equals(end)) {
                if (child.isStart() && child.getKind().equals(ElementType.P2006_NVSPPR)) {
                    n = child;
                    break;
                }
                cur.moveNext();
                child = cur.getNode();
            } else {
                break;
            }
        }
        return n;
    }

    @Override
    public final boolean isReversible() {
        return true;
    }

    @Override
    public final void execute() {
        TreeNode sourceShape;
        // The first run uses the selection, takes its tree's first node as the slide and records
        // the previous selection; a rerun finds the shape again by its saved position.
        if (targetIndex == -1) {
            sourceShape = getHost().getSelectedModel().getStartNode();
            slide = (SlideElement) getHost().getSelectedModel().getStartNode().getTree().getFirstNode();
            previousSelection = getHost().getSession().select(slide.getPartHolder());
        } else {
            sourceShape = findShapeAt(slide, targetIndex);
        }
        NodeSequence tree = slide.getTree();
        if (tree != null) {
            PasteHelper helper = ((PresentationDocument) sourceShape.getDocument()).getPresentationModel().getPasteHelper();
            if (this.shapeTemplate == null) {
                shapeTemplate = helper.getSecondaryContent();
                if (shapeTemplate == null) {
                    shapeTemplate = helper.getContent();
                }
            }
            NodeSequence newParent = shapeTemplate;
            NodeCursor nc = new NodeCursor(sourceShape);
            nc.movePrev();
            nc.getNode();
            // lsE is the node right after the selected shape, and the copy is inserted before it
            // once the shape has been moved out.
            nc = new NodeCursor(sourceShape.getEnd());
            nc.moveNext();
            TreeNode lsE = nc.getNode();
            // Model links are cleared before the shape's nodes are moved into removedNodes, which
            // becomes the saved sequence that undo restores.
            resetShape(sourceShape);
            NodeSequence removedNodes = new DocumentTree();
            tree.insertBefore(new NodeCursor(removedNodes), sourceShape, lsE);
            setSavedNodes(removedNodes);
            OfficeElement parentShape = TextCursor.copyRange((OfficeElement) newParent.getFirstNode(), lsE);
            TreeNode shape = parentShape;
            TreeNode csldNode = slide;
            TreeNode partRoot = csldNode.getChildAt(ElementType.P2006_CSLD, 0);
            TreeNode spTreeNode = partRoot.getChildAt(ElementType.P2006_SPTREE, 0);
            NodeCursor cursor = new NodeCursor(spTreeNode);
            EndNode end = spTreeNode.getEnd();
            cursor.moveNext();
            TreeNode current = cursor.getNode();
            int pos = 0;
            // Counts the top-level shapes before the copy, the same way findShapeAt walks them, to
            // store its position.
            while (!current.equals(end) && !current.equals(shape)) {
                cursor = new NodeCursor(current.getEnd());
                cursor.moveNext();
                current = cursor.getNode();
                pos++;
            }
            this.targetIndex = pos;
            // Both lookups search whole subtrees, and the copy only happens when both the removed
            // shape and the new one have a p:nvSpPr.
            TreeNode targetNvsPr = findNvSpPr(removedNodes.getFirstNode());
            TreeNode sourceNvsPr = findNvSpPr(shape);
            if (targetNvsPr != null && sourceNvsPr != null) {
                TextCursor.copyRange((OfficeElement) targetNvsPr, sourceNvsPr);
            }
            tree.addNode((OfficeElement) sourceNvsPr);
            slide.getPartHolder().setDirty(true);
            getHost().getSession().getDocumentContext().processPart(slide);
            getHost().getSession().select(shape.getPartHolder());
        } else {
            // Without a tree nothing is saved, so undo does nothing.
            setSavedNodes((NodeSequence) null);
        }
    }

    @Override
    public final void undo() {
        if (getSavedNodes() != null) {
            // Undo works once per execute, because the saved nodes are cleared after the removed
            // shape is copied back.
            OfficeElement destShape = findShapeAt(slide, targetIndex);
            if (destShape != null) {
                resetShape(destShape);
                // The saved shape is copied in front of the node after the copy's end, so it lands
                // right after the detached copy.
                NodeCursor c = new NodeCursor(destShape.getEnd());
                c.moveNext();
                OfficeElement restoredShape = TextCursor.copyRange((OfficeElement) getSavedNodes().getFirstNode(), c.getNode());
                destShape.getTree().addNode(destShape);
                setSavedNodes((NodeSequence) null);
                slide.getPartHolder().setDirty(true);
                getHost().getSession().getDocumentContext().processPart(slide);
                getHost().getSession().select(restoredShape.getPartHolder());
            }
        }
    }
}
