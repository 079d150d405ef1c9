/*
 * Links a chart reference to one layout object shared with the chart part it points to, then reads
 * that part's elements in a fixed order through a single cursor. prepareNode binds the shared
 * ChartSpaceLayout and places it among the section's layout children. readContent hands the title,
 * plot area and legend to their own formatters, and computeOffset gives them the parent rectangle,
 * adjusted by a margin unless they are overlaid. At finish, an overlaid legend is moved last.
 */
package unnamed;

public class ChartSpaceReader extends BaseFormatter {

	/**
	 * A present value becomes the layout's style id, and the cursor then steps past the style
	 * element.
	 */
	private static void readStyle(FormatContext context) {
		 if (context.formatNode.getNode().getKind() != ElementType.C2006_STYLE) {
			 assert false;
		 }
		 else {
		 	Attribute attribute = context.formatNode.getNode().getAttribute(PropertyKey.PR_C2006_STYLE_VAL);
		 	if (!attribute.empty()) {
		 		((ChartSpaceLayout)context.layoutNode).styleId = ((Integer)attribute.getValue()); 
		 	}
		 	context.formatNode.moveToNextSibling();
		 	context.formatNode.moveNext();
		 	return;
		 }
	 }

	/**
	 * Steps past the extension list without reading it.
	 */
	private static void readExtLst(FormatContext context) {
		 if (context.formatNode.getNode().getKind() != ElementType.C2006_EXTLST) {
			 assert false;
		 }
		 else {
		 	context.formatNode.moveToNextSibling();
		 	context.formatNode.moveNext();
		 	return;
		 }
	 }
	
	@Override
	public final ModelNode createLayoutObject() {
		return new ChartSpaceLayout();
	}
	
	@Override
	public final FormatContext prepareNode(FormatDocument document, TreeNode chartNode) {
		// The chart id names a package relationship. The returned context's cursor walks the root
		// node of that relationship's target part, not chartNode itself.
		String id = (String)chartNode.getAttribute(PropertyKey.PR_C2006_CHART_ID).getValue();
		Relationship relationship = chartNode.getTree().getPackage().getRelationships().getRelationship(id);
		DocumentTree part = document.getPresentation().getPartByTarget(relationship.getTarget()).getContent();
		TreeNode rootNode = part.getRootNode();
		// Only a reference without a layout object is bound. It either gets a new ChartSpaceLayout
		// that the part root then shares, or takes the root's existing one, so a part root and its
		// references share one layout object.
		if (chartNode.getPartHolder() == null) {
			ModelNode layoutNode;
			if (rootNode.getPartHolder() == null) {
				if (chartNode.getPartHolder() == null) {
					layoutNode = new ChartSpaceLayout();
					chartNode.setPartHolder(layoutNode);
					layoutNode.bindNode(chartNode);
				}
				layoutNode = chartNode.getPartHolder();
				rootNode.setPartHolder(layoutNode);
			}
			else {
				layoutNode = rootNode.getPartHolder();
				chartNode.setPartHolder(layoutNode);
				layoutNode.bindNode(chartNode);
			}
			// The layout object is inserted into a tree only when the section start has a layout
			// holder; otherwise it stays unattached.
			OfficeElement sectionStart = chartNode.findSectionStart();
			ModelNode partHolder;
			if (sectionStart != null) {
				partHolder = sectionStart.getPartHolder();
			}
			else {
				partHolder = null;
			}
			if (partHolder != null) {
				// insert after the next node that already has a layout object, else append
				TreeNode nextNode = chartNode.findNextNode();
				while (nextNode != null && nextNode.getPartHolder() == null) {
					nextNode = nextNode.findNextNode();
				}
				if (nextNode != null) {
					partHolder.getChildren().insertAfter(nextNode.getPartHolder(), layoutNode);
				}
				else {
					partHolder.getChildren().append(layoutNode);
				}
			}
		}
		FormatContext context = FormatContext.create(document, chartNode.getPartHolder(), null);
		context.formatNode = new NodeCursor(rootNode);
		return context;
	}
	
