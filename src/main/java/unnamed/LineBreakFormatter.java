package unnamed;

/** Formatter of a line break (a:br): a run holding a new line. */
public class LineBreakFormatter extends BaseFormatter {
	@Override
	public ModelNode createLayoutObject() {
		return new GlyphRun();
	}

	@Override
	public void readContent(FormatContext context) {
		((GlyphRun) context.layoutNode).setText("\n");
		super.readContent(context);
	}
}
