/*
 * Lays out connector shapes, whose model node is a ConnectionNode. Unlike the base behaviour, it
 * keeps the bounds the node had when layout began, tags the node with its id and steps past the
 * connector's non-visual properties element.
 */
package unnamed;

import cn.norvavio.base.log.Log;

public class ConnectionShapeFormatter extends AbstractShapeFormatter {

    @Override
    public final ModelNode createLayoutObject() {
        return new ConnectionNode();
    }

    @Override
    public final void applyLayoutRect(FormatContext context) {
        super.applyLayoutRect(context);

        ModelNode node = context.layoutNode;
        BoundsBox rect = context.contentRect;

        if (rect != null) {
            if (BaseFormatter.debugEnabled)
                Log.d("Formatter", String.format("CxnShapeFrameFormatter(%f %f %f %f)",
                        rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight()));

            // layoutContext fills contentRect from the node's bounds before calling
            // applyLayoutRect, so this undoes the layoutRect the superclass just applied and the
            // node keeps its starting bounds.
            node.setBounds(rect);

        } else {
            if (BaseFormatter.debugEnabled)
                Log.d("ERROR", "this Cxnshape rect is null");
            // Reached only when contentRect was never set, meaning applyLayoutRect was called
            // outside layoutContext's normal order.
            node.setBounds(new BoundsBox(0, 0, 10000, 10000));
        }

        BoundsBox bounds = new BoundsBox();
        // Children are then placed inside the node's final bounds.
        context.copyOffsetRect(node.getBounds(bounds));
    }

    @Override
    protected final void formatBase(FormatContext context) {
        formatCxnSp(context);
    }

    @Override
    protected final void formatPlaceholderData(FormatContext context) {
        assert (context.formatNode.getNode().getKind() == ElementType.P2006_CNVCXNSPPR);
        context.formatNode.moveToNextSibling();
        context.formatNode.moveNext();
    }

    @Override
    protected final void formatNvShapeProps(FormatContext context) {
        // parse id
        TreeNode node = context.formatNode.getNode();
        Integer id = (Integer) node.getAttribute(PropertyKey.PR_P2006_CNVPR_ID).getValue();
        ((ConnectionNode) context.layoutNode).setId(id);
    }

}
