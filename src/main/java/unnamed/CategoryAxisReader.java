/*
 * Reads a category axis element into a CategoryAxisLayout and fills any unset range and skip
 * values with defaults. At finish it measures tick length and label widths, sets the bounds, and
 * arranges ticks and labels.
 */
package unnamed;

public class CategoryAxisReader extends AxisReader {

	@Override
	public final ModelNode createLayoutObject() {
		return new CategoryAxisLayout();
	}

	@Override
	public final void readContent(FormatContext context) {
		// c is the context's own cursor object. The shared axis options are read first, then auto,
		// label alignment, label offset, tick label skip and tick mark skip, each stored only when
		// its value is present.
		AxisModel axis = ((CategoryAxisLayout)context.layoutNode).getAxisModel();
        FormatContext ctx = context;
		NodeCursor c = ctx.formatNode;
		c.moveNext();
		AxisModel.readOptions(context, axis);
		if (c.getNode().getKind() != ElementType.C2006_AUTO) {
			assert false;
		}
		else {
			Attribute attribute = c.getNode().getAttribute(PropertyKey.PR_C2006_AUTO_VAL);
			if (!attribute.empty()) {
				((CategoryAxisLayout)ctx.layoutNode).setAuto((Boolean)attribute.getValue());
			}

			c.moveToNextSibling();
			c.moveNext();
		}
		if (c.getNode().getKind() != ElementType.C2006_LBLALGN) {
			assert false;
		}
		else {
			Attribute attribute = c.getNode().getAttribute(PropertyKey.PR_C2006_LBLALGN_VAL);
			if (!attribute.empty()) {
				((CategoryAxisLayout)ctx.layoutNode).setLabelAlign((LabelAlign)attribute.getValue());
			}

			c.moveToNextSibling();
			c.moveNext();
		}

		if (c.getNode().getKind() != ElementType.C2006_LBLOFFSET) {
			assert false;
		}
		else {
			Attribute attribute = c.getNode().getAttribute(PropertyKey.PR_C2006_LBLOFFSET_VAL);
			if (!attribute.empty()) {
				((CategoryAxisLayout)ctx.layoutNode).setLabelOffset((Integer)attribute.getValue());
			}

			c.moveToNextSibling();
			c.moveNext();
		}

		if (c.getNode().getKind() != ElementType.C2006_TICKLBLSKIP) {
			assert false;
		}
		else {
			Attribute attribute = c.getNode().getAttribute(PropertyKey.PR_C2006_TICKLBLSKIP_VAL);
			if (!attribute.empty()) {
				((CategoryAxisLayout)ctx.layoutNode).setTickLabelSkip((Integer)attribute.getValue());
			}

			c.moveToNextSibling();
			c.moveNext();
		}

		if (c.getNode().getKind() != ElementType.C2006_TICKMARKSKIP) {
			assert false;
		}
		else {
			Attribute attribute = c.getNode().getAttribute(PropertyKey.PR_C2006_TICKMARKSKIP_VAL);
			if (!attribute.empty()) {
				((CategoryAxisLayout)ctx.layoutNode).setTickMarkSkip((Integer)attribute.getValue());
			}

			c.moveToNextSibling();
			c.moveNext();
		}

		// The multi-level label and extension list elements are stepped past without reading any
		// value.
		if (c.getNode().getKind() != ElementType.C2006_NOMULTILVLLBL) {
			assert false;
		}
		else {
			c.moveToNextSibling();
			c.moveNext();
		}

		if (c.getNode().getKind() != ElementType.C2006_EXTLST) {
			assert false;
		}
		else {
			c.moveToNextSibling();
			c.moveNext();
		}

		c.moveNext();
	}
	
	@Override
	public final void initLayout(FormatContext context) {
		CategoryAxisLayout layout = (CategoryAxisLayout) context.layoutNode;
		// Takes the size from the bounds source but pins the position to 0,0.
		BoundsBox bounds = new BoundsBox();
		layout.getBoundsSource().fillBounds(bounds);
		bounds.setLeft(0.0f);
		bounds.setTop(0.0f);
		layout.setBounds(bounds);
	}
	
	@Override
	public final void onFormat(FormatContext context) {
		super.onFormat(context);
		CategoryAxisLayout properties = (CategoryAxisLayout) context.layoutNode;
		// Unset bounds get derived defaults: a default value of 10 gives minimum 5 and maximum 10.
		if (properties.getMinimum() == null) {
			properties.setMinimum(Double.valueOf(properties.getDefaultValue() / 2.0));
		}
		
		if (properties.getMaximum() == null) {
			properties.setMaximum(Double.valueOf(properties.getDefaultValue()));
		}
		
		// An unset tick label skip or tick mark skip defaults to 1.
		if (properties.getTickLabelSkip() == null) {
			properties.setTickLabelSkip(Integer.valueOf(1));
		}
		
		if (properties.getTickMarkSkip() == null) {
			properties.setTickMarkSkip(Integer.valueOf(1));
		}
	}
	
	@Override
	public final void finishElement(FormatContext context) {
		float width1 = 0.0f;
		float width2 = 0.0f;
		CategoryAxisLayout properties = (CategoryAxisLayout)context.layoutNode;
		AxisModel model = properties.getAxisModel();
		AxisPosition position = model.axisPosition;
		boolean hasData = properties.hasData();
		// Tick length is two thirds of the measured width of "M" at size 18, so a 12-unit M gives
		// 8.
		properties.tickLength = this.measureText(context, "M", 18) / 3.0f * 2.0f;
		// Without data or series data nothing more is measured or placed, and the bounds stay as
		// initLayout set them.
		if (hasData) {
			SeriesData data = properties.getSeriesData();
			if (data != null) {
				if (model.labelPosition != LabelPosition.NONE) {
					String text;
					// The widest label is found with measureLabel over all labels, while only the
					// first label is measured with measureText. With label position NONE, both
					// widths stay 0.
					int count = data.labels.size();
					int num = 0;
					// widest label
					do {
						if (num >= count)
							break;
						text = data.labels.get(num);
						float value = this.measureLabel(context, text, 18);
						if (width1 < value) width1 = value;
						++num;
					} while (true);
					if (count > 0) {
						width2 = measureText(context, data.labels.get(0), 18);
					}
				}
				// Top and bottom axes take the first label's width; every other position takes the
				// widest label's width.
				switch (((CategoryAxisLayout) context.layoutNode).getAxisModel().axisPosition) {
				case TOP:
				case BOTTOM:
					properties.labelWidth = width2;
					break;
				case LEFT:
				case RIGHT:
				default:
					properties.labelWidth = width1;
				}

				properties.firstLabelWidth = width2;
				properties.setBounds(context.layoutRect);
				arrangeTicks(properties);
				ModelNode object = properties.getChildren().getFirstChild();
				if (object != null) {
					// The first child's height becomes the content height. On a bottom axis that
					// child is moved down so its bottom meets the axis bottom: an axis height of
					// 40 and a child height of 15 give an offset of 25.
					properties.contentHeight = object.getHeight();
				}
				object = properties.getChildren().getFirstChild();
				if (object != null && ((CategoryAxisLayout) context.layoutNode)
						.getAxisModel().axisPosition == AxisPosition.BOTTOM) {
					object.setOffsetY(properties.getHeight() - object.getHeight());
				}
				arrangeLabels(properties);
			}
		}
	}
}
