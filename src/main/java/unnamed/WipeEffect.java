package unnamed;

/** A wipe transition. */
public final class WipeEffect extends TransitionSettings {
	public WipeDirection direction;
}
