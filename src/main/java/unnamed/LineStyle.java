package unnamed;

import org.apache.poi.sl.usermodel.StrokeStyle;

/** Outline styles of the quick style panel, with the DrawingML dash each one writes. */
public enum LineStyle {
	LineStyle_None(null), LineStyle_Solid(StrokeStyle.LineDash.SOLID), LineStyle_Dot(StrokeStyle.LineDash.DOT),
	LineStyle_Dash(StrokeStyle.LineDash.DASH), LineStyle_LgDash(StrokeStyle.LineDash.LG_DASH),
	LineStyle_DashDot(StrokeStyle.LineDash.DASH_DOT), LineStyle_LgDashDot(StrokeStyle.LineDash.LG_DASH_DOT),
	LineStyle_LgDashDotDot(StrokeStyle.LineDash.LG_DASH_DOT_DOT), LineStyle_SysDash(StrokeStyle.LineDash.SYS_DASH),
	LineStyle_SysDot(StrokeStyle.LineDash.SYS_DOT), LineStyle_SysDashDot(StrokeStyle.LineDash.SYS_DASH_DOT),
	LineStyle_SysDashDotDot(StrokeStyle.LineDash.SYS_DASH_DOT_DOT);

	final StrokeStyle.LineDash dash;

	LineStyle(StrokeStyle.LineDash dash) {
		this.dash = dash;
	}

	/** The outline style a shape has now (no outline: LineStyle_None). */
	public static LineStyle of(org.apache.poi.xslf.usermodel.XSLFSimpleShape shape) {
		if (shape.getLineColor() == null) {
			return LineStyle_None;
		}
		StrokeStyle.LineDash d = shape.getLineDash();
		for (LineStyle s : values()) {
			if (s.dash != null && s.dash == d) {
				return s;
			}
		}
		return LineStyle_Solid;
	}
}