	@Override
	public final BoundsBox computeOffset(BoundsBox output, FormatContext context)	{
		// The output starts as a copy of the parent's layout rectangle. A non-overlaid title adds
		// its top margin, and a non-overlaid legend adds the margin on its own side, with
		// top-right adding both top and right. Any other parent kind passes the rectangle
		// unchanged.
		if (context.parentContext.layoutNode.getNode().getKind() == ElementType.C2006_TITLE) {
			context.parentContext.layoutRect.copyTo(output);
			if (!((TitleLayout)context.parentContext.layoutNode).overlay) {
				output.addTop(context.parentContext.layoutNode.getTopMargin());
			}
		}
		else if (context.parentContext.layoutNode.getNode().getKind() == ElementType.C2006_LEGEND) {
			context.parentContext.layoutRect.copyTo(output);
			LegendLayout legend = (LegendLayout)context.parentContext.layoutNode;
			if (!legend.overlay) switch (legend.legendPosition) {
			case BOTTOM:
				output.addBottom(context.parentContext.layoutNode.getBottomMargin());
				break;
			case LEFT:
				output.addLeft(context.parentContext.layoutNode.getLeftMargin());
				break;
			case TOP:
				output.addTop(context.parentContext.layoutNode.getTopMargin());
				break;
			case RIGHT:
				output.addRight(context.parentContext.layoutNode.getRightMargin());
				break;
			case TOPRIGHT:
				output.addTop(context.parentContext.layoutNode.getTopMargin());
				output.addRight(context.parentContext.layoutNode.getRightMargin());
				break;
			default:
				break;
			}
		}
		else {
			context.parentContext.layoutRect.copyTo(output);
		}
		return output;
	}
	
	@Override
	public final void readContent(FormatContext context) {
		context.formatNode.moveNext();
        // c and node are the same cursor object, so stepping either moves both. Elements tested
        // with == are optional and skipped when present; those tested with != are expected in that
        // position.
        NodeCursor c = context.formatNode;

        NodeCursor node = c;
		if (c.getNode().getKind() == ElementType.C2006_DATE1904) {
			c.moveToNextSibling();
			c.moveNext();
		}

		if (c.getNode().getKind() == ElementType.C2006_LANG) {
			c.moveToNextSibling();
			c.moveNext();
		}

		if (c.getNode().getKind() == ElementType.C2006_ROUNDEDCORNERS) {
			c.moveToNextSibling();
			c.moveNext();
		}

		// Inside alternate content, the choice branch is skipped and the style is read from the
		// fallback branch. Without alternate content, the style element is read directly.
		if (c.getNode().getKind() == ElementType.MC2006_ALTERNATECONTENT) {
			c.moveNext();
			if (c.getNode().getKind() == ElementType.MC2006_CHOICE) {
				c.moveToNextSibling();
				c.moveNext();
			}

			if (c.getNode().getKind() == ElementType.MC2006_FALLBACK) {
				c.moveNext();
				readStyle(context);
				c.moveNext();
			}

			c.moveNext();
		}
		else {
			readStyle(context);
		}

		if (c.getNode().getKind() == ElementType.C2006_PIVOTSOURCE) {
			c.moveToNextSibling();
			c.moveNext();
		}

		if (c.getNode().getKind() == ElementType.C2006_PROTECTION) {
			c.moveToNextSibling();
			c.moveNext();
		}

		if (c.getNode().getKind() != ElementType.C2006_CHART) {
			assert false;
		}
		else {
			// Inside the chart, the title, plot area and legend go to their own formatters through
			// formatChildNodes. The plot-visible-only flag is stored, and every other element is
			// stepped past.
			c.moveNext();
			if (c.getNode().getKind() != ElementType.C2006_TITLE) {
				assert false;
			}
			else {
				formatChildNodes(context);
			}

			if (c.getNode().getKind() != ElementType.C2006_AUTOTITLEDELETED) {
				assert false;
			}
			else {
				node.moveToNextSibling();
				node.moveNext();
			}

			if (node.getNode().getKind() != ElementType.C2006_PIVOTFMTS) {
				assert false;
			}
			else {
				node.moveToNextSibling();
				node.moveNext();
			}

			if (node.getNode().getKind() != ElementType.C2006_VIEW3D) {
				assert false;
			}
			else {
				node.moveToNextSibling();
				node.moveNext();
			}

			if (node.getNode().getKind() != ElementType.C2006_FLOOR) {
				assert false;
			}
			else {
				node.moveToNextSibling();
				node.moveNext();
			}

			if (node.getNode().getKind() != ElementType.C2006_SIDEWALL) {
				assert false;
			}
			else {
				node.moveToNextSibling();
				node.moveNext();
			}

			if (node.getNode().getKind() != ElementType.C2006_BACKWALL) {
				assert false;
			}
			else {
				node.moveToNextSibling();
				node.moveNext();
			}

			if (node.getNode().getKind() != ElementType.C2006_PLOTAREA) {
				assert false;
			}
			else {
				formatChildNodes(context);
			}

			if (node.getNode().getKind() != ElementType.C2006_LEGEND) {
				assert false;
			}
			else {
				formatChildNodes(context);
			}

			if (node.getNode().getKind() != ElementType.C2006_PLOTVISONLY) {
				assert false;
			}
			else {
				Attribute attribute = node.getNode().getAttribute(PropertyKey.PR_C2006_PLOTVISONLY_VAL);
				if (!attribute.empty()) {
					((ChartSpaceLayout)context.layoutNode).plotVisibleOnly = ((Boolean)attribute.getValue());
				}

				node.moveToNextSibling();
				node.moveNext();
			}

			if (node.getNode().getKind() != ElementType.C2006_DISPBLANKSAS) {
				assert false;
			}
			else {
				node.moveToNextSibling();
				node.moveNext();
			}

			if (node.getNode().getKind() != ElementType.C2006_SHOWDLBLSOVERMAX) {
				assert false;
			}
			else {
				node.moveToNextSibling();
				node.moveNext();
			}

			readExtLst(context);
			node.moveNext();
		}

		// After the chart, only the shape properties are read. Text properties, external data,
		// protection and the extension list are stepped past.
		if (node.getNode().getKind() == ElementType.C2006_SPPR) {
			ShapeStyleReader.readShapeStyle(context, ((ChartSpaceLayout)context.layoutNode).getShapeStyle());
		}

		if (node.getNode().getKind() == ElementType.C2006_TXPR) {
			node.moveToNextSibling();
			node.moveNext();
		}

		if (node.getNode().getKind() == ElementType.C2006_EXTERNALDATA) {
			node.moveToNextSibling();
			node.moveNext();
		}

		if (node.getNode().getKind() != ElementType.C2006_PROTECTION) {
			assert false;
		}
		else {
			node.moveToNextSibling();
			node.moveNext();
		}

		readExtLst(context);
		node.moveNext();
	}
	
