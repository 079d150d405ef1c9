package unnamed;

/** Timing XML written by the timing translators, placed in the timing tree as it is (not escaped). */
public final class TimingFragment extends TextPiece {
	private static final long serialVersionUID = 1L;

	public TimingFragment(NodeCursor at, String xml) {
		super(at, xml);
	}
}
