package unnamed;

/** What a part of a table style (whole table, bands, first row, ...) gives its cells: a fill and a text colour. */
public class TableCellFill {
	private DefaultColors fill;
	private ColorValue textColor;

	public final DefaultColors getFill() {
		return fill;
	}

	public final void setFill(DefaultColors fill) {
		this.fill = fill;
	}

	public final ColorValue getTextColor() {
		return textColor;
	}

	public final void setTextColor(ColorValue color) {
		textColor = color;
	}
}
