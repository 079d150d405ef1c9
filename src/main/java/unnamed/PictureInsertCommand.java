/*
 * Inserts a picture from an image path into a slide as an undoable step, wrapped in history
 * markStart and markEnd. The first execute creates the picture, records its id, sizes it to the
 * converted width and height, and centers it within the slide's bounds. A later execute puts the
 * retained node back at the stored start point instead. Undo removes the model node, makes the
 * next shape current, and passes the slide and an empty fragment built from the removed node to
 * detach.
 */
package unnamed;

public final class PictureInsertCommand extends ShapeLookupAction
{
    private String imagePath;
    private int width;
    private int height;

    /**
     * Width and height are converted through the view coordinates' toX and toY and truncated to
     * int.
     */
    public PictureInsertCommand(ActionHost host, SlideElement slide,
                                String imagePath, int width, int height)
    {
        super(host, slide);
        this.imagePath = imagePath;
        PointInt size = host.getView().getCoordinates().createPoint(
                host.getView().getCoordinates().toX(width),
                host.getView().getCoordinates().toY(height));
        this.width = (int) size.getX();
        this.height = (int) size.getY();
    }

    @Override
    public void execute()
    {
        PresentationSession session = this.getHost().getView().getSession();
        session.getDocument().getHistory().markStart(this.part);
        OfficeElement newElement;
        ShapeNode shapeNode;
        // With a stored sequence and start point, the node from getNode is inserted before the
        // sequence's first node. findShape then locates it, and its holder is cleared before the
        // editor update.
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
            // The offset and size passed here are replaced by the setSize and setOffset calls
            // below.
            shapeNode = ShapeNode.createPicture(slide, imagePath, null, 0, 0,
                    300000, 300000);
            shape = shapeNode.getShapeNode();
            OfficeElement nvPicPr = (OfficeElement)
                    shape.getChildAt(ElementType.P2006_NVPICPR, 0);
            if (nvPicPr != null)
            {
                OfficeElement nvPr = (OfficeElement)
                        nvPicPr.getChildAt(ElementType.P2006_CNVPR, 0);
                shapeId = (Integer) nvPr.getAttribute(PropertyKey.PR_P2006_CNVPR_ID).getValue();
            }
            Slide layoutSlide = (Slide) slide.getPartHolder();
            float w = layoutSlide.getWidth();
            float h = layoutSlide.getHeight();
            float x = layoutSlide.getX();
            float y = layoutSlide.getY();

            shapeNode.setSize(width, height);
            // Here the slide's own x and y are added, and the whole sum is cast: a slide at (50,
            // 20) measuring 1000 by 600 with a 300 by 200 picture gives an offset of (400, 220).
            shapeNode.setOffset((int) ((w - width) / 2 + x), (int) (y + (h - height) / 2));
            setShape(shape);
        }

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
            list.removeChild(newNode);
        }
        ShapeNode shapeNode = new ShapeNode(newElement);
        ShapeNode nextNode = shapeNode.getNextShape();
        // The slide is detached before the current shape moves to the next shape.
        detach(slide);
        setShape(nextNode == null ? null : nextNode.getShapeNode());
        NodeSequence emptyFragment = shapeNode.createEmptyFragment();
        detach(emptyFragment);
        this.getHost().getView().select(null);
        session.getDocument().getHistory().markEnd(this.part);
    }
}
