package unnamed;

/** A style label of a diagram's colours (dgm:styleLbl): fill, line and text colours. */
public class StyleLabelEntry {
	private java.util.ArrayList<ColorValue> fillColors;

	public final void setFillColors(java.util.ArrayList<ColorValue> v) {
		fillColors = v;
	}
	private java.util.ArrayList<ColorValue> lineColors;

	public final void setLineColors(java.util.ArrayList<ColorValue> v) {
		lineColors = v;
	}
	private java.util.ArrayList<ColorValue> effectColors;

	public final void setEffectColors(java.util.ArrayList<ColorValue> v) {
		effectColors = v;
	}
	private java.util.ArrayList<ColorValue> textLineColors;

	public final void setTextLineColors(java.util.ArrayList<ColorValue> v) {
		textLineColors = v;
	}
	private java.util.ArrayList<ColorValue> textFillColors;

	public final void setTextFillColors(java.util.ArrayList<ColorValue> v) {
		textFillColors = v;
	}
	private java.util.ArrayList<ColorValue> textEffectColors;

	public final void setTextEffectColors(java.util.ArrayList<ColorValue> v) {
		textEffectColors = v;
	}

	/** The colours the label gives shapes: its fill colours. */
	public final java.util.ArrayList<ColorValue> getColors() {
		return fillColors;
	}
}
