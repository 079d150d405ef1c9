/*
 * Formats one inline line node: prepareNode creates a fresh LineNode, layoutContext runs the
 * inherited steps, and applyOffset sizes the node from its previous sibling according to the
 * parent's text direction. In vertical text the width comes from a preceding glyph run, or from a
 * measured character after a space node. In left-to-right text the height comes from a preceding
 * glyph run, or from a measured space. Dirty-width and dirty-height flags are cleared only when
 * the context ends in the OK state.
 */
package unnamed;

import cn.norvavio.base.log.Log;

public final class InlineFormatter extends SpaceMeasurer {
	@Override
	public final FormatContext prepareNode(FormatDocument documentContext, TreeNode cursor) {
		LineNode node = new LineNode();
		return FormatContext.create(documentContext, node, null);

	}

	@Override
	public final void applyOffset(FormatContext formatContext) {
		ModelNode node = formatContext.layoutNode;
		// Direction is read from the parent, so the node must already be attached. Only VERT_UTD
		// and HORZ_LTR are handled; any other direction leaves the node untouched.
		TextDirection textDirection = node.getParent().getTextDirection();

		if (textDirection == TextDirection.VERT_UTD) {
			node.setBounds(formatContext.layoutRect);
			ModelNode prevChild = node.getPrevious();

			// With no predecessor, or one that is neither a space nor a glyph run, the vertical
			// width stays 0.
			float textWidth = 0.0f;

			if (prevChild != null) {
				if (prevChild instanceof SpaceNode) {
					// Assumes an EmbeddedNode sits three levels above this node and supplies the
					// font size; a tree of another shape makes the cast throw.
					EmbeddedNode mycontainer = (EmbeddedNode) node.getParent().getParent().getParent();
					int fontSize = mycontainer.getStyleRun().getStyleProps().getFontSize();
					NativeDocument drawingContext = formatContext.document.getTheme();
					// push and pop bracket the font change, so the shared theme context gets its
					// previous font back after measuring.
					drawingContext.push();
					FontStyle font = drawingContext.getFont();
					font.setFontName("Arial");
					font.setSize(fontSize);
					textWidth = drawingContext.measureText("人");
					drawingContext.pop();

				}
				else if (prevChild instanceof GlyphRun) {
					textWidth = prevChild.getWidth();
				}
			}
			node.setWidth(textWidth);
		}else if (textDirection == TextDirection.HORZ_LTR) {
			node.setBounds(formatContext.layoutRect);
			ModelNode prevChild = node.getPrevious();
			float textWidth = 0.0f;
			// a first child takes the width of a space
			if (prevChild == null || SpaceNode.class.isInstance(prevChild)) {
				EmbeddedNode mycontainer = (EmbeddedNode) node.getParent().getParent().getParent();
				int fontSize = mycontainer.getStyleRun().getStyleProps().getFontSize();
				NativeDocument dc = formatContext.document.getTheme();
				float width = measureSpaceWidth(dc, fontSize);
				textWidth = width;
			}
			else if (GlyphRun.class.isInstance(prevChild)) {
				// Unlike the vertical branch, a missing predecessor is treated like a space here,
				// so a first child still gets a height.
				textWidth = prevChild.getHeight();
			}
			node.setHeight(textWidth);

		}
	}

	@Override
	public final void layoutContext(FormatContext formatContext) {
		if (debugEnabled)
			Log.log("Formatter",
					String.format("Formatter begin:%s(%d)(LayoutRect:%s)\n", formatContext.layoutNode.getClass().getSimpleName(),
								  formatContext.layoutNode.hashCode(), formatContext.layoutRect.toString()));
		// Nodes that need neither formatting nor positioning are skipped entirely, including the
		// closing debug log.
		if (formatContext.layoutNode.needsFormat() || formatContext.layoutNode.needsPosition()) {
			if (formatContext.repeated) {
				readContent(formatContext);
			}
			formatContext.contentRect = new BoundsBox();
			BoundsBox returned_bounds = null;
			formatContext.layoutNode.fillBounds(formatContext.contentRect);
			if (formatContext.layoutNode.needsFormat())
				applyLayoutRect(formatContext);
			// Children are measured and laid out only on the first pass and only for attached
			// nodes that need positioning. measureNode's result becomes the offset rect before the
			// before, layout and after child hooks run in that order.
			if (formatContext.firstPass && !formatContext.layoutNode.isDetached()
					&& formatContext.layoutNode.needsPosition()) {
				returned_bounds = measureNode(new BoundsBox(), formatContext);
				formatContext.copyOffsetRect(returned_bounds);
				beforeChildren(formatContext);
				layoutChildren(formatContext);
				afterChildren(formatContext);
			}

			if (formatContext.layoutNode.needsFormat()) {
				onFormat(formatContext);
				applyOffset(formatContext);
			}

			// Any other final state leaves the dirty flags set, so a later pass formats the node
			// again.
			if (FormatStateType.FormatStateType_OK == formatContext.state) {
				formatContext.layoutNode.setDirtyWidth(false);
				formatContext.layoutNode.setDirtyHeight(false);
			}
			formatContext.layoutNode.setFormatted(true);
			// Cleared only after onFormat and applyOffset, because subclass versions of those read
			// the parent context's state and node.
			formatContext.parentContext = null;

			returned_bounds = new BoundsBox();
			if (debugEnabled)
				Log.log("Formatter",
						String.format("Formatter end:%s(%d)(OffsetRet:%s)(FormatContextState:%s)\n", formatContext.layoutNode.getClass().getSimpleName(),
									  formatContext.layoutNode.hashCode(), formatContext.layoutNode.fillBounds(returned_bounds).toString(),
									  formatContext.state.toString()));
		}
	}
}
