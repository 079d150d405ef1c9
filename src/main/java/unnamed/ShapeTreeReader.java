/*
 * Turns a drawing part's shape tree into a DefaultTextRun. prepareNode reads the drawing
 * relationship id from the node. It resolves that id through the package of the node that
 * DataModelReader.prepareNode recorded on the root DataModelElement, then reuses or creates the
 * target part's holder and links it into the section's holder the same way DataModelReader does.
 * closeNode passes over the tree's two leading children and formats every container child after
 * them.
 */
package unnamed;

public class ShapeTreeReader extends DefaultFormatter
{
    /**
     * Formats one container child per call; the loop ends at the first kind that is not a
     * container.
     */
    private void readChildNodes(FormatContext context)
    {
        while(context.formatNode.current().getKind().isContainer())
        {
            formatChildNodes(context);
        }
    }
    
    @Override
    public final ModelNode createLayoutObject()
    {
        return new DefaultTextRun();
    }

    @Override
    public final FormatContext prepareNode(FormatDocument documentContext, TreeNode node)
    {
        documentContext.getParentContext();
        String relId = (String) node.getAttribute(PropertyKey.PR_DSP2008_DATAMODELEXT_RELID).getValue();
        // The tree root must be a DataModelElement whose data model is already set, because the
        // relationship id belongs to that node's package.
        Relationship relationship = ((DataModelElement) node.getTree().getRootNode()).getDataModel().getTree().getPackage().getRelationships().getRelationship(relId);
        TreeNode target = documentContext.getPresentation().getPart(relationship.getTarget()).getContent().getRootNode();

        DrawingElement drawing = (DrawingElement) target;
        if(drawing != null)
        {
            drawing.setDrawing(node);
        }

        // An existing holder is reused, so one DefaultTextRun serves every preparation of the same
        // drawing part.
        ModelNode item = target.getPartHolder();
        if(item == null)
        {
            item = new DefaultTextRun();
            target.setPartHolder(item);
            item.setTreeNode(target);
        }
        OfficeElement parentElement = node.findSectionStart();
        ModelNode parentHolder;
        if(parentElement != null)
        {
            parentHolder = parentElement.getPartHolder();
        }
        else
        {
            parentHolder = null;
        }
        // Without a parent holder the item is returned unlinked; with one, it goes in by the first
        // later node that has a holder, or at the end.
        if(parentHolder != null)
        {
            TreeNode sibling = node.findNextNode();
            while(sibling != null)
            {
                if(sibling.getPartHolder() != null)
                    break;
                sibling = sibling.findNextNode();
            }

            if(sibling != null)
            {
                parentHolder.getChildren().insert(sibling.getPartHolder(), item);
            }
            else
            {
                parentHolder.getChildren().append(item);
            }
        }
        return FormatContext.create(documentContext, item, null);
    }

    @Override
    public final void closeNode(FormatContext context)
    {
        context.formatNode.next();
        assert context.formatNode.current().getKind() ==  ElementType.DSP2008_SPTREE;
        context.formatNode.next();
        // The two skips pass over the first two children of the shape tree without checking their
        // kinds.
        context.formatNode.skip();
        context.formatNode.next();
        context.formatNode.skip();
        context.formatNode.next();
        
        readChildNodes(context);
        
        finishP2006ExtLst(context);
        context.formatNode.next();
        context.formatNode.next();
    }

    @Override
    public final void applyLayoutRect(FormatContext context)
    {
        super.applyLayoutRect(context);
    }
}
