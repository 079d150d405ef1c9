/*
 * Walks the presentation root's children in schema order, stepping over each optional list and
 * reading only sldSz, whose values go into the ThemeModel's SlideSize. notesSz is expected to be
 * present, and the walk ends with the extLst step. Every check looks only at the current node, so
 * the checks must stay in element order or a later element would be missed.
 */
package unnamed;

/**
 * PPT v/presentation.xml格式化工具
 *
 */
public class PresentationFormatter extends BaseFormatter {
	@Override
	public final ModelNode createLayoutObject() {
		return new ThemeModel();
	}

	@Override
	public final void closeNode(FormatContext ctx) {
		// Step 1: 处理 sldMasterIdLst 元素
		ctx.formatNode.moveNextEx();
		// An optional element is skipped only when it is the current node. If it is absent, the
		// cursor stays put and the next check reads the same node.
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_SLDMASTERIDLST) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}

		// Step 2: 处理 notesMasterIdLst 元素
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_NOTESMASTERIDLST) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}

		// Step 3: 处理 handoutMasterIdLst 元素
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_HANDOUTMASTERIDLST) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}

		// Step 4: 处理 sldIdLst 元素
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_SLDIDLST) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}

		// Step 5: 处理 sldSz 元素
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_SLDSZ) {
			// The size is written into the SlideSize returned by the model. A missing cx or cy
			// leaves that dimension at its earlier value.
			ThemeModel themeModel = (ThemeModel) ctx.layoutNode;
			SlideSize slideSize = themeModel.getSlideSize();

			Attribute cxAttribute = ctx.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_SLDSZ_CX);
			if (cxAttribute != null) {
				// The value is unboxed as an int, so any attribute that is present must hold an
				// Integer.
				int cx = (int) cxAttribute.getValue();
				slideSize.setWidth(cx);
			}
			Attribute cyAttribute = ctx.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_SLDSZ_CY);
			if (cyAttribute != null) {
				int cy = (int) cyAttribute.getValue();
				slideSize.setHeight(cy);
			}

			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}

		// Step 6: 处理 notesSz 元素
		assert ctx.formatNode.getNode().getKind() == ElementType.P2006_NOTESSZ;
		ctx.formatNode.moveToNextSibling();
		ctx.formatNode.moveNextEx();

		// Step 7: 依次处理其他可选元素
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_SMARTTAGS) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_EMBEDDEDFONTLST) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_CUSTSHOWLST) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_PHOTOALBUM) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_CUSTDATALST) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_KINGSOKU) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_DEFAULTTEXTSTYLE) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}
		if (ctx.formatNode.getNode().getKind() == ElementType.P2006_MODIFYVERIFIER) {
			ctx.formatNode.moveToNextSibling();
			ctx.formatNode.moveNextEx();
		}

		// Step 8: 处理 extLst 元素
		finishP2006ExtLst(ctx);
		ctx.formatNode.moveNextEx();
	}
}
