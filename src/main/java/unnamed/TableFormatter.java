/*
 * Formats an embedded block that holds a paragraph's runs. prepareNode builds the EmbeddedNode
 * and, when the part holder's grandparent is dirty, adds placeholder, geometry, shape and blip
 * nodes. readContent parses the paragraph's style run and formats its runs and breaks.
 * applyLayoutRect, onFormat and applyOffset then set direction, indentation, split state and
 * spacing. Spacing comes from integer pairs on the style run: first is a ratio in
 * hundred-thousandths, second an EMU-based length, and 0 or Integer.MAX_VALUE means unset.
 */
package unnamed;

import android.util.Pair;

public final class TableFormatter extends DefaultFormatter {
	/**
	 * Scales child widths by spacing/100000 (type 0) or sets them to a converted absolute width
	 * (type 1), after stripping any existing right margins. Each child is shifted left by the
	 * accumulated growth, and non-negative growth is recorded as its right margin. In type 0,
	 * split_amount is computed once from the first child and added to every child. For example,
	 * with spacing 150000 and a first child 20 wide, the ratio is 1.5, the split is 10, every
	 * child grows by 10, and the first child shifts left by 10.
	 */
	private static void applyHorizontalSpacing(int spacing, ModelNode shrink_wrap_node, int type) {
		float ratio;
		ModelNode main_child;
		float seed, trimmed_width, main_child_new_width, main_child_width, split_amount;

		if (shrink_wrap_node.getChildren().getItemCount() == 0)
			return;

		if (spacing == 0)
			return;

		main_child = shrink_wrap_node.getChildren().getFirst();

		if (type == 0) {
			ratio = (float) spacing / 100000.0f;

			seed = 0;
			// The first child's old right margin is stripped before anything else, so its bare
			// width drives split_amount. seed ends at 0 either way.
			if (main_child.getMarginRight() != 0) {
				seed = main_child.getWidth() - main_child.getMarginRight();
				main_child.setMarginRight(0);
				main_child.setWidth(seed);

				seed = 0;
			}

			main_child_width = main_child.getWidth();
			main_child_new_width = main_child_width * ratio;
			split_amount = main_child_new_width - main_child_width;
			seed = seed + split_amount;

			while (main_child != null) {
				if (main_child.getMarginRight() != 0) {
					trimmed_width = main_child.getWidth() - main_child.getMarginRight();
					main_child.setMarginRight(0);
					main_child.setWidth(trimmed_width);
				}

				main_child_width = main_child.getWidth();
				// The shift happens before seed grows, so the first child moves by one split and
				// each later child by one more.
				main_child.shiftX(seed * -1);

				// A negative split narrows the child but records no margin.
				if (split_amount >= 0)
					main_child.setMarginRight(split_amount);

				main_child.setWidth(main_child_width + split_amount);
				seed = seed + split_amount;
				main_child = main_child.getNext();
			}
		} else if (type == 1) {
			float new_main_child_width = 0;
			try {
				// spacing/100 is integer division before conversion, so 12750 becomes 127. On
				// ConversionException the target width stays 0.
				new_main_child_width = UnitConverter.convert(MapUnit.MAP_EMU, MapUnit.MAP_POINT, spacing / 100);
			} catch (ConversionException e) {
				e.printStackTrace();
			}

			seed = 0;
			if (main_child.getMarginRight() != 0) {
				seed = main_child.getWidth() - main_child.getMarginRight();
				main_child.setMarginRight(0);
				main_child.setWidth(seed);

				seed = 0;
			}

			main_child_width = main_child.getWidth();
			split_amount = new_main_child_width - main_child_width;
			seed = seed + split_amount;

			while (main_child != null) {
				if (main_child.getMarginRight() != 0) {
					trimmed_width = main_child.getWidth() - main_child.getMarginRight();
					main_child.setMarginRight(0);
					main_child.setWidth(trimmed_width);
				}

				main_child_width = main_child.getWidth();
				main_child.shiftX(seed * -1);

				// Only growth is recorded as margin. Every child ends exactly new_main_child_width
				// wide, and seed adds each child's own difference.
				if (new_main_child_width > main_child_width)
					main_child.setMarginRight(new_main_child_width - main_child_width);

				main_child.setWidth(new_main_child_width);
				seed = seed + (new_main_child_width - main_child_width);
				main_child = main_child.getNext();

			}
		}

		// The holder's x follows its last child after the shifts; the early return guarantees a
		// last child exists.
		shrink_wrap_node.setX(shrink_wrap_node.getChildren().getLast().getX());
	}

