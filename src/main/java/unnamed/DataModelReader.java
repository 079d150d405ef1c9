/*
 * Turns a diagram data-model element into a TextRun. prepareNode finds the data-model part, either
 * the node itself or the target of a referencing node's dm relationship, and attaches a shared
 * TextRun to it as the part holder. It then links that holder under the enclosing section's
 * holder. closeNode walks the formatNode cursor through the element in schema order: first the
 * point list, which records a bag per point and the presentation style labels, then the background
 * fill, the whole-diagram line and the extension that carries a drawing relationship id.
 * TextBodyReader later reads the bags and the style registry set here to pick each shape's text
 * colour.
 */
package unnamed;

import android.util.Pair;

public class DataModelReader extends AbstractShapeFormatter
{
    /**
     * Reads the point list and needs the cursor on the list element. Every point gets an empty bag
     * keyed by its model id. A point with a presentation set adds the pair (its model id, style
     * label) to its associated point's bag and takes the associated id as its own bag name.
     * Example: point A, then point P with presAssocId A and label L, leaves bag A holding (P, L)
     * and bag P named A.
     */
    private void parsePointList(FormatContext context)
    {
        assert context.formatNode.current().getKind() == ElementType.DGM2006_PTLST;
        
        context.formatNode.next();
        while(context.formatNode.current().getKind() == ElementType.DGM2006_PT)
        {
            assert context.formatNode.current().getKind() == ElementType.DGM2006_PT;

            String modelId = (String) context.formatNode.current().getAttribute(PropertyKey.PR_DGM2006_PT_MODELID).getValue();
            TextRun textRun = (TextRun) context.layoutNode;
            StringPairList bag = new StringPairList();
            // The bag is registered before the optional children are read, so later points in the
            // same list can find it by id.
            textRun.getAttributes().putBag(modelId, bag);

            context.formatNode.next();
            String assocId;
            if(context.formatNode.current().getKind() != ElementType.DGM2006_PRSET)
            {
                assocId = null;
            }
            else
            {
                TextRun textRun1 = (TextRun) context.layoutNode;
                Attribute assocAttr = context.formatNode.current().getAttribute(PropertyKey.PR_DGM2006_PRSET_PRESASSOCID);
                if(!assocAttr.empty())
                {
                    assocId = (String) assocAttr.getValue();
                }
                else
                {
                    assocId = null;
                }

                if(assocId != null)
                {
                    // This finds a bag only for an associated point that was already registered,
                    // such as one read earlier in this list; otherwise no pair is recorded.
                    StringPairList targetBag = textRun1.getAttributes().getBag(assocId);
                    if(targetBag != null)
                    {
                        Attribute styleLabel = context.formatNode.current().getAttribute(PropertyKey.PR_DGM2006_PRSET_PRESSTYLELBL);
                        if(!styleLabel.empty())
                        {
                            targetBag.addPair(new Pair<>(modelId, (String) styleLabel.getValue()));
                        }
                    }
                }
                
                context.formatNode.skip();
                context.formatNode.next();
            }
            
            // The bag name stays unset when the point has no presentation set or its association
            // id is empty.
            if(assocId != null)
            {
                bag.setName(assocId);
            }
            
            // The optional children are tested in this fixed order, and each one is passed over
            // only when the cursor is on its kind.
            if(context.formatNode.current().getKind() ==  ElementType.DGM2006_SPPR)
            {
                context.formatNode.skip();
                context.formatNode.next();
            }
            if(context.formatNode.current().getKind() ==  ElementType.DGM2006_T)
            {
                context.formatNode.skip();
                context.formatNode.next();
            }
            if(context.formatNode.current().getKind() ==  ElementType.DGM2006_EXTLST)
            {
                context.formatNode.skip();
                context.formatNode.next();
            }

            // Moves past the point's closing node so the loop condition sees the next sibling.
            context.formatNode.next();
        }
        // Leaves the point list once a kind other than a point is reached.
        context.formatNode.next();
    }

    /**
     * For an a:ext wrapper holding a drawing extension, stores the extension's relationship id as
     * the TextRun's text and formats its children. A wrapper with other content is stepped over
     * and the text stays unset.
     */
    @Override
    protected final void applyExtent(FormatContext context)
    {
        if(context.formatNode.current().getKind() == ElementType.A2006_EXT)
        {
            context.formatNode.next();
            if(context.formatNode.current().getKind() == ElementType.DSP2008_DATAMODELEXT)
            {
                String relId = (String) context.formatNode.current().getAttribute(PropertyKey.PR_DSP2008_DATAMODELEXT_RELID).getValue();

                ((TextRun) context.layoutNode).setText(relId);

                formatChildNodes(context);
                context.formatNode.next();
            }
            context.formatNode.next();
        }
    }

    /**
     * Reads the line properties of the whole-diagram element through LineParser and stores them as
     * the TextRun's line.
     */
    @Override
    protected final void applyShapeFill(FormatContext context)
    {
        ((TextRun) context.layoutNode).setLine(LineParser.parseLine(context));
    }

    @Override
    public final ModelNode createLayoutObject()
    {
        return new TextRun();
    }
    