	@Override
	public final void initLayout(FormatContext context) {
		ChartSpaceLayout layout = (ChartSpaceLayout) context.layoutNode;
		// Width is capped at 10000, and the bounds come from the bounds source pinned to the
		// origin.
		layout.setMaxWidth(10000);
		BoundsBox bounds = new BoundsBox();
		layout.getBoundsSource().fillBounds(bounds);
		bounds.setLeft(0.0f);
		bounds.setTop(0.0f);
		layout.setBounds(bounds);
		
		// resolve the theme style through the slide layout of the owning slide
		ChartSpaceLayout properties = (ChartSpaceLayout)context.layoutNode;
		String layoutTarget, styleName;
		LayoutSlide styleFactory;
        // Requires the chart's tree root to be a SlideElement and the layout sheet's node to be a
        // SlideMasterElement; otherwise the casts throw ClassCastException. The theme target found
        // there names the style stored as themeStyle.
        layoutTarget = ((SlideElement) properties.getNode().getTree()
				.getRootNode()).getSlideLayoutTarget();
		styleFactory = context.document.getSheetForLayout(layoutTarget);
		styleName = ((SlideMasterElement)styleFactory.getNode()).getThemeTarget();
		properties.themeStyle = context.document.getStyleByName(styleName);
	}
	
	/**
	 * Does no formatting of its own and does not call the base onFormat.
	 */
	@Override
	public final void onFormat(FormatContext context) { return; }
	
	@Override
	public final void finishElement(FormatContext context) {
		super.finishElement(context);
		ChartSpaceLayout layout = (ChartSpaceLayout)context.layoutNode;
		ModelNode next = layout.getChildren().getFirstChild();
		LegendLayout legend = null;
		// Finds the first LegendLayout child. next ends as null when there is no legend or no
		// children.
		if (next != null) while (!(next instanceof LegendLayout)) {
			next = next.getNextSibling();
			if (next == null) break;
		}
		else {
			next = null;
		}
		if (next != null) {
			legend = (LegendLayout) next;
		}
		// an overlaid legend is moved to the end so it is drawn on top
		if (legend != null && legend.overlay) {
			// For example, children title, legend and plot area become title, plot area and
			// legend.
			layout.getChildren().remove(legend);
			layout.getChildren().insertAfter(layout.getChildren().getLast(), legend);
		}
	}
}
