/*
 * Lays out picture shapes, whose model node is a PictureNode. It gives children the node's bounds
 * as their offset area, reads the picture id and blip fill, and steps past the picture's
 * non-visual properties element. A picture inside a graphic frame is moved to the frame's origin.
 */
package unnamed;

public class PictureFormatter extends AbstractShapeFormatter {

    @Override
    public final ModelNode createLayoutObject() {
        return new PictureNode();
    }

    @Override
    public final void closeNode(FormatContext context) {
        super.closeNode(context);
    }

    @Override
    public final void applyLayoutRect(FormatContext context) {
        super.applyLayoutRect(context);

        PictureNode picNode = (PictureNode) context.layoutNode;

        BoundsBox bounds = new BoundsBox();
        // Children are placed inside the picture's bounds as they stand after the superclass
        // applied layoutRect.
        context.copyOffsetRect(picNode.getBounds(bounds));
    }

    @Override
    public final void applyOffset(FormatContext context) {
        super.afterChildren(context);
    }

    @Override
    protected final void formatBase(FormatContext context) {
        formatPic(context);
    }

    @Override
    protected final void formatPlaceholderData(FormatContext context) {
        assert (context.formatNode.getNode().getKind() == ElementType.P2006_CNVPICPR);
        context.formatNode.moveToNextSibling();
        context.formatNode.moveNext();
    }

    @Override
    protected final void formatNvShapeProps(FormatContext context) {
        TreeNode node = context.formatNode.getNode();
        // The id attribute's value is cast to Integer, so the attribute must exist here and hold
        // that type.
        Integer id = (Integer) node.getAttribute(PropertyKey.PR_P2006_CNVPR_ID).getValue();
        ((PictureNode) context.layoutNode).setId(id);
    }

    @Override
    protected final void applyTransform(FormatContext context) {
        super.applyTransform(context);

        BoundsBox rect = new BoundsBox();
        context.layoutNode.getBounds(rect);

        // The parent layout node must be backed by an office node at this point, or this
        // dereference fails.
        TreeNode parent = context.layoutNode.getParentNode().getOfficeNode();
        if (parent.getKind() == ElementType.P2006_GRAPHICFRAME) {
            // Inside a graphic frame the picture keeps its size but moves to 0,0. For example,
            // bounds at 50,80 of size 200 by 100 become 0,0 of size 200 by 100.
            context.layoutNode.setBounds(new BoundsBox(0, 0, rect.getWidth(), rect.getHeight()));
        }
    }

    /**
     * 处理图片的填充
     */
    @Override
    final void formatBlipFill(FormatContext context) {
        TreeNode node = context.formatNode.getNode();
        // Acts only when the cursor is on a P2006_BLIPFILL element. Otherwise nothing is set and
        // the cursor is left where it is.
        if (node.getKind() == ElementType.P2006_BLIPFILL) {
            BlipFillProperties fillProps = (BlipFillProperties) FillParser.parseBlipFill(context);
            ((PictureNode) context.layoutNode).setBlipFill(fillProps);
        }
    }

}