	/**
	 * Sets the node's top margin and spacing either to spacing/100000 of its tallest child's
	 * height (type 0) or to a converted length (type 1). The first child of its parent gets none,
	 * so this space only appears after an earlier sibling. For example, a tallest child of 40 with
	 * spacing 50000 gives 20. Both values are written only when the margin changes.
	 */
	private static void applyTopSpacing(int spacing, ModelNode shrink_wrap_node, int type) {
		float max_height, current_margin, spc;

		if (spacing == 0)
			return;

		ModelNode parent = shrink_wrap_node.getParent();
		ModelNode first = parent.getChildren().getFirst();
		// The parent must have at least one child, because first is dereferenced.
		if (first.equals(shrink_wrap_node)) {
			return;
		}
		if (type == 0) {
			max_height = 0;
			ModelNode main_child = shrink_wrap_node.getChildren().getFirst();
			while (main_child != null) {
				if (main_child.getHeight() > max_height) {
					max_height = main_child.getHeight();
				}
				main_child = main_child.getNext();
			}
			spc = max_height * ((float) spacing / 100000.0f);
		} else if (type == 1) {
			try {
				spc = UnitConverter.convert(MapUnit.MAP_EMU, MapUnit.MAP_POINT, spacing / 100);
			} catch (ConversionException e) {
				spc = 0;
				e.printStackTrace();
			}
		} else {
			spc = 0;
		}

		current_margin = shrink_wrap_node.getMarginTop();
		if (current_margin != spc)
		{
			shrink_wrap_node.setMarginTop(spc);
			shrink_wrap_node.setSpacing(spc);
		}

	}

	/**
	 * Bottom counterpart of applyTopSpacing: the parent's last child is skipped. The result also
	 * overwrites the node's spacing value, so when both helpers change a margin, this later bottom
	 * value is what spacing keeps.
	 */
	private static void applyBottomSpacing(int spacing, ModelNode shrink_wrap_node, int type) {
		float max_height, current_margin, spc;

		if (spacing == 0)
			return;

		ModelNode parent = shrink_wrap_node.getParent();
		ModelNode last = parent.getChildren().getLast();
		if (last.equals(shrink_wrap_node)) {
			return;
		}

		if (type == 0) {
			max_height = 0;
			ModelNode main_child = shrink_wrap_node.getChildren().getFirst();
			while (main_child != null) {
				if (main_child.getHeight() > max_height) {
					max_height = main_child.getHeight();
				}
				main_child = main_child.getNext();
			}
			spc = max_height * ((float) spacing / 100000.0f);
		} else if (type == 1) {
			try {
				spc = UnitConverter.convert(MapUnit.MAP_EMU, MapUnit.MAP_POINT, spacing / 100);
			} catch (ConversionException e) {
				spc = 0;
				e.printStackTrace();
			}
		} else {
			spc = 0;
		}

		current_margin = shrink_wrap_node.getMarginBottom();
		if (current_margin != spc)
		{
			shrink_wrap_node.setMarginBottom(spc);
			shrink_wrap_node.setSpacing(spc);
		}
	}

