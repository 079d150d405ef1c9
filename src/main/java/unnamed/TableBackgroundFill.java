package unnamed;

/** The background of a table style (a:tblBg): its fill and effects. */
public class TableBackgroundFill {
	private DefaultColors fill;

	public final DefaultColors getFill() {
		return fill;
	}

	public final void setFill(DefaultColors fill) {
		this.fill = fill;
	}
}
