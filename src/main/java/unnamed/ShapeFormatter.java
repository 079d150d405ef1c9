/*
 * Formats a group shape. It reads the shape id, then the off, ext, chOff and chExt values of xfrm
 * into a TransformFormat. From these it derives the group's scale as its own size over its child
 * extent, times the parent's scale; nested frames and shapes then use that scale to map their
 * coordinates. The cursor ctx.formatNode walks the children in fixed schema order, skipping any
 * fill, effect and scene3d elements, and formats a graphic frame and further formattable children
 * before the extLst. A group whose parent is a Slide is registered in that slide's formatter
 * mapping.
 */
package unnamed;

public class ShapeFormatter extends DefaultFormatter {
	
    @Override
    public final ModelNode createLayoutObject() {
        // The TransformFormat made here holds the child offset, child extent and scale that nested
        // formatters read through getParent().
        return new TransformFormat();
    }

    @Override
    public final void closeNode(FormatContext ctx) {
        TreeNode node;
        Attribute attribute;

        // nvGrpSpPr 元素：非视觉属性集合
        ctx.formatNode.moveNextEx();
        ctx.formatNode.moveNextEx();

        // 处理 cNvPr 元素：非视觉绘图属性
        assert ctx.formatNode.getNode().getKind() == ElementType.P2006_CNVPR;
        node = ctx.formatNode.getNode();

        attribute = node.getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
        TransformFormat transform = (TransformFormat) ctx.layoutNode;
        // The id is unboxed as an Integer, so cNvPr's id attribute must already be parsed to an
        // Integer.
        transform.setShapeId((Integer) attribute.getValue());

        ctx.formatNode.moveToNextSibling();
        ctx.formatNode.moveNextEx();


        // 处理 cNvGrpSpPr 元素：非视觉绘图属性
        assert ctx.formatNode.getNode().getKind() == ElementType.P2006_CNVGRPSPPR;
        ctx.formatNode.moveToNextSibling();
        ctx.formatNode.moveNextEx();


        // 处理 nvPr 元素：应用程序属性
        assert ctx.formatNode.getNode().getKind() == ElementType.P2006_NVPR;
        ctx.formatNode.moveToNextSibling();
        ctx.formatNode.moveNextEx();

        // grpSpPr 元素：组合形状的属性
        ctx.formatNode.moveNextEx();
        ctx.formatNode.moveNextEx();

        // 处理 xfrm 元素：二维空间中组合对象的变换
        ctx.formatNode.moveNextEx();

        if (ctx.formatNode.getNode().getKind() == ElementType.A2006_OFF) {
            node = ctx.formatNode.getNode();
            int x = (int) node.getAttribute(PropertyKey.PR_A2006_OFF_X).getValue();
            int y = (int) node.getAttribute(PropertyKey.PR_A2006_OFF_Y).getValue();
            // Unlike the graphic frame, only a parent whose class is exactly TransformFormat maps
            // the offset; a subclass parent leaves the raw values. For example, x=500 with
            // childOffsetX=100 and scaleX=2 gives 800.
            if (ctx.layoutNode.getParent().getClass().equals(TransformFormat.class)) {
                TransformFormat parentTransform = (TransformFormat) ctx.layoutNode.getParent();
                x = (int) ((x - parentTransform.getChildOffsetX()) * parentTransform.getScaleX());
                y = (int) ((y - parentTransform.getChildOffsetY()) * parentTransform.getScaleY());
            }
            // Width and height hold a fixed float value until ext is read.
            BoundsBox boundsBox = new BoundsBox(x,y,-2.1474836E09F,-2.1474836E09F);
            ctx.layoutNode.setBounds(boundsBox);
            ctx.formatNode.moveNextEx();
            ctx.formatNode.moveNextEx();
        }
        if (ctx.formatNode.getNode().getKind() == ElementType.A2006_EXT) {
            node = ctx.formatNode.getNode();

            int cx = (int) node.getAttribute(PropertyKey.PR_A2006_EXT_CX).getValue();

            int cy = (int) node.getAttribute(PropertyKey.PR_A2006_EXT_CY).getValue();

            BoundsBox offBox = new BoundsBox();
            // The ext size is stored unscaled here, and the parent's scale is applied after the
            // scale step below. If off has already set bounds, only their size is replaced, so x
            // and y survive.
            if(ctx.layoutNode.getBounds(offBox) != null){
                ctx.layoutNode.getBounds(offBox).setSize(cx,cy);
                ctx.layoutNode.setBounds(offBox);
            }else {
                BoundsBox boundsBox = new BoundsBox(-2.1474836E09F,-2.1474836E09F,(float)cx,(float)cy);
                ctx.layoutNode.setBounds(boundsBox);
            }
            ctx.formatNode.moveNextEx();
            ctx.formatNode.moveNextEx();
        }
        // chOff and chExt define the child coordinate space: nested elements subtract chOff and
        // multiply by the scale computed below.
        if (ctx.formatNode.getNode().getKind() == ElementType.A2006_CHOFF) {
            node = ctx.formatNode.getNode();
            TransformFormat groupTf = (TransformFormat) ctx.layoutNode;
            int chx = (int) node.getAttribute(PropertyKey.PR_A2006_CHOFF_X).getValue();
            int chy = (int) node.getAttribute(PropertyKey.PR_A2006_CHOFF_Y).getValue();
            groupTf.setChildOffsetX(chx);
            groupTf.setChildOffsetY(chy);

            ctx.formatNode.moveNextEx();
            ctx.formatNode.moveNextEx();

        }
        if (ctx.formatNode.getNode().getKind() == ElementType.A2006_CHEXT) {
            node = ctx.formatNode.getNode();
            TransformFormat groupTf = (TransformFormat) ctx.layoutNode;
            int chcx = (int) node.getAttribute(PropertyKey.PR_A2006_CHEXT_CX).getValue();
            int chcy = (int) node.getAttribute(PropertyKey.PR_A2006_CHEXT_CY).getValue();
            groupTf.setChildExtentWidth(chcx);
            groupTf.setChildExtentHeight(chcy);

            ctx.formatNode.moveNextEx();
            ctx.formatNode.moveNextEx();
        }

        // The group's own scale is ext over chExt: an ext width of 4000 over a chExt of 2000 gives
        // 2, and with a parent scale of 0.5 the stored scaleX is 1. A chExt of zero gives an
        // infinite or NaN float.
        TransformFormat currentLayoutTransform = (TransformFormat) ctx.layoutNode;
        BoundsBox tmpRect = new BoundsBox();
        //计算自身缩放比例，再乘以父级缩放
        float scaleXOnly = ((TransformFormat) ctx.layoutNode).getBounds(tmpRect).getWidth()
                / currentLayoutTransform.getChildExtentWidth();
        float scaleYOnly = ((TransformFormat) ctx.layoutNode).getBounds(tmpRect).getHeight()
                / currentLayoutTransform.getChildExtentHeight();
        // The parent is cast without a check, so this step needs the parent layout node to be a
        // TransformFormat.
        currentLayoutTransform.setScaleX(scaleXOnly
                * ((TransformFormat) ctx.layoutNode.getParent()).getScaleX());
        currentLayoutTransform.setScaleY(scaleYOnly
                * ((TransformFormat) ctx.layoutNode.getParent()).getScaleY());
        // The new size is width*scaleX/scaleXOnly, which equals the width times the parent's
        // scale. With the numbers above, 4000*1/2 = 2000, which is 4000*0.5; x and y are kept.
        if(ctx.layoutNode.getBounds(tmpRect) !=null){
            BoundsBox offBox = ctx.layoutNode.getBounds(tmpRect);
            float cx = ((TransformFormat) ctx.layoutNode).getBounds(tmpRect).getWidth() * ((TransformFormat) ctx.layoutNode).getScaleX()/scaleXOnly;
            float cy = ((TransformFormat) ctx.layoutNode).getBounds(tmpRect).getHeight() * ((TransformFormat) ctx.layoutNode).getScaleY()/scaleYOnly;
            offBox.setSize(cx,cy);
            ctx.layoutNode.setBounds(tmpRect);
        }else {
            ModelNode layoutNode = ctx.layoutNode;
            float cx = ((TransformFormat) ctx.layoutNode).getBounds(tmpRect).getWidth() * ((TransformFormat) ctx.layoutNode).getScaleX()/scaleXOnly;
            float cy = ((TransformFormat) ctx.layoutNode).getBounds(tmpRect).getHeight() * ((TransformFormat) ctx.layoutNode).getScaleY()/scaleYOnly;
            BoundsBox boundsBox = new BoundsBox(-2.1474836E09F,-2.1474836E09F,cx,cy);
            layoutNode.setBounds(boundsBox);
        }
        ctx.formatNode.moveNextEx();

        // 处理填充元素（可选）
        node = ctx.formatNode.getNode();
        // At most one fill element is skipped. Any other kind leaves the cursor in place for the
        // effect check.
        switch (node.getKind()) {
            case A2006_NOFILL:
                ctx.formatNode.moveToNextSibling();
                ctx.formatNode.moveNextEx();
                break;
            case A2006_SOLIDFILL:
                ctx.formatNode.moveToNextSibling();
                ctx.formatNode.moveNextEx();
                break;
            case A2006_GRADFILL:
                ctx.formatNode.moveToNextSibling();
                ctx.formatNode.moveNextEx();
                break;
            case A2006_BLIPFILL:
                ctx.formatNode.moveToNextSibling();
                ctx.formatNode.moveNextEx();
                break;
            case A2006_PATTFILL:
                ctx.formatNode.moveToNextSibling();
                ctx.formatNode.moveNextEx();
                break;
            case A2006_GRPFILL:
                ctx.formatNode.moveToNextSibling();
                ctx.formatNode.moveNextEx();
                break;
            default:
                break;
        }

        // 处理 effectLst 或 effectDag 元素（可选）
        node = ctx.formatNode.getNode();
        ElementType elementType = node.getKind();
        // Either effect element is skipped in the same way; any other kind falls through to the
        // scene3d check.
        switch (elementType) {
            case A2006_EFFECTLST:
            case A2006_EFFECTDAG:
                ctx.formatNode.moveToNextSibling();
                ctx.formatNode.moveNextEx();
                break;
            default:
                break;
        }

        // 处理 scene3d 元素（可选）
        if (ctx.formatNode.getNode().getKind() == ElementType.A2006_SCENE3D) {
            ctx.formatNode.moveToNextSibling();
            ctx.formatNode.moveNextEx();
        }
        // 处理 extLst 元素
        finishA2006ExtLst(ctx);
        // After the grpSpPr extLst step, one more advance leaves grpSpPr so the group's child
        // elements can be read.
        ctx.formatNode.moveNextEx();

		//graphic frame
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_GRAPHICFRAME) {
			// A graphic frame at the current position is formatted first. processRemaining then
			// formats further formattable children until it reaches a kind that is not
			// formattable, which the next step reads as extLst.
			formatChildNodes(ctx);
		}
		processRemaining(ctx);

