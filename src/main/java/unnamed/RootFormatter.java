/*
 * Sets up the layout root: it links a new RootNode to the source tree, gives it a very large area
 * to measure in and a small padding, copies an OK state from its parent, and sizes itself from its
 * measured children.
 */
package unnamed;

/**
 * 该格式化工具负责将模型处理到主体可排入页面。不会被Override
 *
 */
public class RootFormatter extends OffsetFormatter {

	@Override
    public final BoundsBox measureNode(BoundsBox rect, FormatContext ctx) {

        // 0x40000000 is 2^30, so the rect is 1073741824 by 1073741824 with its corner at the
        // origin.
        rect.setRect(0.0F, 0.0F,
                (float) (0x40000000), (float) (0x40000000));
        return rect;
    }
	@Override
	public final FormatContext prepareNode(FormatDocument ctx, TreeNode sourceNode) {
		// A source node may hold only one layout object, and the link is set in both directions
		// before the context is created.
		assert (sourceNode.getPartHolder() == null) : "alread exist relative layoutobject.";

		ModelNode layoutNode = (ModelNode) new RootNode();
		sourceNode.setPartHolder(layoutNode);
		layoutNode.setSourceNode(sourceNode);

		return FormatContext.create(ctx, layoutNode, null);
    }
	// 应用布局区域
	@Override
	public final void applyLayoutRect(FormatContext ctx) {
		RootNode rootNode = (RootNode) ctx.layoutNode;
		int padding=0;
		try {
			// 2.0 is converted from EMU to millimetres and truncated to an int; if the conversion
			// fails, the padding stays 0.
			padding = (int) UnitConverter.convert(MapUnit.MAP_EMU, MapUnit.MAP_MM, 0x2.0p0F);
		} catch (ConversionException ex) {
		}
		rootNode.setPaddingX(padding);
		rootNode.setPaddingY(padding);
		super.applyLayoutRect(ctx);
	}

	@Override
	public final void onFormat(FormatContext ctx) {
		FormatStateType stateType = ctx.parentContext.state;
		// Only an OK parent state is copied; any other parent state leaves ctx.state as it was.
		if (FormatStateType.FormatStateType_OK == stateType) {
			ctx.state = FormatStateType.FormatStateType_OK;
		}
	}

	@Override
	public final void onChildLayout(FormatContext ctx) {
		ModelNode pageModel = ctx.layoutNode;
		BoundsBox tmp = new BoundsBox();
		// The children are measured into a scratch box, and its width and height become the root's
		// layout size.
		pageModel.measureChildren(tmp, null);
		pageModel.setLayoutWidth(tmp.getWidth());
		pageModel.setLayoutHeight(tmp.getHeight());
	}
}
