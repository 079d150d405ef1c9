package unnamed;

/**
 * Reads a theme part (a:theme): its colour scheme into the theme's ShapeResolver and the fill, line
 * and background fill styles of its style matrix, which shapes' style references index.
 */
public class ThemeFormatter extends BaseFormatter {
	@Override
	public ModelNode createLayoutObject() {
		// the masters take the theme's colour scheme as theirs (ThemeModel.getScheme)
		ShapeResolver theme = new ShapeResolver();
		theme.setScheme(theme.getColorScheme());
		return theme;
	}

	@Override
	public void readContent(FormatContext context) {
		ShapeResolver theme = (ShapeResolver) context.layoutNode;
		NodeCursor c = context.formatNode;
		EndNode end = c.getNode().getEnd();
		for (c.moveNext(); c.getNode() != null && c.getNode() != end; c.moveNext()) {
			TreeNode node = c.getNode();
			if (!node.isStart()) continue;
			switch (node.getKind()) {
				case A2006_CLRSCHEME:
					readScheme(context, theme.getColorScheme());
					break;
				case A2006_FILLSTYLELST:
					readStyles(c, theme.getStyleMatrix().fillStyles, 1);
					break;
				case A2006_LNSTYLELST:
					readStyles(c, theme.getStyleMatrix().lineStyles, 1);
					break;
				case A2006_BGFILLSTYLELST:
					readStyles(c, theme.getStyleMatrix().backgroundFillStyles, 1001);
					break;
				default:
					break;
			}
		}
		c.moveNext();
	}

	/** Each child of the list under the cursor, by index from first; leaves the cursor on the list's end. */
	private static void readStyles(NodeCursor c, java.util.Map<Integer, TreeNode> into, int first) {
		EndNode end = c.getNode().getEnd();
		int index = first;
		for (c.moveNext(); c.getNode() != null && c.getNode() != end; ) {
			into.put(index++, c.getNode());
			c.moveToNextSibling();
			c.moveNext();
		}
	}

	/** The twelve colours of a:clrScheme; leaves the cursor on its end. */
	private static void readScheme(FormatContext context, ColorTransform scheme) {
		NodeCursor c = context.formatNode;
		EndNode end = c.getNode().getEnd();
		c.moveNext();
		while (c.getNode() != null && c.getNode() != end) {
			ElementType slot = c.getNode().getKind();
			EndNode slotEnd = c.getNode().getEnd();
			c.moveNext();
			ColorValue color = c.getNode() == slotEnd ? null : ColorTransformParser.parseColor(context);
			if (color != null) {
				int v = color.getValue();
				switch (slot) {
					case A2006_DK1: scheme.dark1 = v; scheme.text1 = v; break;
					case A2006_LT1: scheme.light1 = v; scheme.background1 = v; break;
					case A2006_DK2: scheme.dark2 = v; scheme.text2 = v; break;
					case A2006_LT2: scheme.light2 = v; scheme.background2 = v; break;
					case A2006_ACCENT1: scheme.accent1 = v; break;
					case A2006_ACCENT2: scheme.accent2 = v; break;
					case A2006_ACCENT3: scheme.accent3 = v; break;
					case A2006_ACCENT4: scheme.accent4 = v; break;
					case A2006_ACCENT5: scheme.accent5 = v; break;
					case A2006_ACCENT6: scheme.accent6 = v; break;
					case A2006_HLINK: scheme.hyperlink = v; break;
					case A2006_FOLHLINK: scheme.followedHyperlink = v; break;
					default: break;
				}
			}
			c.relocate(slotEnd);
			c.moveNext();
		}
	}
}
