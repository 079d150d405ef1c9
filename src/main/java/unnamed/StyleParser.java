package unnamed;

/** Reads text styles: a list of paragraph level styles (a:lstStyle, p:titleStyle, ...) and a paragraph's a:pPr. */
public final class StyleParser {
	private StyleParser() {
	}

	/**
	 * From the cursor on the first level element (a:defPPr, a:lvl1pPr ... a:lvl9pPr) up to the end
	 * of the list: each level becomes the node's style run for that level (defPPr its base run), and
	 * a level the list leaves out gets an empty run. A level's alignment (algn) and its default run
	 * properties' size and bold (a:defRPr sz, b) are kept in its run. Leaves the cursor on the list's end.
	 */
	public static void parseTextStyle(FormatContext ctx, StyleNode node) {
		NodeCursor c = ctx.formatNode;
		while (c.getNode() != null && !c.getNode().isEnd()) {
			ElementType kind = c.getNode().getKind();
			StyleRun run = new StyleRun();
			readLevel(c.getNode(), run);
			if (kind == ElementType.A2006_DEFPPR) {
				node.setBaseProp(run);
			} else if (kind.name().startsWith("A2006_LVL") && kind.name().endsWith("PPR")) {
				int level = kind.name().charAt(9) - '1';
				run.setLevel(level);
				setLevel(node, level, run);
			}
			c.moveToNextSibling();
			c.moveNext();
		}
		if (node.getBaseProp() == null) node.setBaseProp(new StyleRun());
		for (int i = 0; i < 9; i++) {
			if (node.getPropByIndex(i) == null) {
				StyleRun run = new StyleRun();
				run.setLevel(i);
				setLevel(node, i, run);
			}
		}
	}

	/**
	 * The bullet a paragraph properties element (a level of a list style, or a:pPr) gives: none
	 * (a:buNone), a character (a:buChar) or a number (a:buAutoNum); null when it gives none of them.
	 */
	public static BulletChars readBullet(TreeNode properties) {
		if (!properties.isStart()) return null;
		if (properties.getChild(ElementType.A2006_BUNONE) != null) {
			return new BulletChars(TextBulletType.TextBulletType_buNone, null, null);
		}
		TreeNode c = properties.getChild(ElementType.A2006_BUCHAR);
		if (c != null) {
			return new BulletChars(TextBulletType.TextBulletType_buChar,
					(String) c.getAttribute(PropertyKey.PR_A2006_BUCHAR_CHAR).getValue(), null);
		}
		TreeNode n = properties.getChild(ElementType.A2006_BUAUTONUM);
		if (n != null) {
			AutoNumberScheme scheme = AutoNumberScheme.arabicPeriod;
			try {
				scheme = AutoNumberScheme.valueOf((String) n.getAttribute(PropertyKey.PR_A2006_BUAUTONUM_TYPE).getValue());
			} catch (RuntimeException e) {
				// a scheme the list does not know is numbered 1. 2. 3.
			}
			return new BulletChars(TextBulletType.TextBulletType_buAutoNum, null, scheme);
		}
		return null;
	}

	/** The alignment of a level element, its bullet, and the size and bold of its a:defRPr. */
	private static void readLevel(TreeNode level, StyleRun run) {
		Object align = level.getAttribute(PropertyKey.PR_A2006_TXPPR_ALGN).getValue();
		for (TextAlignment a : TextAlignment.values()) {
			if (a.toString().equals(align)) run.setAlignment(a);
		}
		BulletChars bullet = readBullet(level);
		if (bullet != null) run.setFillEffects(bullet);
		TreeNode defaults = level.isStart() ? level.getChild(ElementType.A2006_DEFRPR) : null;
		Object size = defaults == null ? null : defaults.getAttribute(PropertyKey.PR_A2006_TXCPR_SZ).getValue();
		if (size instanceof Integer) {
			StyleProps props = new StyleProps();
			props.setFontSize((Integer) size);
			Object bold = defaults.getAttribute(PropertyKey.PR_A2006_TXCPR_B).getValue();
			props.setBold("1".equals(bold) || "true".equals(bold));
			run.setStyleProps(props);
		}
	}

	private static void setLevel(StyleNode node, int level, StyleRun run) {
		switch (level) {
			case 0: node.setProp0(run); break;
			case 1: node.setProp1(run); break;
			case 2: node.setProp2(run); break;
			case 3: node.setProp3(run); break;
			case 4: node.setProp4(run); break;
			case 5: node.setProp5(run); break;
			case 6: node.setProp6(run); break;
			case 7: node.setProp7(run); break;
			default: node.setProp8(run); break;
		}
	}

	/** A paragraph's own style (a:pPr) as a run, stepping past it; null when the cursor is on none. */
	public static StyleRun parseRun(FormatContext ctx, int level) {
		if (ctx.formatNode.getNode().getKind() != ElementType.A2006_PPR) return null;
		StyleRun run = new StyleRun();
		if (level >= 0 && level < 9) run.setLevel(level);
		ctx.formatNode.moveToNextSibling();
		ctx.formatNode.moveNext();
		return run;
	}
}
