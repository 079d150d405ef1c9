package unnamed;

/** A zoom (clip) transition. */
public final class ClipEffect extends TransitionSettings {
	public ClipDirection direction;
}