	/**
	 * Vertical counterpart of applyHorizontalSpacing. Each child's top margin is stripped from its
	 * height, the child moves down by growth from earlier children, and it then grows by its own
	 * split, recorded as top margin when non-negative. Unlike the horizontal case, the split is
	 * computed per child. For example, heights 10 and 20 at ratio 1.5: the first stays in place
	 * and grows 5, the second moves down 5 and grows 10.
	 */
	private static void applyVerticalSpacing(int spacing, ModelNode shrink_wrap_node, int type) {

		float ratio;
		ModelNode main_child;
		float seed, trimmed_height, main_child_new_height, main_child_height, split_amount;

		if (shrink_wrap_node.getChildren().getItemCount() == 0)
			return;

		if (spacing == 0)
			return;

		main_child = shrink_wrap_node.getChildren().getFirst();

		if (type == 0) {
			ratio = (float) spacing / 100000.0f;

			seed = 0;

			while (main_child != null) {
				if (main_child.getMarginTop() != 0) {
					trimmed_height = main_child.getHeight() - main_child.getMarginTop();
					main_child.setMarginTop(0);
					main_child.setHeight(trimmed_height);
				}

				main_child_height = main_child.getHeight();
				main_child.shiftY(seed);
				main_child_new_height = main_child_height * ratio;
				split_amount = main_child_new_height - main_child_height;

				if (split_amount >= 0)
					main_child.setMarginTop(split_amount);

				main_child.setHeight(main_child_height + split_amount);

				seed = seed + split_amount;

				main_child = main_child.getNext();
			}
		} else if (type == 1) {
			float new_main_child_height = 0;
			seed = 0;
			try {
				// On ConversionException the target height stays 0, so every child is set to
				// height 0.
				new_main_child_height = UnitConverter.convert(MapUnit.MAP_EMU, MapUnit.MAP_POINT, spacing / 100);
			} catch (ConversionException e) {
				e.printStackTrace();
			}

			while (main_child != null) {
				if (main_child.getMarginTop() != 0) {
					trimmed_height = main_child.getHeight() - main_child.getMarginTop();
					main_child.setMarginTop(0);
					main_child.setHeight(trimmed_height);
				}

				main_child_height = main_child.getHeight();

				main_child.shiftY(seed);

				split_amount = new_main_child_height - main_child_height;

				if (new_main_child_height > main_child_height)
					main_child.setMarginTop(split_amount);

				main_child.setHeight(new_main_child_height);

				seed = seed + split_amount;

				main_child = main_child.getNext();

			}
		}
	}

	/**
	 * The layout object is an EmbeddedNode, which the other methods cast layoutNode to.
	 */
	@Override
	public final ModelNode createLayoutObject() {
		return new EmbeddedNode();
	}

	@Override
	public final FormatContext prepareNode(FormatDocument documentContext, TreeNode cursor) {
		ModelNode partHolder = cursor.getPartHolder();
		// A part holder whose grandparent is dirty is detached from its parent and cleared from
		// the cursor before the base prepareNode runs.
		if (partHolder != null && partHolder.getParent().getParent().isDirty()) {
			ModelNode parent = partHolder.getParent();
			parent.getChildren().removeChild(partHolder);
			cursor.setPartHolder(null);
		}
		FormatContext formatContext = super.prepareNode(documentContext, cursor);
		// Re-reads the cursor's part holder, which must be non-null after super.prepareNode.
		if (cursor.getPartHolder().getParent().getParent().isDirty()) {
			// add the placeholder, geometry, shape and blip nodes
			FormatterRegistry registry = FormatterRegistry.getInstance();
			registry.getPlaceholderFormatter().prepareNode(documentContext, cursor);
			FormatContext geometryContext = registry.getGeometryFormatter().prepareNode(documentContext, cursor);
			ModelNode geometry_node = geometryContext.layoutNode;

			FormatContext shapeContext = registry.getShapeFormatter().prepareNode(documentContext, cursor);
			ModelNode shapeNode = shapeContext.layoutNode;
			// Shape and blip nodes both become children of the geometry node, shape first. The
			// placeholder context is not kept.
			geometry_node.getChildren().addChild(shapeNode);

			FormatContext context = registry.getBlipFormatter().prepareNode(documentContext, cursor);
			ModelNode blip_node = context.layoutNode;
			geometry_node.getChildren().addChild(blip_node);
		}
		return formatContext;
	}

