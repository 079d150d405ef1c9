package unnamed;

/** Enabled while any shape is selected. */
public class EnableState extends ToolState {
	@Override
	protected boolean computeActive() {
		return shape() != null;
	}
}
