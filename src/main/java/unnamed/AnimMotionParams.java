package unnamed;

/**
 * TimeMotionBehaviorAtom: flags (by, from, to, origin, path used; bit 6 path edit mode, bit 7
 * point types), then the float bits of x/y by, from, to, and the origin.
 */
public final class AnimMotionParams extends TimingAtom {
	public AnimMotionParams(byte[] atom) {
		super(atom);
	}

	public boolean hasBy() { return flag(0); }
	public boolean hasFrom() { return flag(1); }
	public boolean hasTo() { return flag(2); }
	public boolean hasOrigin() { return flag(3); }
	public boolean hasPath() { return flag(4); }
	public boolean hasPathEditMode() { return flag(6); }
	public boolean hasPointsTypes() { return flag(7); }
	public int getByX() { return intAt(4); }
	public int getByY() { return intAt(8); }
	public int getFromX() { return intAt(12); }
	public int getFromY() { return intAt(16); }
	public int getToX() { return intAt(20); }
	public int getToY() { return intAt(24); }
	public int getOrigin() { return intAt(28); }
}