	@Override
	public final void readContent(FormatContext formatContext) {
		ElementType parentKind = ElementType.A2006_P;
		// Does nothing unless the cursor is on a paragraph element. A missing style run, style
		// props or fill effects are replaced with fresh defaults, and the run is chained to the
		// parent paragraph's style.
		if (formatContext.formatNode.current().getKind() == parentKind) {
			formatContext.formatNode.advance();
			StyleRun tf = StyleParser.parseRun(formatContext, 1000);
			if (tf == null) {
				tf = new StyleRun();
			}

			// A run that holds the shared DEFAULT instance, compared by reference, gets its own
			// new BulletChars.
			if (tf.getFillEffects() == BulletChars.DEFAULT) {
				tf.setFillEffects(new BulletChars());
			}

			if (tf.getStyleProps() == null) {
				tf.setStyleProps(new StyleProps());
			}

			// Assumes the layout node's parent is a ParagraphNode.
			ParagraphNode parent = (ParagraphNode) formatContext.layoutNode.getParent();
			tf.setMasterOwner(parent.getStyle());

			((EmbeddedNode) formatContext.layoutNode).setStyleRun(tf);

			// Runs and breaks are formatted as children while the cursor sits on them, and fields
			// are skipped whole. formatChildNodes must move the cursor past the current element
			// for this loop to progress.
			while ((formatContext.formatNode.current().getKind() == ElementType.A2006_R) || (formatContext.formatNode.current().getKind() == ElementType.A2006_BR)
					|| formatContext.formatNode.current().getKind() == ElementType.A2006_FLD) {
				TreeNode current = formatContext.formatNode.current();
				ElementType kind = current.getKind();
				switch (kind) {
					case A2006_R:
						formatChildNodes(formatContext);
						break;

					case A2006_BR:
						formatChildNodes(formatContext);
						break;
					case A2006_FLD:
						formatContext.formatNode.skip();
						formatContext.formatNode.advance();
						break;
					default:
						break;

				}
			}

			ElementType para_end = ElementType.A2006_ENDPARARPR;

			// An optional end-of-paragraph properties element is skipped; one more advance follows
			// unconditionally.
			if (formatContext.formatNode.current().getKind() == para_end) {
				formatContext.formatNode.skip();
				formatContext.formatNode.advance();
			}
			formatContext.formatNode.advance();
		}

	}

	@Override
	public final void applyLayoutRect(FormatContext formatContext) {
		super.applyLayoutRect(formatContext);

		EmbeddedNode table = (EmbeddedNode) formatContext.layoutNode;
		// Only HORZ_RTL is inherited from the parent.
		if (table.getParent().getTextDirection() == TextDirection.HORZ_RTL)
			table.setTextDirection(TextDirection.HORZ_RTL);

		float indentFirstLine = table.getStyleRun().getIndentFirstLine();
		float indentLeft = table.getStyleRun().getIndentLeft();
		// A negative first-line indent is folded into the left indent; for example, left 20 and
		// first-line -5 give 15. A positive first-line indent is ignored.
		indentLeft = indentFirstLine < 0 ? indentLeft + indentFirstLine : indentLeft;

		// The indent becomes a top margin for HORZ_RTL, a right margin for a flipped VERT_UTD
		// block, and a left margin for an unflipped one. Other directions get no margin.
		if (indentLeft > 0) {
			if (table.getTextDirection() == TextDirection.HORZ_RTL)
				table.setMarginTop(indentLeft);
			else if (table.getTextDirection() == TextDirection.VERT_UTD) {
				if (table.isFlipped())
					table.setMarginRight(indentLeft);
				else
					table.setMarginLeft(indentLeft);
			}
		}
	}

	@Override
	public final void onFormat(FormatContext formatContext) {
		EmbeddedNode embeddedNode = (EmbeddedNode) formatContext.layoutNode;
		ModelNode parent = formatContext.parentContext.layoutNode;
		// On OK, the block's y is aligned with the parent node's, when one exists. On NotFit, the
		// block splits before the parent if the parent has a previous sibling (Splitted), or else
		// passes NotFit on. Other states leave this state unchanged.
		FormatStateType state = formatContext.parentContext.state;

		if (FormatStateType.FormatStateType_OK == state) {
			if (parent != null) {
				embeddedNode.setY(parent.getY());
			}
			formatContext.state = FormatStateType.FormatStateType_OK;
			return;
		}

		if (FormatStateType.FormatStateType_NotFit == state) {
			ModelNode prev = parent.getPrevious();
			if (prev != null)
			{
				embeddedNode.splitBefore(parent);
				formatContext.state = FormatStateType.FormatStateType_Splitted;
			} else {
				formatContext.state = FormatStateType.FormatStateType_NotFit;
			}
			return;
		}

	}