		//Ext List
		finishP2006ExtLst(ctx);
		ctx.formatNode.moveNextEx();
		// 维护mapping
		if(ctx.layoutNode.getParent() instanceof Slide){
			((Slide) ctx.layoutNode.getSourceNode().getTree().getRoot().getPartHolder())
					.getFormatterMapping().addShape((TransformFormat) ctx.layoutNode);
		}
	}

	@Override
    public final void applyLayoutRect(FormatContext ctx) {
        super.applyLayoutRect(ctx);
        ModelNode layoutNode = ctx.layoutNode;
        BoundsBox rect = ctx.contentRect;
		// With no content rect, the bounds fall back to a square of 3416320 per side at the
		// origin.
		if (rect==null) {
			rect = new BoundsBox(0,0, 3416320,3416320);
		}
		layoutNode.setBounds(rect);
        BoundsBox offsetRect = new BoundsBox();
        // The offset rect and the layout rect are both copied from the absolute bounds.
        ctx.copyOffsetRect(layoutNode.getAbsoluteBounds(offsetRect));
        ctx.copyLayoutRect(layoutNode.getAbsoluteBounds(offsetRect));
    }

	@Override
	public final void onFormat(FormatContext ctx) {
		FormatStateType stateType = ctx.parentContext.state;
		// The state is set to OK whatever the parent's state is.
		ctx.state = FormatStateType.FormatStateType_OK;
	}

    private void processRemaining(FormatContext ctx) {
        // 依次格式化连续的可格式化元素
        while (ctx.formatNode.getNode().getKind().isFormattable()) {
            formatChildNodes(ctx);
        }
    }
}
