package unnamed;

/** Reads a chart's plot area (c:plotArea): each chart group and axis through the registry's formatter for it. */
public class PlotAreaFormatter extends BaseFormatter {
	@Override
	public void readContent(FormatContext context) {
		NodeCursor c = context.formatNode;
		EndNode end = c.getNode().getEnd();
		c.moveNext();
		while (c.getNode() != null && c.getNode() != end) {
			if (FormatterRegistry.getInstance().formatterForType(c.getNode().getKind()) != null) {
				formatChildNodes(context);
			} else {
				c.moveToNextSibling();
				c.moveNext();
			}
		}
		c.moveNext();
	}
}
