package unnamed;

import android.graphics.Paint;

/** Base of the axis readers: measures labels and lays out an axis's tick band and labels as its children. */
public class AxisReader extends BaseFormatter {

	/** Width of text at a font size, in layout units. */
	protected float measureText(FormatContext context, String text, int fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		return text == null ? 0 : paint.measureText(text);
	}

	/** Width of a label: its widest line. */
	protected float measureLabel(FormatContext context, String text, int fontSize) {
		float widest = 0;
		if (text != null) {
			for (String line : text.split("\n")) widest = Math.max(widest, measureText(context, line, fontSize));
		}
		return widest;
	}

	/** Puts the tick band, tickLength deep, as the axis's first child along its length. */
	protected void arrangeTicks(CategoryAxisLayout axis) {
		axis.getChildren().clear();
		ModelNode ticks = new ModelNode();
		boolean horizontal = axis.getAxisModel().axisPosition == AxisPosition.BOTTOM
				|| axis.getAxisModel().axisPosition == AxisPosition.TOP;
		if (horizontal) ticks.setSize(axis.getWidth(), axis.tickLength);
		else ticks.setSize(axis.tickLength, axis.getHeight());
		axis.getChildren().add(ticks);
	}

	/** Puts one child per shown label (every tickLabelSkip-th category), spread evenly along the axis. */
	protected void arrangeLabels(CategoryAxisLayout axis) {
		SeriesData data = axis.getSeriesData();
		if (data == null || data.categoryCount == 0) return;
		int skip = axis.getTickLabelSkip() == null ? 1 : Math.max(1, axis.getTickLabelSkip());
		boolean horizontal = axis.getAxisModel().axisPosition == AxisPosition.BOTTOM
				|| axis.getAxisModel().axisPosition == AxisPosition.TOP;
		float slot = (horizontal ? axis.getWidth() : axis.getHeight()) / data.categoryCount;
		for (int i = 0; i < data.categoryCount; i += skip) {
			ModelNode label = new ModelNode();
			if (horizontal) {
				label.setPosition(slot * i + (slot - axis.labelWidth) / 2, axis.tickLength);
				label.setSize(axis.labelWidth, axis.getHeight() - axis.tickLength);
			} else {
				label.setPosition(0, slot * i);
				label.setSize(axis.labelWidth, slot);
			}
			axis.getChildren().add(label);
		}
	}

	/** Reads the axis's shared options; the rest of the axis is passed over. */
	@Override
	public void readContent(FormatContext context) {
		NodeCursor c = context.formatNode;
		EndNode end = c.getNode().getEnd();
		c.moveNext();
		if (context.layoutNode instanceof ValueAxisLayout) {
			AxisModel.readOptions(context, ((ValueAxisLayout) context.layoutNode).getAxisModel());
		}
		while (c.getNode() != null && c.getNode() != end) {
			c.moveToNextSibling();
			c.moveNext();
		}
		c.moveNext();
	}
}
