package unnamed;

/**
 * Layout node of a text body that shrinks its text to fit (a:normAutofit): the font scale the
 * body's properties give.
 */
public class AutoSizeProperty extends ModelNode {
	/** The font scale (1 = 100%) of the bound text body's a:normAutofit; 0 when it has none. */
	public float getScale() {
		TreeNode body = getNode();
		TreeNode bodyPr = body != null ? body.getChildAt(ElementType.A2006_BODYPR, 0) : null;
		TreeNode fit = bodyPr != null ? bodyPr.getChildAt(ElementType.A2006_NORMAUTOFIT, 0) : null;
		if (fit == null) return 0f;
		AttributeValue scale = fit.getAttribute(PropertyKey.PR_A2006_NORMAUTOFIT_FONTSCALE);
		// Stored in thousandths of a percent: 62500 is 62.5%.
		return scale.empty() ? 1f : ((Number) scale.getValue()).floatValue() / 100000f;
	}
}