    /**
     * A node whose class is exactly DataModelElement (getClass, so subclasses take the other
     * branch) is its own target and carries no relationship ids. Any other node supplies four ids,
     * and its dm id is resolved through its package to the root of the target part. Returns a
     * context over that part's holder.
     */
    @Override
    public final FormatContext prepareNode(FormatDocument documentContext, TreeNode node)
    {
        TreeNode target;
        String dmRelId, loRelId, qsRelId, csRelId;
        if(node.getClass() ==  DataModelElement.class)
        {
            target = node;
            dmRelId = loRelId = qsRelId = csRelId = null;
        }
        else
        {
            dmRelId = (String) node.getAttribute(PropertyKey.PR_DGM2006_RELIDS_DM).getValue();
            loRelId = (String) node.getAttribute(PropertyKey.PR_DGM2006_RELIDS_LO).getValue();
            qsRelId = (String) node.getAttribute(PropertyKey.PR_DGM2006_RELIDS_QS).getValue();
            csRelId = (String) node.getAttribute(PropertyKey.PR_DGM2006_RELIDS_CS).getValue();
            Relationship relationship = node.getTree().getPackage().getRelationships().getRelationship(dmRelId);
            target = documentContext.getPresentation().getPart(relationship.getTarget()).getContent().getRootNode();
        }
        
        DataModelElement dataModelElement = (DataModelElement) target;
        if(dataModelElement != null)
        {
            // Records the preparing node on the part root; ShapeTreeReader later reaches that
            // node's package relationships through it.
            dataModelElement.setDataModel(node);
        }
        
        // An existing holder is reused, so preparing the same part again keeps one TextRun, and
        // the four ids are written only when the holder is first created.
        ModelNode partHolder = target.getPartHolder();
        if(partHolder == null)
        {
            partHolder = new TextRun();
            target.setPartHolder(partHolder);
            partHolder.setTreeNode(target);
            if(dmRelId != null)
            {
                ((TextRun) partHolder).setFontFamily(dmRelId);
            }
            if(loRelId != null)
            {
                ((TextRun) partHolder).setFontStyle(loRelId);
            }
            if(qsRelId != null)
            {
                ((TextRun) partHolder).setLanguage(qsRelId);
            }
            if(csRelId != null)
            {
                ((TextRun) partHolder).setHyperlink(csRelId);
            }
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
        // The new holder is placed by the first later node in document order that already has a
        // holder, or appended when there is none. Without a parent holder it stays unlinked.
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
                parentHolder.getChildren().insert(sibling.getPartHolder(), partHolder);
            }
            else
            {
                parentHolder.getChildren().append(partHolder);
            }
        }
        return FormatContext.create(documentContext, partHolder, null);
    }

    /**
     * Sets the style registry resolved for this context, then consumes the data-model element;
     * each optional section is handled only when the cursor sits on its kind.
     */
    @Override
    public final void closeNode(FormatContext context)
    {
        StyleRegistry styles = context.document.resolveRelation(context);
        ((TextRun) context.layoutNode).setStyles(styles);
        
        assert context.formatNode.current().getKind() ==  ElementType.DGM2006_DATAMODEL;
        context.formatNode.next();

        parsePointList(context);
        
        if(context.formatNode.current().getKind() ==  ElementType.DGM2006_CXNLST)
        {
            context.formatNode.skip();
            context.formatNode.next();
        }
        
        if(context.formatNode.current().getKind() ==  ElementType.DGM2006_BG)
        {
            context.formatNode.next();
            // The fill is stored only when the parser returns one, so an empty background leaves
            // the run's fill untouched.
            DefaultColors fill = FillParser.parseFill(context);
            if(fill != null)
            {
                ((TextRun) context.layoutNode).setFill(fill);
            }
            // Effect settings of the background are passed over unread.
            if(context.formatNode.current().getKind() ==  ElementType.A2006_EFFECTLST
            || context.formatNode.current().getKind() ==  ElementType.A2006_EFFECTDAG)
            {
                context.formatNode.skip();
                context.formatNode.next();
            }
            context.formatNode.next();
        }
        
        if(context.formatNode.current().getKind() ==  ElementType.DGM2006_WHOLE)
        {
            context.formatNode.next();
            applyShapeFill(context);
            if(context.formatNode.current().getKind() ==  ElementType.A2006_EFFECTLST
            || context.formatNode.current().getKind() ==  ElementType.A2006_EFFECTDAG)
            {
                context.formatNode.skip();
                context.formatNode.next();
            }
            context.formatNode.next();
        }
        
        if(context.formatNode.current().getKind() ==  ElementType.DGM2006_EXTLST)
        {
            context.formatNode.next();
            // applyExtent looks for the a:ext wrapper, which sits directly after the list start.
            applyExtent(context);
            context.formatNode.next();
        }
        // Moves past the data model's closing node.
        context.formatNode.next();
    }
    
    @Override
    public final void applyOffset(FormatContext context)
    {
        super.applyOffset(context);
    }

    /**
     * The three steps below are left empty, so the inherited formatting sequence does nothing at
     * these points for a data model.
     */
    @Override
    protected final void formatBase(FormatContext context)
    {
    }

    @Override
    protected final void formatPlaceholderData(FormatContext context)
    {
    }

    @Override
    protected final void formatNvShapeProps(FormatContext context)
    {
    }
}
