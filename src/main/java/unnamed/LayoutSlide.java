package unnamed;

/** Layout model of a slide master: its text styles, default text style, theme scheme and table styles. */
public class LayoutSlide extends MasterSlide {
	private final MasterTextStyles textStyles = new MasterTextStyles();
	private final StyleNode defaultTextStyle = new StyleNode();
	private ColorTransform scheme;
	private TableStyleState tableStyles;

	public final MasterTextStyles getTextStyles() {
		return textStyles;
	}

	public final StyleNode getDefaultTextStyle() {
		return defaultTextStyle;
	}

	public final ColorTransform getScheme() {
		return scheme;
	}

	public final void setScheme(ColorTransform scheme) {
		this.scheme = scheme;
	}

	public final void setTableStyles(TableStyleState tableStyles) {
		this.tableStyles = tableStyles;
	}
}