	@Override
	public final void applyOffset(FormatContext formatContext) {

		EmbeddedNode embeddedNode = (EmbeddedNode) formatContext.layoutNode;
		TextDirection direction = embeddedNode.getParent().getTextDirection();

		// The block takes the parent node's x and gets horizontal spacing. Child x values are then
		// made relative to that x, and the block is sized to the sum of child widths by the
		// tallest child.
		if (direction == TextDirection.HORZ_RTL) {
			embeddedNode = (EmbeddedNode) formatContext.layoutNode;
			float new_left = formatContext.parentContext.layoutNode.getX();
			formatContext.layoutNode.setX(new_left);
			Pair<Integer, Integer> spacingPair = embeddedNode.getStyleRun().getSpacingPair();
			// The ratio form (first) wins when set; the absolute form (second) is used only
			// otherwise.
			if (spacingPair.first != Integer.MAX_VALUE && spacingPair.first != 0)
				applyHorizontalSpacing(spacingPair.first, embeddedNode, 0);
			else if (spacingPair.second != 0 && spacingPair.second != Integer.MAX_VALUE)
				applyHorizontalSpacing(spacingPair.second, embeddedNode, 1);
			ModelNode child = formatContext.layoutNode.getChildren().getFirst();

			float overWidth, overHeight;
			overWidth = overHeight = 0.0f;
			while (child != null) {
				overWidth = overWidth + child.getWidth();
				overHeight = overHeight < child.getHeight() ? child.getHeight() : overHeight;
				// For example, a parent at x 100 and a child at 130 give the child x 30.
				child.setX(child.getX() - formatContext.parentContext.layoutNode.getX());
				child = child.getNext();
			}
			formatContext.layoutNode.setSize(overWidth, overHeight);

		} else if (direction == TextDirection.VERT_UTD) {
			// The block's y follows its last child, or 0 when it has none.
			ModelNode child = embeddedNode.getChildren().getLast();
			if (child != null)
				embeddedNode.setY(child.getY());
			else
				embeddedNode.setY(0.0f);

			Pair<Integer, Integer> spacingPair = embeddedNode.getStyleRun().getSpacingPair();
			if (spacingPair.first != Integer.MAX_VALUE && spacingPair.first != 0)
				applyVerticalSpacing(spacingPair.first, embeddedNode, 0);
			else if (spacingPair.second != 0 && spacingPair.second != Integer.MAX_VALUE)
				applyVerticalSpacing(spacingPair.second, embeddedNode, 1);

			// marginPair feeds the top spacing and paddingPair the bottom spacing, each using the
			// same first-then-second choice.
			Pair<Integer, Integer> marginPair = embeddedNode.getStyleRun().getMarginPair();
			if (marginPair.first != Integer.MAX_VALUE && marginPair.first != 0)
				applyTopSpacing(marginPair.first, embeddedNode, 0);
			else if (marginPair.second != 0 && marginPair.second != Integer.MAX_VALUE)
				applyTopSpacing(marginPair.second, embeddedNode, 1);

			Pair<Integer, Integer> paddingPair = embeddedNode.getStyleRun().getPaddingPair();
			if (paddingPair.first != Integer.MAX_VALUE && paddingPair.first != 0)
				applyBottomSpacing(paddingPair.first, embeddedNode, 0);
			else if (paddingPair.second != 0 && paddingPair.second != Integer.MAX_VALUE)
				applyBottomSpacing(paddingPair.second, embeddedNode, 1);

			// The base offset runs only in this vertical branch, after all spacing. HORZ_RTL and
			// other directions never reach it.
			super.applyOffset(formatContext);
		}
	}

	@Override
	public final void beforeChildren(FormatContext formatContext) {
		ModelNode node = formatContext.layoutNode;
		EmbeddedNode blockNode = node instanceof EmbeddedNode ? (EmbeddedNode) node : null;
		if (blockNode == null)
			return;

		ChildList children = blockNode.getChildren();
		// A block with no children has its content cleared before child layout. Layout nodes that
		// are not EmbeddedNodes are left alone.
		if (children.getItemCount() == 0) {
			blockNode.setContent(null);
		}
	}

}
