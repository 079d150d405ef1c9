package unnamed;

/** TimeRotationBehaviorAtom: flags (by, from, to used), then the float bits of by, from and to, in degrees. */
public final class AnimRotParams extends TimingAtom {
	public AnimRotParams(byte[] atom) {
		super(atom);
	}

	public boolean hasBy() { return flag(0); }
	public boolean hasFromAngle() { return flag(1); }
	public boolean hasTo() { return flag(2); }
	public int getByAngle() { return intAt(4); }
	public int getFromAngle() { return intAt(8); }
	public int getToAngle() { return intAt(12); }
}
