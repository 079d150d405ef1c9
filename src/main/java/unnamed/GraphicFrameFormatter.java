/*
 * Reads a graphic frame's children in their fixed schema order with the shared cursor
 * ctx.formatNode. Along the way it copies the cNvPr id and the off/ext position and size into the
 * layout node. It then dispatches on the first element inside graphicData: tables, charts and
 * diagram ids go to child formatting, an OLE object takes its preview image from the VML drawing
 * part, and alternate content uses the picture in its Fallback. Each step expects the cursor on
 * the element it checks and leaves it on the following one, so the steps must keep this order.
 */
package unnamed;

import cn.norvavio.base.log.Log;

/**
 * p:gfrm格式化工具
 */
public class GraphicFrameFormatter extends DefaultFormatter {

	/**
	 * Set to false once an alternate-content fallback picture has been handed to child formatting;
	 * it starts as true for each formatter instance.
	 */
	private boolean oleFallbackActive = true;

	@Override
	public final ModelNode createLayoutObject() {
		// closeNode casts ctx.layoutNode to ShapeAdapter and applyOleImage casts it to
		// GraphicFrameNode, so the object made here has to satisfy both casts.
		return new GraphicFrameNode();
	}

	@Override
	public final void closeNode(FormatContext ctx) {

		//nvGraphicFramePr 元素:⾮视觉⼯具集（Non-Visual Tool Collection）
		ctx.formatNode.moveNextEx();
		// An unexpected element only trips the assert. With assertions off, this whole branch is
		// skipped, the cursor is not moved, and the xfrm check below reads the same node.
		if (ctx.formatNode.getNode().getKind() != ElementType.P2006_NVGRAPHICFRAMEPR) {
			assert false;
		} else {
			//cNvPr 元素（⾮视觉绘图属性）
			ctx.formatNode.moveNextEx();
			if (ctx.formatNode.getNode().getKind() != ElementType.P2006_CNVPR) {
				assert false;
			} else {
				TreeNode node = ctx.formatNode.getNode();
				Attribute attribute = node.getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
				ShapeAdapter shape = (ShapeAdapter) ctx.layoutNode;
				// The id is unboxed as an Integer, so the cNvPr id attribute must be present and
				// already parsed to an Integer.
				shape.setShapeId((Integer)attribute.getValue());
				ctx.formatNode.moveToNextSibling();
				ctx.formatNode.moveNextEx();
			}

			// Step 3: 处理 cNvGraphicFramePr 元素
			if (ctx.formatNode.getNode().getKind() != ElementType.P2006_CNVGRAPHICFRAMEPR) {
				assert false;
			} else {
				ctx.formatNode.moveToNextSibling();
				ctx.formatNode.moveNextEx();
			}

			// Step 4: 处理 nvPr 元素
			if (ctx.formatNode.getNode().getKind() != ElementType.P2006_NVPR) {
				assert false;
			} else {
				ctx.formatNode.moveToNextSibling();
				ctx.formatNode.moveNextEx();
			}
			// One more advance after nvPr, so that the xfrm check below finds the cursor on xfrm.
			ctx.formatNode.moveNextEx();
		}

		// Step 5: 处理 xfrm 元素
		if (ctx.formatNode.getNode().getKind() != ElementType.P2006_XFRM) {
			assert false;
		} else {
			ctx.formatNode.moveNextEx();
			if (ctx.formatNode.getNode().getKind() == ElementType.A2006_OFF) {
				TreeNode offNode = ctx.formatNode.getNode();
				int x = (int) offNode.getAttribute(PropertyKey.PR_A2006_OFF_X).getValue();
				int y = (int) offNode.getAttribute(PropertyKey.PR_A2006_OFF_Y).getValue();

				if (ctx.layoutNode.getParent() instanceof TransformFormat) {
					TransformFormat transform = (TransformFormat) ctx.layoutNode.getParent();
					// The frame's coordinates are mapped out of the parent group's child space.
					// For example, x=1000 with childOffsetX=200 and scaleX=0.5 gives
					// (1000-200)*0.5 = 400; the int cast truncates any fraction.
					x = (int) ((x - transform.getChildOffsetX()) * transform.getScaleX());
					y = (int) ((y - transform.getChildOffsetY()) * transform.getScaleY());
				}
				// Only x and y are known at this point, so width and height hold a fixed float
				// value until ext is read.
				BoundsBox boundsBox = new BoundsBox(x,y,-2.1474836E09F,-2.1474836E09F);
				ctx.layoutNode.setBounds(boundsBox);

				ctx.formatNode.moveToNextSibling();
				ctx.formatNode.moveNextEx();
			}
			if (ctx.formatNode.getNode().getKind() == ElementType.A2006_EXT) {
				TreeNode extNode = ctx.formatNode.getNode();
				int cx = (int) extNode.getAttribute(PropertyKey.PR_A2006_EXT_CX).getValue();
				int cy = (int) extNode.getAttribute(PropertyKey.PR_A2006_EXT_CY).getValue();

				if (ctx.layoutNode.getParent() instanceof TransformFormat) {
					TransformFormat transform = (TransformFormat) ctx.layoutNode.getParent();
					// Sizes are only scaled, never shifted: cx=2000 with scaleX=0.5 becomes 1000.
					cx = (int) (cx * transform.getScaleX());
					cy = (int) (cy * transform.getScaleY());
				}
				BoundsBox offBox = new BoundsBox();
				// When off has already set bounds, the new size is written into that box and
				// stored again, keeping x and y. Without off, a new box is made that carries only
				// the size.
				if(ctx.layoutNode.getBounds(offBox) != null){
					ctx.layoutNode.getBounds(offBox).setSize(cx,cy);
					ctx.layoutNode.setBounds(offBox);
				}else {
					BoundsBox boundsBox = new BoundsBox(-2.1474836E09F,-2.1474836E09F,(float)cx,(float)cy);
					ctx.layoutNode.setBounds(boundsBox);
				}

				ctx.formatNode.moveToNextSibling();
				ctx.formatNode.moveNextEx();
			}
			// Advances past the end of xfrm so that the cursor reaches graphic.
			ctx.formatNode.moveNextEx();
		}

		// Step 6: 处理 graphic 元素
		assert ctx.formatNode.getNode().getKind() == ElementType.A2006_GRAPHIC;
		// Step 7: 处理 graphicData 元素
		ctx.formatNode.moveNextEx();
		assert ctx.formatNode.getNode().getKind() == ElementType.A2006_GRAPHICDATA;
		ctx.formatNode.moveNextEx();
		// 检查具体的 graphicData 类型
		ElementType graphicDataType = ctx.formatNode.getNode().getKind();
		
		// The case is picked by the first element inside graphicData; any kind not listed is
		// passed over without formatting.
		switch (graphicDataType) {
		// The table and any formattable elements that follow it are each formatted in turn.
		case A2006_TBL:
			// 处理表格
			processRemaining(ctx);
			break;
		case C2006_CHART:
			if (ctx.formatNode.getNode().getKind() == ElementType.C2006_CHART) {
				formatChildNodes(ctx);
			}
			break;
		case DGM2006_RELIDS:
			// 处理 dgm:relIds
			formatChildNodes(ctx);
			break;
		// The OLE preview image is read from the VML drawing part, not from this subtree, and the
		// cursor is not advanced in this case.
		case P2006_OLEOBJ:
			// 处理 OLE 对象
			applyOleImage(ctx);
			break;
		// Inside alternate content the Choice branch is stepped over and only Fallback is read.
		// After an optional embed child, a pic element is formatted as the frame's content.
		case MC2006_ALTERNATECONTENT:
			ctx.formatNode.moveNextEx();
			//忽略
			if(ctx.formatNode.getNode().getKind() == ElementType.MC2006_CHOICE){
				ctx.formatNode.moveToNextSibling();
				ctx.formatNode.moveNextEx();
			}
			//解析OLEOBJ
			if(ctx.formatNode.getNode().getKind() == ElementType.MC2006_FALLBACK){
				ctx.formatNode.moveNextEx();
				if(ctx.formatNode.getNode().getKind() == ElementType.P2006_OLEOBJ){
					//跳过embed子元素
					ctx.formatNode.moveNextEx();
					if(ctx.formatNode.getNode().getKind() == ElementType.P2006_EMBED){
						ctx.formatNode.moveToNextSibling();
						ctx.formatNode.moveNextEx();
					}

					// 处理 pic 元素（包含 blipFill 和 spPr）
					if (ctx.formatNode.getNode().getKind() == ElementType.P2006_PIC) {
						oleFallbackActive = false;
						formatChildNodes(ctx);
					}
					ctx.formatNode.moveNextEx();

				}
				ctx.formatNode.moveNextEx();

			}
			// After this advance, control falls through into default, which does nothing.
			ctx.formatNode.moveNextEx();
		default:
			break;
		}

		// Step 8: 处理 extLst 元素
		ctx.formatNode.moveNextEx();
		ctx.formatNode.moveNextEx();
		finishP2006ExtLst(ctx);
		ctx.formatNode.moveNextEx();
	}

