/*
 * Places a child's base rectangle like the default formatter, then shifts the leading flow edge by
 * the offset of the node this formatter lays out.
 */
package unnamed;

public class OffsetFormatter extends DefaultFormatter {

    @Override
    public final BoundsBox computeOffset(BoundsBox layoutBox, FormatContext context)    // relative to parent node
    {
        super.computeOffset(layoutBox, context);
        // In layoutChildren this runs with the container's own context, so context.layoutNode is
        // this formatter's node and must be an OffsetNode; otherwise the cast throws
        // ClassCastException.
        OffsetNode oformatNode = (OffsetNode) context.layoutNode;

        TextDirection dir = context.layoutNode.getTextDirection();
        // Vertical directions shift by the Y offset and horizontal ones by X. For example, in
        // HORZ_LTR with a child flow left of 100 and offsetX 12, the left edge becomes 112. A
        // direction outside these four keeps the base result unchanged.
        if (TextDirection.VERT_UTD == dir) {
            float tmpTop = layoutBox.getTop();
            layoutBox.setTop(tmpTop + oformatNode.getOffsetY());

        } else if (TextDirection.HORZ_LTR == dir) {
            float tmpLeft = layoutBox.getLeft();
            layoutBox.setLeft(tmpLeft + oformatNode.getOffsetX());

        } else if (TextDirection.VERT_DTU == dir) {
            float tmpBottom = layoutBox.getBottom();
            layoutBox.setBottom(tmpBottom + oformatNode.getOffsetY());

        } else if (TextDirection.HORZ_RTL == dir) {
            float tmpRight = layoutBox.getRight();
            layoutBox.setRight(tmpRight + oformatNode.getOffsetX());
        }
        return layoutBox;
    }
}
