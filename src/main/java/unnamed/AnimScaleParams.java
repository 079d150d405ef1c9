package unnamed;

/**
 * TimeScaleBehaviorAtom: flags (by, from, to, zoom contents used), the float bits of x/y by, from
 * and to, in percent, and the zoom contents byte.
 */
public final class AnimScaleParams extends TimingAtom {
	public AnimScaleParams(byte[] atom) {
		super(atom);
	}

	public boolean hasBy() { return flag(0); }
	public boolean hasFrom() { return flag(1); }
	public boolean hasTo() { return flag(2); }
	public boolean hasZoomContents() { return flag(3); }
	public int getByX() { return intAt(4); }
	public int getByY() { return intAt(8); }
	public int getFromX() { return intAt(12); }
	public int getFromY() { return intAt(16); }
	public int getToX() { return intAt(20); }
	public int getToY() { return intAt(24); }
	public boolean getZoomContents() { return (intAt(28) & 0xff) != 0; }
}
