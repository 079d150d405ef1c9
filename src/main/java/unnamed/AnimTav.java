package unnamed;

/** TimeAnimationValueAtom: the time of a keyframe, 0 to 1000. */
public final class AnimTav {
	private final int time;

	public AnimTav(int time) {
		this.time = time;
	}

	public int getTime() {
		return time;
	}
}
