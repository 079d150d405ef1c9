/*
 * Inserts a preset geometric shape or connector into a slide as an undoable step, with each
 * execute and undo wrapped in history markStart and markEnd calls on the inherited part. The first
 * execute builds the shape with ShapeNode.createGeoShape, records its non-visual id, centers it on
 * the slide, colors it and stores it with setShape. When a stored sequence and start point exist,
 * execute puts back the node from getNode instead of creating a new one. Undo removes the model
 * node from its owner's list, makes the following shape current, and clears part holders across
 * the stored sequence.
 */
package unnamed;

public final class AutoShapeInsertCommand extends ShapeLookupAction
{
    private String name;
    private String text;
    private String description;
    private int width;
    private int height;
    private boolean isConnector;

    /**
     * The preset is stored in name and the shape name in description. Width and height go through
     * the view coordinates' toX and toY and are truncated to int, so execute sizes and centers the
     * shape from these converted values.
     */
    public AutoShapeInsertCommand(ActionHost actionHost, SlideElement slide,
                                  String preset, String shapeText,
                                  String shapeName, int width, int height,
                                  boolean isConnector)
    {
        super(actionHost, slide);
        this.name = preset;
        this.text = shapeText;
        this.description = shapeName;
        PointInt size = actionHost.getView().getCoordinates().createPoint(
                actionHost.getView().getCoordinates().toX(width),
                actionHost.getView().getCoordinates().toY(height));
        this.width = (int) size.getX();
        this.height = (int) size.getY();
        this.isConnector = isConnector;
    }

    @Override
    public void execute()
    {
        PresentationSession session = this.getHost().getView().getSession();
        session.getDocument().getHistory().markStart(this.part);
        // If the slide is no longer the first node of the part's parent, it is re-read from there
        // and passed to detach. It is also detached when no start point exists yet.
        if (slide != null)
        {
            if (slide != (SlideElement) (this.part.getParent().getFirstNode()))
            {
                slide = (SlideElement) (this.part.getParent().getFirstNode());
                detach(slide);
            }
            if (this.getStart() == null)
            {
                detach(slide);
            }
        }
        OfficeElement newElement;
        OfficeElement nvSpPr;
        ShapeNode shapeNode;
        Slide layoutSlide;
        // When a sequence and start point are both present, the node from getNode is inserted at
        // the start point before the sequence's first node. findShape then locates it again, and
        // its part holder is cleared before the editor update.
        if ((this.getSequence() != null) && (this.getStart() != null))
        {
            OfficeElement next = (OfficeElement) this.getSequence().getFirstNode();
            newElement = this.getNode();
            ShapeNode.insertNode(getStart(), newElement, next);
            super.findShape();
            shape.setPartHolder(null);
            this.getHost().getView().getEditor().update(shape);
        }
        else
        {
            shapeNode = ShapeNode.createGeoShape(slide, null, this.name,
                    this.text, this.description, this.isConnector);
            shape = shapeNode.getShapeNode();

            // Connectors keep their non-visual properties under the connector element and other
            // shapes under the shape element; in both cases the id is read from the cNvPr child.
            // If that container is missing, shapeId keeps its earlier value.
            if (this.isConnector)
            {
                nvSpPr = (OfficeElement) shape.getChildAt(ElementType.P2006_NVCXNSPPR, 0);
                if (nvSpPr != null)
                {
                    OfficeElement nvPr = (OfficeElement) nvSpPr
                            .getChildAt(ElementType.P2006_CNVPR, 0);
                    shapeId = (Integer) nvPr.getAttribute(PropertyKey.PR_P2006_CNVPR_ID).getValue();
                }
            }
            else
            {
                nvSpPr = (OfficeElement) shape.getChildAt(ElementType.P2006_NVSPPR, 0);
                if (nvSpPr != null)
                {
                    OfficeElement nvPr = (OfficeElement) nvSpPr
                            .getChildAt(ElementType.P2006_CNVPR, 0);
                    shapeId = (Integer) nvPr.getAttribute(PropertyKey.PR_P2006_CNVPR_ID).getValue();
                }
            }


            layoutSlide = (Slide) slide.getPartHolder();
            float slideWidth = layoutSlide.getWidth();
            float slideHeight = layoutSlide.getHeight();
            // The cast applies to the difference, so halving is integer division: a slide width of
            // 1001 and a shape width of 300 give (701) / 2 = 350. The y offset is worked out the
            // same way from the heights.
            shapeNode.setOffset((int) (slideWidth - width) / 2,
                    (int) (slideHeight - height) / 2);
            shapeNode.setSize(width, height);
            shapeNode.setFillColor(ColorValue.fromHex("#4F81BD"));
            shapeNode.setLineColor(ColorValue.fromHex("#385D8A"));
            setShape(shape);
        }

        // Both branches mark the slide's model dirty, update the editor and select the shape's
        // model node before the history step is closed.
        slide.getPartHolder().setDirty(true);
        this.getHost().getView().getEditor().update(slide);
        this.getHost().getView().select(shape.getPartHolder());
        session.getDocument().getHistory().markEnd(this.part);
    }

    @Override
    public void undo()
    {
        PresentationSession session = this.getHost().getView().getSession();
        session.getDocument().getHistory().markStart(this.part);
        super.undo();
        OfficeElement newElement = this.getNode();
        ModelNode newNode = newElement.getPartHolder();
        if (newNode != null)
        {
            ChildList list = newNode.getOwner().getChildList();
            ChildList.indexOf(newNode);
            list.removeChild(newNode);
        }
        // The shape after the removed one becomes current, or null when there is none.
        ShapeNode shapeNode = new ShapeNode(newElement);
        ShapeNode nextNode = shapeNode.getNextShape();
        setShape(nextNode == null ? null : nextNode.getShapeNode());
        // An empty fragment built from the removed node is passed to detach. The loop then clears
        // part holders from the sequence's first node up to, but not including, its last node;
        // getSequence must not be null here.
        NodeSequence emptyFragment = shapeNode.createEmptyFragment();
        detach(emptyFragment);
        NodeSequence sequence = getSequence();
        TreeNode sequenceStart = sequence.getFirstNode();
        TreeNode sequenceEnd = sequence.getLastNode();
        TreeNode sequenceCurrent = sequenceStart;
        while (sequenceCurrent != sequenceEnd)
        {
            if (sequenceCurrent.getPartHolder() != null)
            {
                sequenceCurrent.setPartHolder(null);
            }
            sequenceCurrent = sequenceCurrent.getNext();
        }
        this.getHost().getView().select(null);
        session.getDocument().getHistory().markEnd(this.part);
    }
}