	// 依次格式化连续的可格式化元素
	private void processRemaining(FormatContext ctx) {
		// formatChildNodes has to move the cursor forward on each call, or this loop would never
		// end. The loop stops at the first kind that is not formattable.
		while (ctx.formatNode.getNode().getKind().isFormattable()) {
			formatChildNodes(ctx);
		}
	}

	@Override
	public final void applyLayoutRect(FormatContext ctx) {
		
		super.applyLayoutRect(ctx);
		ModelNode layoutNode = ctx.layoutNode;
		BoundsBox rect = ctx.contentRect;
		// contentRect is used as the bounds exactly as given. A null rect only logs, when debug is
		// on, and asserts, so the bounds are left as they were.
		if (rect!=null) {
			if(debugEnabled){
				Log.d("Formatter", String.format("GraphicFrameFrmFormatter(%f %f %f %f)",
				rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
			}
			layoutNode.setBounds(rect);
		} else{
			if(debugEnabled){
				Log.d("Formatter", "this GraphicFrameFrm rect is null!");
			}
			assert false;
		}
		// contentRect is cleared after use so that it is not applied again, and the offset rect is
		// copied from the bounds that were just set.
		ctx.contentRect = null;
		ctx.copyOffsetRect(layoutNode.getBounds(new BoundsBox()));
	}

	/**
	 * Finds the VML shape whose id equals the OLE object's spid. It then follows that shape's
	 * imagedata relationship to an embedded part and stores the part's file data as the frame's
	 * image.
	 */
	private void applyOleImage(FormatContext ctx) {
		// Only the first vmlDrawing relationship of the current part is used, so the set must hold
		// at least one entry.
		String spid = (String) ctx.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_OLEOBJ_SPID).getValue();
		/*
		从 rels 中找到类型为 vmlDrawing 的 relationship
		 */
		Relationship vmlDrawingRel = (Relationship) ctx.formatNode.getOwner().getTree().getRelationships().getByType(ContentType.RELATIONSHIPS_VMLDRAWING).toArray()[0];
		PartSite site = ctx.document.getPresentation().resolveSite(vmlDrawingRel.getTarget());

		NodeCursor ownerCursor;
		// A NullPointerException while opening the drawing, such as one from an unresolved site,
		// ends the lookup and leaves the frame without an image.
		try {
			ownerCursor = new NodeCursor(site.getRootNode());
		} catch (NullPointerException e) {
			return;
		}
		do {
			Attribute spidAttr = ownerCursor.getNode().getAttribute(PropertyKey.PR_V_SHAPE_ID);
			// Nodes that have no shape id are stepped over in the same way as shapes whose id does
			// not match.
			if (spidAttr.empty()) {
				ownerCursor.moveToNextSibling();
				ownerCursor.moveNextEx();
			} else {
				String spidval = (String) spidAttr.getValue();
				if (spidval.equals(spid)) {
					// On a match the cursor steps into the shape and reads the imagedata
					// relationship id from the node it lands on. That rId is resolved against the
					// drawing part's own relationships, not the slide's.
					ownerCursor.moveNextEx();
					Attribute imageDataRIdAttr = ownerCursor.getNode().getAttribute(PropertyKey.PR_O_IMAGEDATA_RELID);
					String rId = (String) imageDataRIdAttr.getValue();
					String embededRelTarget = ownerCursor.getOwner().getTree().getRelationships().getById(rId).getTarget();
					EmbeddedFileNode vEmbeddedRsc = (EmbeddedFileNode) ownerCursor.getOwner().getDocument().getPart(embededRelTarget).getRootNode();
					ImageData image = new ImageData(2,vEmbeddedRsc.getFileData());
					((GraphicFrameNode) ctx.layoutNode).setImage(image);
					return;
				} else {
					ownerCursor.moveToNextSibling();
					ownerCursor.moveNextEx();
				}
			}
			// The walk ends when the cursor reports the last node, so a spid with no match leaves
			// the image unset.
			if (ownerCursor.isLast()) {
				break;
			}
		} while (true);
	}

}
